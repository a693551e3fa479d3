package com.calvavik.api.v2.main.cache;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputRemove;

/**
 * Remove Cache Listener Interface
 * 
 */

public interface ICacheListenerRemove {

	/**
	 * Notify that cache remove action terminates
	 * 
	 * @param cacheInputData
	 *            Remove Cache Input Data
	 */
	public void onCacheActionRemoveExecuted(
			CacheBundleInputRemove cacheInputData,
			CacheBundleOutput.CacheOutputStatus status);
}
