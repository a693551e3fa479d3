/*
 * Holds one shared, public static id-to-address model table that address search caches use to
 * store results.
 */
package com.calvavik.api.v2.geonames.cache;

import com.calvavik.api.v2.geonames.model.GeonamesAddress;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;

public class GeonamesModelCaches {
	
	public static CacheTableIdToModel CACHE_MODEL_GEONAMES_ADDRESS = new CacheTableIdToModel(Integer.MAX_VALUE, int.class, GeonamesAddress.class);
	
	
}
