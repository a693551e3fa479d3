/*
 * Caches one model of a method return, reached through the call's key parameters. The model goes
 * to an id-to-model table under its own identifier, and a one-element id list goes to a
 * params-to-ids table. A get follows the same two steps back.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.json.IJsonCacheableModel;

import java.util.Collections;
import java.util.List;

/**
 * One model under the values of key parameters (its id kept in an id list table).
 */
public class CacheAccessElementByParams extends BaseCacheAccess {

	private final CacheTableParamsToIdArray idsTable;
	private final RMNMethodReturnJSON methodReturn;
	private final CacheTableIdToModel modelTable;

	public CacheAccessElementByParams(CacheTableParamsToIdArray idsTable, RMNMethodReturnJSON methodReturn, CacheTableIdToModel modelTable) {
		this.idsTable = idsTable;
		this.methodReturn = methodReturn;
		this.modelTable = modelTable;
	}

	@Override
	public BaseCacheTable[] getCacheTables() {
		return new BaseCacheTable[]{modelTable, idsTable};
	}

	@Override
	protected void add(CacheBundleInputAdd input) throws Exception {
		Object model = input.getObjectToStore(methodReturn);
		if (!(model instanceof IJsonCacheableModel)) {
			return;
		}
		Object id = identifierOf(model);
		// The model is always stored with replace, whatever the add option says; only the id list
		// entry follows the add option.
		modelTable.putModel(id, (IJsonCacheableModel) model, true);
		idsTable.putIds(input, Collections.singletonList(id), replace(input));
	}

	@Override
	protected void get(CacheBundleInput input, CacheBundleOutput output) throws Exception {
		List<Object> ids = idsTable.getIds(input);
		// Only the first id is used; an absent or empty list leaves the output empty, which gives
		// NOT_FOUND.
		if (ids != null && !ids.isEmpty()) {
			output.putRetrievedCachedObject(methodReturn, modelTable.getModel(ids.get(0)));
		}
	}

	@Override
	protected void clear() {
		// Only the id table is emptied. The models stay in their table, but without their ids a
		// get finds nothing.
		idsTable.clear();
	}

	@Override
	protected void remove(CacheBundleInput input) {
		// A removal empties the whole id table, not only the entry for this input's parameters.
		idsTable.clear();
	}
}
