/*
 * Holds an integer and a string taken from JSON. It is filled either from a network JSONObject or
 * from a cached JSON string, and can be written back as such a string. Each read path passes the
 * object and a ParsingMode to ParsingManagerJson, then calls the validity check and throws a bare
 * Exception if that check returns false.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonCacheSerialisable;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

public class OfferMaxUsageFlag implements IJsonNetworkParsable, IJsonCacheSerialisable{
	private int max_usage_other;
	private String max_usage_preset;

	public int getMaxUsageOther() {
		return max_usage_other;
	}
	public String getMaxUsagePreset() {
		return max_usage_preset;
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

	@Override
	public boolean isModelValidAfterParsing() {
		// Accepts every parsed state, so the checks after unserializing never throw for this
		// class.
		return true;
	}
}
