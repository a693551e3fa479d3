/*
 * Combines several cache accesses of one method into one. Each add, get, remove or clear runs on
 * every access in list order, so each return of the method reaches its own access and all gets
 * fill the same output. An exception from one access stops the accesses after it.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The accesses of a method that returns several things, each action run on all of them.
 */
public class CacheAggregated extends AbstractCache {

	/**
	 * The list is kept as given rather than copied, so later changes to it change what each action
	 * reaches.
	 */
	private final ArrayList<BaseCacheAccess> accesses;

	public CacheAggregated(ArrayList<BaseCacheAccess> accesses) {
		this.accesses = accesses;
	}

	@Override
	public BaseCacheTable[] getCacheTables() {
		// A table shared by several accesses is listed once, in the order it is first met.
		List<BaseCacheTable> tables = new ArrayList<BaseCacheTable>();
		for (BaseCacheAccess access : accesses) {
			for (BaseCacheTable table : access.getCacheTables()) {
				if (!tables.contains(table)) {
					tables.add(table);
				}
			}
		}
		return tables.toArray(new BaseCacheTable[0]);
	}

	@Override
	protected void add(CacheBundleInputAdd input) throws Exception {
		for (BaseCacheAccess access : accesses) {
			access.add(input);
		}
	}

	@Override
	protected void get(CacheBundleInput input, CacheBundleOutput output) throws Exception {
		for (BaseCacheAccess access : accesses) {
			access.get(input, output);
		}
	}

	@Override
	protected void clear() throws Exception {
		for (BaseCacheAccess access : accesses) {
			access.clear();
		}
	}

	@Override
	protected void remove(CacheBundleInput input) throws Exception {
		for (BaseCacheAccess access : accesses) {
			access.remove(input);
		}
	}
}
