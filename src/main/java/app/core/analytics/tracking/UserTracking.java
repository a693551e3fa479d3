package app.core.analytics.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Values about the user (such as the signed-in user's id) that every tracker adds to its open data.
 */
public final class UserTracking {

    private static final Map<TrackingEvent, String> values = new HashMap<>();

    private UserTracking() {
    }

    public static synchronized void set(TrackingEvent event, String value) {
        values.put(event, value);
    }

    public static synchronized void clear(TrackingEvent event) {
        values.remove(event);
    }

    static synchronized Map<TrackingEvent, String> snapshot() {
        return new HashMap<>(values);
    }
}
