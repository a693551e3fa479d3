/*
 * A remove action. Accesses read its parameter values to pick the rows to delete, as the
 * offer-code access does with its id.
 */
package com.calvavik.api.v2.main.cache.cachebundleinput;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Removes the data cached for the parameter values.
 */
public class CacheBundleInputRemove extends CacheBundleInput {

	public CacheBundleInputRemove(ContextContainer contextContainer, ICacheMethodType methodType) {
		super(contextContainer, methodType);
	}
}
