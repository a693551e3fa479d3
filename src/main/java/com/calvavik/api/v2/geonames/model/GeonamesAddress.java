package com.calvavik.api.v2.geonames.model;

import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.utils_common.ErrorLogger;

import org.json.JSONObject;

/**
 * Address Model
 * 
 */

public class GeonamesAddress extends AbstractModel {

	/* Save data */

	private int geonameId;
	private String name;
	private String countryCode;
	private String countryName;
	private String lat;
	private String lng;
	private String adminCode2;
	private String adminCode4;

	/**
	 * NaN means no usable coordinate. It stays NaN when lat or lng is null, empty or not a number.
	 */
	private double latitudeDouble = Double.NaN;
	private double longitudeDouble = Double.NaN;

	/* Public methods */

	/**
	 * Return Administrative Code
	 */
	public String getAdminCode() {
		return adminCode2;
	}

	/**
	 * Return Country Code
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Return Country Name
	 */
	public String getCountryName() {
		return countryName;
	}

	/**
	 * Return Geoname ID
	 */
	public int getGeonameId() {
		return geonameId;
	}

	/**
	 * Return identifier
	 */
	public Object getIdentifier() {
		// The identifier is geonameId boxed as an Integer.
		return geonameId;
	}

	/**
	 * Return Latitude
	 */
	public double getLatitude() {
		return latitudeDouble;
	}

	/**
	 * Return Longitude
	 */
	public double getLongitude() {
		return longitudeDouble;
	}

	/**
	 * Return Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return Zip Code
	 */
	public String getZipCode() {
		return adminCode4;
	}

	/* Override methods */

	@Override
	public boolean isModelValidAfterParsing() {
		/* Model is valid if Geoname ID is correct */
		return (geonameId > 0);
	}

	@Override
	public String serializeToCacheData() {
		JSONObject jsonRoot = new JSONObject();

		/* Launch auto serializing */
		ParsingManagerJson.serializeObject(jsonRoot, this);

		/* Read data */
		String jsonString = jsonRoot.toString();
		ErrorLogger.log(this, getClass().getSimpleName() + "serialized :\n"
				+ jsonString);

		return jsonString;
	}

	@Override
	public void unserializeFromCacheData(String cacheData) throws Exception {
		// Unlike unserializeFromNetworkData, lat and lng are not converted to doubles here.
		JSONObject json = new JSONObject(cacheData);

		/* Launch auto parsing */
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, json, this);

		/* Validation check */
		if (!isModelValidAfterParsing()) {
			throw new Exception("Automatic unserializing problem");
		}
	}

	@Override
	public void unserializeFromNetworkData(JSONObject json) throws Exception {
		/* Launch auto parsing */
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, json, this);

		/* Compute Latitude */
		if (lat != null && !lat.equals("")) {
			try {
				// A malformed value is swallowed, so latitudeDouble keeps NaN.
				latitudeDouble = Double.parseDouble(lat);
			} catch (Exception e) {
				/* No latitude */
			}
		}

		/* Compute Longitude */
		if (lng != null && !lng.equals("")) {
			try {
				// A malformed value is swallowed, so longitudeDouble keeps NaN.
				longitudeDouble = Double.parseDouble(lng);
			} catch (Exception e) {
				/* No longitude */
			}
		}

		/* Validation check */
		if (!isModelValidAfterParsing()) {
			// Checked after the coordinates are set. A geonameId of 0 or less rejects the model
			// even when the coordinates parsed.
			throw new Exception("Automatic unserializing problem");
		}
	}
}
