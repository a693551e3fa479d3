package com.calvavik.api.v2.main.cache;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;

/**
 * Add Cache Listener Interface
 * 
 */

public interface ICacheListenerAdd {

	/**
	 * Notify that cache add action terminates
	 * 
	 * @param cacheInputData
	 *            Add Cache Input Data
	 */
	public void onCacheActionAddExecuted(CacheBundleInputAdd cacheInputData,
			CacheBundleOutput.CacheOutputStatus status);
}
