/*
 * Holds a merchant's store address with its coordinates. The merchant reference is left out of the
 * cache JSON, so after a cache read it is null until setMerchantRef attaches it. setMerchantRef
 * keeps a reference already held; otherwise it accepts only one whose merchant id equals
 * id_merchant, and throws for any other. Network data is read by the inherited method, which this
 * class does not override.
 */
package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;

import org.json.JSONObject;

/**
 * A store address (a place) of a merchant. Its merchant is not kept with it in the cache.
 */
public class StoreAddress extends AbstractModel {

	private int id_store_address;
	private int id_merchant;
	private String name;
	private String address;
	private String zip;
	private String city;
	private double latitude;
	private double longitude;
	/**
	 * Named like the "Merchant" JSON key; the exclusion strings below must match this field name.
	 */
	private ModelReference<BaseMerchant> Merchant;

	public int getStoreAddressId() {
		return id_store_address;
	}

	public int getMerchantId() {
		return id_merchant;
	}

	public BaseMerchant getMerchant() {
		return ModelReference.getModelOrNull(Merchant);
	}

	/** Sets the merchant once; it must be the address's merchant. */
	public void setMerchantRef(ModelReference<BaseMerchant> merchantRef) {
		// A second call never replaces the first reference, and a null argument throws
		// IllegalArgumentException even when a reference is already set.
		Merchant = BaseMerchant.checkedRef(Merchant, merchantRef, id_merchant, "store address " + id_store_address);
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getZip() {
		return zip;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public Object getIdentifier() {
		return id_store_address;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// Only the address id is checked, so an id_merchant of 0 still passes.
		return id_store_address > 0;
	}

	@Override
	public String serializeToCacheData() {
		JSONObject json = new JSONObject();
		ParsingManagerJson.serializeObjectExcludingFields(json, this, "Merchant");
		return json.toString();
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.CACHE, new JSONObject(data), this, "Merchant");
		// Runs after the fields are read, so a cached entry without a positive id fails here.
		checkValidAfterParsing();
	}
}
