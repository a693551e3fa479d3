/*
 * Holds a cache table's name and its CREATE TABLE statement, plus the helper whose database it
 * hands out once setDatabaseHelper has run.
 */
package com.calvavik.api.v2.main.cache.datasource;

import com.calvavik.api.v2.main.sqlite.BaseDatabaseHelper;
import com.calvavik.iosadapters.android.database.sqlite.SQLiteDatabaseWrapper;

/**
 * One SQL table of a cache and the database that holds it.
 */
public class DataSourceSQL {

	private final String tableName;
	private final String createSql;
	private BaseDatabaseHelper databaseHelper;

	public DataSourceSQL(String tableName, String createSql) {
		this.tableName = tableName;
		this.createSql = createSql;
	}

	public String getTableName() {
		return tableName;
	}

	public String getCreateSql() {
		return createSql;
	}

	public void setDatabaseHelper(BaseDatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	public SQLiteDatabaseWrapper getDatabase() {
		// Reaching the database before BaseCacheTable.init has set the helper fails here with an
		// IllegalStateException naming the table.
		if (databaseHelper == null) {
			throw new IllegalStateException("The table " + tableName + " belongs to no database");
		}
		return databaseHelper.getDatabase();
	}
}
