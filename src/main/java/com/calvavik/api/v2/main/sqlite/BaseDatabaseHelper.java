/*
 * Keeps a registry of table definitions (DataSourceSQL) per database name that all helpers share,
 * and opens the database those tables live in. initDatabase first has the subclass register its
 * tables, then opens the database; a version change drops the existing tables before the
 * registered create statements run again. getDatabase calls initDatabase lazily, and again
 * whenever the connection has been closed.
 */
package com.calvavik.api.v2.main.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.datasource.DataSourceSQL;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.iosadapters.android.database.sqlite.SQLiteDatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache database: the tables of the cache methods that the subclass registers. A new version
 * drops every table (the data is only a cache).
 */
public abstract class BaseDatabaseHelper {

	/**
	 * Keyed by database name and static, so helpers that use the same name share one list; every
	 * access holds the class lock.
	 */
	private static final Map<String, List<DataSourceSQL>> dataSources = new HashMap<String, List<DataSourceSQL>>();

	private final ContextContainer contextContainer;
	private final String databaseName;
	private final int version;
	private SQLiteDatabaseWrapper database;

	protected BaseDatabaseHelper(ContextContainer contextContainer, String databaseName, int version) {
		this.contextContainer = contextContainer;
		this.databaseName = databaseName;
		this.version = version;
	}

	/** Inits the cache methods against this helper and registers their tables under the database name. */
	protected abstract void registerDataSources(String pathToDatabase, ContextContainer contextContainer);

	/**
	 * Flattens the groups in the order given; a method that appears in two groups is kept twice.
	 */
	public List<ICacheMethodType> groupAllCacheMethods(ICacheMethodType[]... groups) {
		List<ICacheMethodType> methods = new ArrayList<ICacheMethodType>();
		for (ICacheMethodType[] group : groups) {
			methods.addAll(Arrays.asList(group));
		}
		return methods;
	}

	/**
	 * Static synchronized locks on the class, the same lock as the copy in initDatabase; a data
	 * source equal to one already listed is not added again.
	 */
	public static synchronized void registerNewDataSource(String pathToDatabase, DataSourceSQL dataSource) {
		List<DataSourceSQL> list = dataSources.get(pathToDatabase);
		if (list == null) {
			list = new ArrayList<DataSourceSQL>();
			dataSources.put(pathToDatabase, list);
		}
		if (!list.contains(dataSource)) {
			list.add(dataSource);
		}
	}

	/** Opens the database and creates the tables of its cache methods. */
	public synchronized void initDatabase() {
		registerDataSources(databaseName, contextContainer);
		SQLiteOpenHelper openHelper = new SQLiteOpenHelper(contextContainer.getApplicationContext(), databaseName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				List<String> tables = new ArrayList<String>();
				// User tables whose names end in metadata survive an upgrade.
				Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?", new String[]{"table", "%metadata"});
				try {
					while (cursor.moveToNext()) {
						tables.add(cursor.getString(0));
					}
				} finally {
					cursor.close();
				}
				for (String table : tables) {
					// Skips SQLite's internal tables, such as sqlite_sequence, which cannot be
					// dropped.
					if (!table.startsWith("sqlite_")) {
						db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
					}
				}
			}
		};
		// Opening runs onUpgrade first, so the create statements below run against the emptied
		// schema.
		database = new SQLiteDatabaseWrapper(openHelper.getWritableDatabase());
		List<DataSourceSQL> tables;
		synchronized (BaseDatabaseHelper.class) {
			// Copies the list under the lock so that a concurrent registration cannot change it
			// during the loop; a name with nothing registered gives an empty loop.
			tables = new ArrayList<DataSourceSQL>(dataSources.containsKey(databaseName) ? dataSources.get(databaseName) : new ArrayList<DataSourceSQL>());
		}
		for (DataSourceSQL dataSource : tables) {
			// Runs on every open, including when the table already exists.
			database.execSql(dataSource.getCreateSql());
		}
	}

	public synchronized SQLiteDatabaseWrapper getDatabase() {
		if (database == null || !database.isOpen()) {
			initDatabase();
		}
		return database;
	}

	public String getDatabaseName() {
		return databaseName;
	}
}
