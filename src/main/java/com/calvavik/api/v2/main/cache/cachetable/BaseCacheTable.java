/*
 * Stores text values under text keys in one SQLite table per instance, created with a key, a value
 * and a write-time column. The table must receive its database through init before any read or
 * write, since every call reaches the database through the data source. Subclasses turn their ids,
 * models or parameter values into keys and values with putValue, getValue, getAllValues and
 * removeValue, and paramsKey builds keys from a call's parameters. Reads treat a row older than
 * the lifetime as absent but leave it in place until it is overwritten, removed or cleared.
 */
package com.calvavik.api.v2.main.cache.cachetable;

import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInput;
import com.calvavik.api.v2.main.cache.datasource.DataSourceSQL;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.sqlite.BaseDatabaseHelper;
import com.calvavik.iosadapters.android.content.ContentValuesWrapper;
import com.calvavik.iosadapters.android.database.AndroidDatabaseCursorWrapper;
import com.calvavik.iosadapters.android.database.sqlite.SQLiteDatabaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A cache table of text values under text keys. Each row keeps the time it was written; a row
 * older than the table's lifetime (in hours, Integer.MAX_VALUE for none) is not read.
 */
public abstract class BaseCacheTable {

	private static final String COLUMN_KEY = "cache_key";
	private static final String COLUMN_VALUE = "cache_value";
	private static final String COLUMN_DATE = "date_add";

	private final DataSourceSQL datasource;
	private final String tableName;
	private final int lifetimeHours;

	protected BaseCacheTable(String tableName, int lifetimeHours) {
		// Every character other than ASCII letters, digits and underscore becomes an underscore,
		// so "idtoid_offer code_Offer" becomes "idtoid_offer_code_Offer" and can sit inside the
		// quoted SQL built below.
		this.tableName = tableName.replaceAll("[^A-Za-z0-9_]", "_");
		this.lifetimeHours = lifetimeHours;
		this.datasource = new DataSourceSQL(this.tableName, "CREATE TABLE IF NOT EXISTS \"" + this.tableName + "\" ("
				+ COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_VALUE + " TEXT, " + COLUMN_DATE + " INTEGER)");
	}

	public void init(BaseDatabaseHelper databaseHelper) {
		datasource.setDatabaseHelper(databaseHelper);
	}

	public DataSourceSQL getDatasource() {
		return datasource;
	}

	private SQLiteDatabaseWrapper database() {
		return datasource.getDatabase();
	}

	protected void putValue(String key, String value, boolean replace) {
		// An expired row reads as null, so it is overwritten even when replace is false.
		if (!replace && getValue(key) != null) {
			return;
		}
		ContentValuesWrapper values = new ContentValuesWrapper();
		values.put(COLUMN_KEY, key);
		values.put(COLUMN_VALUE, value);
		// The write time in milliseconds, kept as text, is what isExpired checks and what
		// getAllValues sorts by, newest first.
		values.put(COLUMN_DATE, String.valueOf(System.currentTimeMillis()));
		// The key column is the primary key, so replacing rewrites the row of an existing key
		// rather than adding a second one.
		database().replaceOrThrow("\"" + tableName + "\"", null, values);
	}

	/** Null when absent or expired. */
	protected String getValue(String key) {
		AndroidDatabaseCursorWrapper cursor = database().query("\"" + tableName + "\"", new String[]{COLUMN_VALUE, COLUMN_DATE},
				COLUMN_KEY + " = ?", new String[]{key}, null, null, null);
		try {
			if (!cursor.moveToNext()) {
				return null;
			}
			// Column 0 is the value and column 1 the write time, in the order requested above; an
			// expired row stays in the table.
			return (isExpired(cursor.getString(1)) ? null : cursor.getString(0));
		} finally {
			cursor.close();
		}
	}

	/** The values of every row not expired. */
	protected List<String> getAllValues() {
		List<String> result = new ArrayList<String>();
		AndroidDatabaseCursorWrapper cursor = database().query("\"" + tableName + "\"", new String[]{COLUMN_VALUE, COLUMN_DATE},
				null, null, null, null, COLUMN_DATE + " DESC");
		try {
			while (cursor.moveToNext()) {
				if (!isExpired(cursor.getString(1))) {
					result.add(cursor.getString(0));
				}
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	private boolean isExpired(String dateAdd) {
		// A row with no write time never expires.
		if (lifetimeHours == Integer.MAX_VALUE || dateAdd == null) {
			return false;
		}
		// The hours are multiplied as a long, since 1000 hours is 3,600,000,000 ms, past the int
		// range. With a 24-hour lifetime, a row written 25 hours ago is 90,000,000 ms old, above
		// 86,400,000, so it counts as expired.
		return System.currentTimeMillis() - Long.parseLong(dateAdd) > lifetimeHours * 3600000L;
	}

	protected void removeValue(String key) {
		// Deletes the row whether or not it has expired.
		database().delete("\"" + tableName + "\"", COLUMN_KEY + " = ?", new String[]{key});
	}

	public void clear() {
		database().delete("\"" + tableName + "\"", null, null);
	}

	/**
	 * The key of a set of parameter values: "key=value" for each key parameter, in key order,
	 * joined with "&" (an absent value is empty).
	 */
	protected static String paramsKey(Set<RMNMethodParam> keyParams, CacheBundleInput input) {
		List<RMNMethodParam> params = new ArrayList<RMNMethodParam>(keyParams);
		// Sorting by key makes the result independent of the set's order: b=2 and a="x" give
		// "a=x&b=2".
		Collections.sort(params, (first, second) -> first.getKey().compareTo(second.getKey()));
		StringBuilder key = new StringBuilder();
		for (RMNMethodParam param : params) {
			if (key.length() > 0) {
				key.append('&');
			}
			key.append(param.getKey()).append('=');
			Object value = input.getParamValue(param);
			// An absent value leaves only "key=", so an absent a with b=2 gives "a=&b=2".
			if (value == null) {
				continue;
			}
			try {
				if (param.getFormat().isArray()) {
					// Array values are joined with commas, so ["x","y"] gives "x,y".
					key.append(String.join(",", param.getFormat().formatArray(value)));
				} else {
					String formatted = param.getFormat().format(value);
					key.append(formatted == null ? "" : formatted);
				}
			} catch (IllegalArgumentException e) {
				// A value its format rejects, such as "abc" for an integer, goes in as its own
				// toString instead of failing the cache action.
				key.append(value);
			}
		}
		return key.toString();
	}
}
