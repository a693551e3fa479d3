/*
 * Runs cache actions over tables a subclass supplies. Each public action wraps one subclass step
 * (add, get, clear or remove), logs any exception and reports ERROR instead of rethrowing. init
 * hands the database helper to every table the subclass lists.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.CacheBundleOutput.CacheOutputStatus;
import com.calvavik.api.v2.main.cache.ICacheListenerAdd;
import com.calvavik.api.v2.main.cache.ICacheListenerClear;
import com.calvavik.api.v2.main.cache.ICacheListenerGet;
import com.calvavik.api.v2.main.cache.ICacheListenerRemove;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputClear;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputGet;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputRemove;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;
import com.calvavik.api.v2.main.sqlite.BaseDatabaseHelper;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;

/**
 * A cache over SQL tables. Actions run at once on the calling thread and then tell their
 * listener, if any.
 */
public abstract class AbstractCache {

	public void init(ContextContainer contextContainer, BaseDatabaseHelper databaseHelper) {
		// Each table returned by getCacheTables is initialised with the same database helper.
		for (BaseCacheTable table : getCacheTables()) {
			table.init(databaseHelper);
		}
	}

	public abstract BaseCacheTable[] getCacheTables();

	protected abstract void add(CacheBundleInputAdd input) throws Exception;

	/** Puts what the cache holds for the input into the output. */
	protected abstract void get(CacheBundleInput input, CacheBundleOutput output) throws Exception;

	protected abstract void clear() throws Exception;

	protected abstract void remove(CacheBundleInput input) throws Exception;

	public void executeCacheActionAdd(ICacheListenerAdd listener, CacheBundleInputAdd input) {
		CacheOutputStatus status = CacheOutputStatus.OK;
		try {
			// Status starts as OK and becomes ERROR only if the subclass throws; the exception is
			// logged, not propagated.
			add(input);
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
			status = CacheOutputStatus.ERROR;
		}
		if (listener != null) {
			listener.onCacheActionAddExecuted(input, status);
		}
	}

	public void executeCacheActionGet(ICacheListenerGet listener, CacheBundleInputGet input) {
		// Starts as NOT_FOUND, so a get that finds nothing, or finds only nulls, reports NOT_FOUND
		// rather than OK.
		CacheBundleOutput output = new CacheBundleOutput(CacheOutputStatus.NOT_FOUND);
		try {
			get(input, output);
			// OK requires at least one retrieved object. For example, a list read that meets one
			// missing model returns before putting anything, so its status stays NOT_FOUND.
			if (!output.getRetrievedObjects().isEmpty()) {
				output.setStatus(CacheOutputStatus.OK);
			}
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
			// Objects put before an exception stay in the output, but the status becomes ERROR.
			output.setStatus(CacheOutputStatus.ERROR);
		}
		if (listener != null) {
			listener.onCacheActionGetExecuted(input, output);
		}
	}

	public void executeCacheActionClear(ICacheListenerClear listener, CacheBundleInputClear input) {
		CacheOutputStatus status = CacheOutputStatus.OK;
		try {
			// A failed clear is logged and reported as ERROR; no partial state is rolled back
			// here.
			clear();
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
			status = CacheOutputStatus.ERROR;
		}
		if (listener != null) {
			listener.onCacheActionClearExecuted(input, status);
		}
	}

	public void executeCacheActionRemove(ICacheListenerRemove listener, CacheBundleInputRemove input) {
		CacheOutputStatus status = CacheOutputStatus.OK;
		try {
			// Removal follows the same pattern: the subclass step runs, and any exception only
			// changes the reported status.
			remove(input);
		} catch (Exception e) {
			ErrorLogger.logException(this, e);
			status = CacheOutputStatus.ERROR;
		}
		if (listener != null) {
			listener.onCacheActionRemoveExecuted(input, status);
		}
	}
}
