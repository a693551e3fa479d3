package com.calvavik.api.v2.main.cache.cachebundleinput;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Reads the data cached for the parameter values.
 */
public class CacheBundleInputGet extends CacheBundleInput {

	public CacheBundleInputGet(ContextContainer contextContainer, ICacheMethodType methodType) {
		super(contextContainer, methodType);
	}
}
