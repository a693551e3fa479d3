package app.core.data.cache;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept in memory for the signed-in session; emptied when the user signs out.
 */
public final class LocalCache {

	private static final Map<String, Object> entries = new HashMap<>();

	private LocalCache() {
	}

	public static synchronized void put(String key, @Nullable Object value) {
		entries.put(key, value);
	}

	@Nullable
	public static synchronized Object get(String key) {
		return entries.get(key);
	}

	public static synchronized void clear() {
		entries.clear();
	}
}
