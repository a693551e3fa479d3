/*
 * Caches a single model of one method return in an id-to-model table. The model is keyed by the
 * value of an id parameter of the call, and reads and removals find it the same way.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.json.IJsonCacheableModel;

/**
 * One model, under the value of its id parameter (or its own identifier when the parameter is
 * absent).
 */
public class CacheAccessElement extends BaseCacheAccess {

	private final RMNMethodParam idParam;
	private final RMNMethodReturnJSON methodReturn;
	private final CacheTableIdToModel modelTable;

	public CacheAccessElement(RMNMethodParam idParam, RMNMethodReturnJSON methodReturn, CacheTableIdToModel modelTable) {
		this.idParam = idParam;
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
		// A null or non-cacheable return is skipped without error, so the add still reports OK.
		if (!(model instanceof IJsonCacheableModel)) {
			return;
		}
		Object id = input.getParamValue(idParam);
		// Key choice: the id parameter's value when the input has one, else the model's own
		// identifier. Example: a call with id 42 stores under 42 even if the model reports another
		// id. The input's add option decides whether an existing entry is replaced.
		modelTable.putModel(id != null ? id : identifierOf(model), (IJsonCacheableModel) model, replace(input));
	}

	@Override
	protected void get(CacheBundleInput input, CacheBundleOutput output) {
		Object id = input.getParamValue(idParam);
		// Reads need the parameter: without it nothing is looked up and the get stays NOT_FOUND.
		if (id != null) {
			output.putRetrievedCachedObject(methodReturn, modelTable.getModel(id));
		}
	}

	@Override
	protected void clear() {
		modelTable.clear();
	}

	@Override
	protected void remove(CacheBundleInput input) {
		Object id = input.getParamValue(idParam);
		// Without the parameter nothing is removed, even if the model was stored under its own
		// identifier.
		if (id != null) {
			modelTable.removeModel(id);
		}
	}
}
