package app.core.tracking.store;

import androidx.annotation.Nullable;

import java.util.EnumMap;
import java.util.Map;

/**
 * The values the trackers read (advertiser id, client id), kept for the life of the process.
 */
public final class TrackingStore {

	private static final Map<TrackingKey, String> values = new EnumMap<>(TrackingKey.class);

	private TrackingStore() {
	}

	public static synchronized void put(TrackingKey key, @Nullable String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	@Nullable
	public static synchronized String get(TrackingKey key) {
		return values.get(key);
	}
}
