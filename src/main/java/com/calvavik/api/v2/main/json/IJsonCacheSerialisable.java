package com.calvavik.api.v2.main.json;

/**
 * An object stored in the cache as text.
 */
public interface IJsonCacheSerialisable {

	/** By default: every field under its JSON key. */
	default String serializeToCacheData() throws Exception {
		org.json.JSONObject json = new org.json.JSONObject();
		ParsingManagerJson.serializeObject(json, this);
		return json.toString();
	}

	void unserializeFromCacheData(String data) throws Exception;
}
