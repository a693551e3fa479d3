/*
 * Caches one integer, such as a list's total, under the key paramsKey builds from the key
 * parameters, in a table whose name starts with count_.
 */
package com.calvavik.api.v2.main.cache.cachetable;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;

import java.util.Set;

/**
 * An integer (a list's total), under the values of its key parameters.
 */
public class CacheTableParamsToInt extends BaseCacheTable {

	private final Set<RMNMethodParam> keyParams;

	public CacheTableParamsToInt(Class modelClass, String tableName, int lifetimeHours, Set<RMNMethodParam> keyParams) {
		super("count_" + tableName + "_" + modelClass.getSimpleName(), lifetimeHours);
		this.keyParams = keyParams;
	}

	public void putInt(CacheBundleInput input, int value, boolean replace) {
		putValue(paramsKey(keyParams, input), String.valueOf(value), replace);
	}

	/** Null when absent or expired. */
	public Integer getInt(CacheBundleInput input) {
		String value = getValue(paramsKey(keyParams, input));
		// Null means there is no live row, while a stored 0 comes back as 0, so a caller can tell
		// an empty list's total from having no data.
		return (value == null ? null : Integer.valueOf(value));
	}
}
