/*
 * Caches the ordered ids of a list under a key that paramsKey builds from the list's key
 * parameters, so each combination of parameter values has its own row. Ids are stored as a JSON
 * array of strings and turned back into Integer on read when the id type is int or Integer.
 */
package com.calvavik.api.v2.main.cache.cachetable;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The ids of a list, under the values of the list's key parameters.
 */
public class CacheTableParamsToIdArray extends BaseCacheTable {

	private final Set<RMNMethodParam> keyParams;
	private final Class idType;

	public CacheTableParamsToIdArray(Class modelClass, String tableName, int lifetimeHours, Set<RMNMethodParam> keyParams, Class idType) {
		super("ids_" + tableName + "_" + modelClass.getSimpleName(), lifetimeHours);
		this.keyParams = keyParams;
		this.idType = idType;
	}

	public void putIds(CacheBundleInput input, List<Object> ids, boolean replace) {
		JSONArray array = new JSONArray();
		for (Object id : ids) {
			// Ids 3 and 7 are stored as ["3","7"], whatever their type.
			array.put(String.valueOf(id));
		}
		putValue(paramsKey(keyParams, input), array.toString(), replace);
	}

	/** Null when absent or expired. */
	public List<Object> getIds(CacheBundleInput input) throws Exception {
		String value = getValue(paramsKey(keyParams, input));
		// An empty list is stored as [] and comes back empty, unlike a missing row, which gives
		// null.
		if (value == null) {
			return null;
		}
		// Malformed stored text makes the JSONArray constructor throw, and getIds passes that on.
		JSONArray array = new JSONArray(value);
		List<Object> ids = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++) {
			String id = array.getString(i);
			ids.add(idType == int.class || idType == Integer.class ? Integer.valueOf(id) : id);
		}
		return ids;
	}
}
