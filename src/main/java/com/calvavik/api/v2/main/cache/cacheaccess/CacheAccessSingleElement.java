/*
 * Keeps at most one cached model for a method return, such as the signed-in user, in a model table
 * that it empties before each write. Add takes the object stored for the return and skips anything
 * that is not an IJsonCacheableModel. It keeps an existing live model unless the base replace flag
 * is set. Get always hands back the newest row and does no parameter lookup. Remove and clear both
 * empty the whole table.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.json.IJsonCacheableModel;

/**
 * The one model of its table (such as the signed-in user); storing a model replaces the previous
 * one.
 */
public class CacheAccessSingleElement extends BaseCacheAccess {

	private final RMNMethodReturnJSON methodReturn;
	private final CacheTableIdToModel modelTable;

	public CacheAccessSingleElement(RMNMethodReturnJSON methodReturn, CacheTableIdToModel modelTable) {
		this.methodReturn = methodReturn;
		this.modelTable = modelTable;
	}

	@Override
	public BaseCacheTable[] getCacheTables() {
		return new BaseCacheTable[]{modelTable};
	}

	@Override
	protected void add(CacheBundleInputAdd input) throws Exception {
		Object model = input.getObjectToStore(methodReturn);
		if (!(model instanceof IJsonCacheableModel)) {
			return;
		}
		// An expired or unreadable model reads as null here, so a new model is written even when
		// replacing is off.
		if (!replace(input) && modelTable.getFirstModel() != null) {
			return;
		}
		// Clearing first leaves only the new row, so getFirstModel, which reads rows newest first,
		// returns this model.
		modelTable.clear();
		modelTable.putModel(identifierOf(model), (IJsonCacheableModel) model, true);
	}

	@Override
	protected void get(CacheBundleInput input, CacheBundleOutput output) {
		output.putRetrievedCachedObject(methodReturn, modelTable.getFirstModel());
	}

	@Override
	protected void clear() {
		modelTable.clear();
	}

	@Override
	protected void remove(CacheBundleInput input) {
		// With one model per table there is no key to pick, so remove ignores the input's
		// parameters.
		modelTable.clear();
	}
}
