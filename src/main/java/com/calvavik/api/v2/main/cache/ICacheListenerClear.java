package com.calvavik.api.v2.main.cache;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputClear;

/**
 * Clear Cache Listener Interface
 * 
 */

public interface ICacheListenerClear {

	/**
	 * Notify that cache clear action terminates
	 * 
	 * @param cacheInputData
	 *            Clear Cache Input Data
	 */
	public void onCacheActionClearExecuted(
			CacheBundleInputClear cacheInputData,
			CacheBundleOutput.CacheOutputStatus status);
}
