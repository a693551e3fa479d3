package com.calvavik.api.v2.main.json;

/**
 * A model stored in a cache table under its identifier.
 */
public interface IJsonCacheableModel extends IJsonCacheSerialisable {

	Object getIdentifier();

	boolean isModelValidAfterParsing();
}
