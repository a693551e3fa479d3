/*
 * Holds two boolean flags and a detail string read from JSON. It is filled from a network
 * JSONObject or from a cached JSON string, and serialized back to such a string. Both read paths
 * hand the object and a ParsingMode to ParsingManagerJson, then throw a bare Exception if the
 * validity check returns false.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonCacheSerialisable;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

public class OfferTarget implements IJsonNetworkParsable, IJsonCacheSerialisable{
	private boolean combined_with_sales;
	private String detail;
	private boolean except_discounted;

	public String getDetail() {
		return detail;
	}
	public boolean isCombinedWithSales() {
		return combined_with_sales;
	}
	public boolean isExceptDiscounted() {
		return except_discounted;
	}
	
	@Override
	public String serializeToCacheData() {
		JSONObject jo = new JSONObject();
		ParsingManagerJson.serializeObject(jo, this);
		return jo.toString();
	}
	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		// The cache path first parses the text with JSONObject, which throws on malformed input
		// before ParsingManagerJson sets any field.
		JSONObject jo = new JSONObject(data);
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, jo, this);
		if (!isModelValidAfterParsing()) throw new Exception();
	}

	@Override
	public void unserializeFromNetworkData(JSONObject jo) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, jo, this);
		if (!isModelValidAfterParsing()) throw new Exception();
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// Always true, so only the parsing steps can make the unserialize methods fail.
		return true;
	}
}
