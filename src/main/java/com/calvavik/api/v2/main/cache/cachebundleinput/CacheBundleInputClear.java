/*
 * A clear action needs only the context and method type; the accesses shown empty their tables
 * without reading any parameters.
 */
package com.calvavik.api.v2.main.cache.cachebundleinput;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Empties the cache of a cache method.
 */
public class CacheBundleInputClear extends CacheBundleInput {

	public CacheBundleInputClear(ContextContainer contextContainer, ICacheMethodType methodType) {
		super(contextContainer, methodType);
	}
}
