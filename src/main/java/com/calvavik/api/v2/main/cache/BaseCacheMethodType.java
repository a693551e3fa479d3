package com.calvavik.api.v2.main.cache;

import com.calvavik.api.v2.main.cache.cacheaccess.AbstractCache;
import com.calvavik.api.v2.main.cache.cachetable.BaseCacheTable;
import com.calvavik.api.v2.main.cache.datasource.DataSourceSQL;
import com.calvavik.api.v2.main.sqlite.BaseDatabaseHelper;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base version for Cache Method Type
 * 
 */

public class BaseCacheMethodType implements ICacheMethodType {

	/* Members */

	private AbstractCache cache;

	/* Constructors */

	/**
	 * Constructor
	 */
	public BaseCacheMethodType(AbstractCache cache) {
		// The cache is fixed here and never null, so getCache can ignore its context argument.
		if (cache == null) {
			throw new IllegalArgumentException();
		}

		this.cache = cache;
	}

	/* ICacheMethodType */

	/**
	 * Return Cache for access Tables
	 */
	public AbstractCache getCache(ContextContainer contextContainer) {
		return cache;
	}

	/**
	 * Return Data sources of Cache Tables
	 */
	public Collection<DataSourceSQL> init(ContextContainer contextContainer,
			BaseDatabaseHelper dbHelper) {
		/* Init Cache */
		cache.init(contextContainer, dbHelper);

		/* Create data sources from Cache Tables */
		BaseCacheTable[] cacheTables = cache.getCacheTables();
		// Tables are read after cache.init runs. The list is sized to the table count and keeps
		// the table order.
		List<DataSourceSQL> dataSources = new ArrayList<DataSourceSQL>(
				cacheTables.length);
		for (BaseCacheTable cacheTable : cacheTables) {
			dataSources.add(cacheTable.getDatasource());
		}

		return dataSources;
	}
}
