package app.core.analytics.tracking;

import androidx.annotation.Nullable;

import com.calvavik.iosadapters.android.content.ContextContainer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * Records tracking values (the last one of each event) and gives them, with the user's values, as
 * the "open data" of outgoing links: a JSON object of key to value, or null when there is none.
 */
public abstract class BaseTracker {

    private final ContextContainer context;
    private final Map<TrackingEvent, String> values = new EnumMap<>(TrackingEvent.class);

    protected BaseTracker(ContextContainer context) {
        this.context = context;
        onRestore();
    }

    protected ContextContainer getContext() {
        return context;
    }

    /** Restores what the subclass keeps between runs; called once, when the tracker is created. */
    protected void onRestore() {
    }

    public void track(TrackingEvent event, String value) {
        synchronized (values) {
            values.put(event, value);
        }
    }

    @Nullable
    public String getOpenData() {
        Map<TrackingEvent, String> all = new EnumMap<>(TrackingEvent.class);
        all.putAll(UserTracking.snapshot());
        synchronized (values) {
            all.putAll(values);
        }
        if (all.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<TrackingEvent, String> entry : all.entrySet()) {
                json.put(entry.getKey().getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
