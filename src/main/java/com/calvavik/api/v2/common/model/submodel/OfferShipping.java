/*
 * Holds a minimum order amount and an OfferShippingType, read from network JSON or from a cached
 * JSON string and serialized back to one. Both read paths delegate to ParsingManagerJson with the
 * matching ParsingMode. Each then runs the validity check and throws a bare Exception when that
 * check fails.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonCacheSerialisable;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

public class OfferShipping implements IJsonNetworkParsable, IJsonCacheSerialisable{
	private double min_order_amount;
	private OfferShippingType type;

	public double getMinOrderAmount() {
		return min_order_amount;
	}
	public OfferShippingType getType() {
		return type;
	}
	
	@Override
	public boolean isModelValidAfterParsing() {
		// A missing type fails first, then any amount below zero fails, so -0.5 is rejected while
		// 0 passes.
		if (type==null) return false;
		return (min_order_amount<0)?false:true;
	}
	
	@Override
	public String serializeToCacheData() {
		JSONObject jo = new JSONObject();
		ParsingManagerJson.serializeObject(jo, this);
		return jo.toString();
	}
	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		JSONObject jo = new JSONObject(data);
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, jo, this);
		if (!isModelValidAfterParsing()) throw new Exception();
	}

	@Override
	public void unserializeFromNetworkData(JSONObject jo) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, jo, this);
		if (!isModelValidAfterParsing()) throw new Exception();
	}
}
