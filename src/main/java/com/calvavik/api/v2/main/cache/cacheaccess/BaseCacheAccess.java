/*
 * Gives cache accesses two shared helpers: one tells whether an add should replace existing
 * entries, the other gets a model's own identifier.
 */
package com.calvavik.api.v2.main.cache.cacheaccess;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.json.IJsonCacheableModel;

/**
 * The access to one return of a method in the cache.
 */
public abstract class BaseCacheAccess extends AbstractCache {

	protected static boolean replace(CacheBundleInputAdd input) {
		return input.getAddOption() == CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING;
	}

	protected static Object identifierOf(Object model) {
		// A model that is not an IJsonCacheableModel has no identifier here and yields null.
		return (model instanceof IJsonCacheableModel ? ((IJsonCacheableModel) model).getIdentifier() : null);
	}
}
