package com.calvavik.api.v2.main.cache;

import com.calvavik.api.v2.main.cache.cacheaccess.AbstractCache;
import com.calvavik.api.v2.main.cache.datasource.DataSourceSQL;
import com.calvavik.api.v2.main.sqlite.BaseDatabaseHelper;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.Collection;

/**
 * Cache Method Type Interface
 * 
 */

public interface ICacheMethodType {

	/**
	 * Return Cache for access Tables
	 */
	public AbstractCache getCache(ContextContainer contextContainer);

	/**
	 * Return Caches Data sources from the ones set in process
	 * 
	 * @param dbHelper
	 *            SQL Helper
	 * 
	 * @return Caches Data sources
	 */
	public Collection<DataSourceSQL> init(ContextContainer contextContainer,
			BaseDatabaseHelper dbHelper);
}
