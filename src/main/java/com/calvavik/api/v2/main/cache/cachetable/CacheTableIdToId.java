/*
 * Stores one value per id as text, in a table named from the given table name and the model class.
 * Keys and values both go through String.valueOf, so ids 5 and "5" share a row.
 */
package com.calvavik.api.v2.main.cache.cachetable;

/**
 * A value (an id or a text) under an id.
 */
public class CacheTableIdToId extends BaseCacheTable {

	private final Class keyType;
	private final Class valueType;

	public CacheTableIdToId(Class modelClass, String tableName, int lifetimeHours, Class keyType, Class valueType) {
		super("idtoid_" + tableName + "_" + modelClass.getSimpleName(), lifetimeHours);
		this.keyType = keyType;
		this.valueType = valueType;
	}

	public void putId(Object key, Object value, boolean replace) {
		putValue(String.valueOf(key), String.valueOf(value), replace);
	}

	/** Null when absent or expired. */
	public Object getId(Object key) {
		String value = getValue(String.valueOf(key));
		if (value == null) {
			return null;
		}
		// Values come back as an Integer only for an int or Integer value type, so "12" becomes
		// 12; otherwise the stored text is returned. Stored text that is not a number makes
		// Integer.valueOf throw.
		return (valueType == int.class || valueType == Integer.class ? Integer.valueOf(value) : value);
	}

	public void removeId(Object key) {
		removeValue(String.valueOf(key));
	}
}
