package com.calvavik.api.v2.main.json;

/**
 * An object stored in the cache as text.
 */
public interface IJsonCacheSerialisable {

	String serializeToCacheData() throws Exception;

	void unserializeFromCacheData(String data) throws Exception;
}
