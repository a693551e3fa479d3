/*
 * Stores and rebuilds an array return, and optionally a total count, for the call's key
 * parameters. add splits the array into models and an ordered id list; get reverses this, building
 * a typed array from the return's component type. clear and remove drop only the id lists and
 * totals and leave the models in place.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToInt;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.json.IJsonCacheableModel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of models (and optionally its total) under the values of the list's key parameters: the
 * models go to their model table, their ids to the list table. A list is read back only when all
 * its models are still cached.
 */
public class CacheAccessList extends BaseCacheAccess {

	private final RMNMethodReturnJSON arrayReturn;
	private final RMNMethodReturnJSON totalReturn;
	private final CacheTableIdToModel modelTable;
	private final CacheTableParamsToIdArray idsTable;
	private final CacheTableParamsToInt totalTable;

	public CacheAccessList(RMNMethodReturnJSON arrayReturn, CacheTableIdToModel modelTable, CacheTableParamsToIdArray idsTable) {
		this(arrayReturn, null, modelTable, idsTable, null);
	}

	public CacheAccessList(RMNMethodReturnJSON arrayReturn, RMNMethodReturnJSON totalReturn, CacheTableIdToModel modelTable,
			CacheTableParamsToIdArray idsTable, CacheTableParamsToInt totalTable) {
		this.arrayReturn = arrayReturn;
		this.totalReturn = totalReturn;
		this.modelTable = modelTable;
		this.idsTable = idsTable;
		this.totalTable = totalTable;
	}

	@Override
	public BaseCacheTable[] getCacheTables() {
		// The total table is optional; without it only the model and id tables are listed, and so
		// only those are initialised.
		if (totalTable == null) {
			return new BaseCacheTable[]{modelTable, idsTable};
		}
		return new BaseCacheTable[]{modelTable, idsTable, totalTable};
	}

	@Override
	protected void add(CacheBundleInputAdd input) throws Exception {
		Object array = input.getObjectToStore(arrayReturn);
		// A null or non-array return stores no id list at all, so an earlier list for these
		// parameters is kept.
		if (array instanceof Object[]) {
			List<Object> ids = new ArrayList<Object>();
			for (Object model : (Object[]) array) {
				// Non-cacheable elements are skipped, so the stored list can be shorter than the
				// array: 5 elements with 1 plain object store 4 ids.
				if (model instanceof IJsonCacheableModel) {
					Object id = identifierOf(model);
					modelTable.putModel(id, (IJsonCacheableModel) model, true);
					ids.add(id);
				}
			}
			// Models are always replaced; only the id list follows the add option.
			idsTable.putIds(input, ids, replace(input));
		}
		if (totalTable != null && totalReturn != null) {
			Object total = input.getObjectToStore(totalReturn);
			// The total is stored only when it is a Number, narrowed with intValue.
			if (total instanceof Number) {
				totalTable.putInt(input, ((Number) total).intValue(), replace(input));
			}
		}
	}

	@Override
	protected void get(CacheBundleInput input, CacheBundleOutput output) throws Exception {
		List<Object> ids = idsTable.getIds(input);
		// No stored list means a miss. An empty stored list yields an empty array, which counts as
		// found.
		if (ids == null) {
			return;
		}
		// The array gets the component type of the return's declared array type, so callers
		// receive a typed array rather than Object[].
		Class modelClass = arrayReturn.getType().getComponentType();
		Object array = Array.newInstance(modelClass, ids.size());
		for (int i = 0; i < ids.size(); i++) {
			Object model = modelTable.getModel(ids.get(i));
			// One missing model aborts the whole read before anything is put, so a partial list is
			// never returned.
			if (model == null) {
				return;
			}
			Array.set(array, i, model);
		}
		output.putRetrievedCachedObject(arrayReturn, array);
		if (totalTable != null && totalReturn != null) {
			// The total is added only after the whole array was found.
			output.putRetrievedCachedObject(totalReturn, totalTable.getInt(input));
		}
	}

	@Override
	protected void clear() {
		idsTable.clear();
		if (totalTable != null) {
			totalTable.clear();
		}
	}

	@Override
	protected void remove(CacheBundleInput input) {
		// A removal drops every list and total, not only those for this input's parameters.
		clear();
	}
}
