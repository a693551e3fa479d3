/*
 * Caches an offer's code under the offer id, which it reads from the call's id parameter, in an
 * id-to-id table. Add stores the returned code only when both the id and the code are present, and
 * passes the base access's replace flag through. Get and remove work on the one row for that id,
 * and they do nothing when the id parameter is missing. getCacheTables reports both tables, but
 * every action below works on the code table.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToId;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;

/**
 * The code of an offer, under the offer's id.
 */
public class CacheAccessOfferCode extends BaseCacheAccess {

	private final RMNMethodParam idParam;
	private final RMNMethodReturnJSON codeReturn;
	private final CacheTableIdToModel offerTable;
	private final CacheTableIdToId codeTable;

	public CacheAccessOfferCode(RMNMethodParam idParam, RMNMethodReturnJSON codeReturn, CacheTableIdToModel offerTable, CacheTableIdToId codeTable) {
		this.idParam = idParam;
		this.codeReturn = codeReturn;
		this.offerTable = offerTable;
		this.codeTable = codeTable;
	}

	@Override
	public BaseCacheTable[] getCacheTables() {
		return new BaseCacheTable[]{offerTable, codeTable};
	}

	@Override
	protected void add(CacheBundleInputAdd input) {
		Object id = input.getParamValue(idParam);
		Object code = input.getObjectToStore(codeReturn);
		if (id != null && code != null) {
			// Code 12 for offer 5 becomes the row "5" → "12". The table keeps both as text and
			// turns the value back into an Integer only when it was built with an int value type.
			codeTable.putId(id, code, replace(input));
		}
	}

	@Override
	protected void get(CacheBundleInput input, CacheBundleOutput output) {
		Object id = input.getParamValue(idParam);
		if (id != null) {
			// codeTable.getId gives null for a missing or expired row, and that null is what gets
			// put for this return.
			output.putRetrievedCachedObject(codeReturn, codeTable.getId(id));
		}
	}

	@Override
	protected void clear() {
		// Empties the codes of every offer at once and leaves the offer model table as it is.
		codeTable.clear();
	}

	@Override
	protected void remove(CacheBundleInput input) {
		Object id = input.getParamValue(idParam);
		if (id != null) {
			codeTable.removeId(id);
		}
	}
}
