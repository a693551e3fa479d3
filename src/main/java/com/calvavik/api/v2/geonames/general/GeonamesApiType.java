package com.calvavik.api.v2.geonames.general;

import com.calvavik.api.v2.geonames.parsing.ResponseParserGeonames;
import com.calvavik.api.v2.main.general.IApiType;
import com.calvavik.api.v2.main.parser.IResponseParser;

/**
 * Http://www.geonames.org Api Type
 * 
 */

public class GeonamesApiType implements IApiType {

	/* Static */

	public static final GeonamesApiType GEONAMES = new GeonamesApiType();

	/* IApiType */

	public IResponseParser getResultParser() {
		return new ResponseParserGeonames();
	}

	/**
	 * Apiurl ends with a slash, so callers append a method name directly. The system property
	 * coupons.geonames.url replaces it when set.
	 */
	public String getApiUrl() {
		return System.getProperty("coupons.geonames.url", "http://api.geonames.org/");
	}

	public String getClientId() {
		return null;
	}

	public String getClientSecret() {
		return null;
	}

	public String getGlobalUrl() {
		return "http://www.geonames.org/";
	}

	public String getTag() {
		return "geonames";
	}

	public boolean hasClientSecret() {
		return false;
	}

	/**
	 * Keys are ignored, so getClientId and getClientSecret stay null and hasClientSecret stays
	 * false whatever is passed.
	 */
	public void setClientKeys(String clientId, String clientSecret) {}
}
