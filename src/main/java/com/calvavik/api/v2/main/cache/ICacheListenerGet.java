package com.calvavik.api.v2.main.cache;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputGet;

/**
 * Get Cache Listener Interface
 * 
 */

public interface ICacheListenerGet {

	/**
	 * Notify that cache get action terminates
	 * 
	 * @param cacheInputData
	 *            Get Cache Input Data
	 */
	public void onCacheActionGetExecuted(CacheBundleInputGet cacheInputData,
			CacheBundleOutput cacheOutputData);
}
