package analytics.tracking.params;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.events.AbstractEvent;

/**
 * Sends tracking events: the event's parameters, the parameters added to this helper and the
 * parameters kept for the whole app (put/remove), with the current visit. An event that lacks one
 * of its mandatory parameters is not sent. A visit ends after 30 minutes without events.
 * No analytics service is wired in; sent events are written to the log.
 */
public class ParamHelper {

    private static final String PREFERENCES = "tracking_params";
    private static final String KEY_VISIT_NUMBER = "visit.number";
    private static final String KEY_VISIT_ID = "visit.id";
    private static final String KEY_VISIT_START = "visit.start";
    private static final String KEY_VISIT_LAST = "visit.last";
    private static final long VISIT_TIMEOUT = 30L * 60L * 1000L;

    private final ContextContainer contextContainer;
    private final Map<ParamDefinition, String> params = new LinkedHashMap<ParamDefinition, String>();

    public ParamHelper(ContextContainer contextContainer) {
        if (contextContainer == null) {
            throw new IllegalArgumentException();
        }
        this.contextContainer = contextContainer;
    }

    public ParamHelper(Context context) {
        this(new ContextContainer(context));
    }

    /* Parameters of this helper's events */

    public void addParam(ParamDefinition param, String value) {
        if (param == null) {
            throw new IllegalArgumentException();
        }
        params.put(param, value);
    }

    public void putParam(ParamDefinition param, String value) {
        addParam(param, value);
    }

    public void put(ParamDefinition param, String value) {
        addParam(param, value);
    }

    public void setParam(ParamDefinition param, String value) {
        addParam(param, value);
    }

    /* Sending */

    public void send(AbstractEvent event) {
        if (event == null) {
            throw new IllegalArgumentException();
        }
        Map<String, String> sent = new LinkedHashMap<String, String>();
        Map<ParamDefinition, String> all = new LinkedHashMap<ParamDefinition, String>();
        SharedPreferences preferences = preferences(contextContainer);
        for (Map.Entry<String, ?> stored : preferences.getAll().entrySet()) {
            if (!stored.getKey().startsWith("visit.")) {
                sent.put(stored.getKey(), String.valueOf(stored.getValue()));
            }
        }
        all.putAll(visitParams(preferences));
        all.putAll(params);
        all.putAll(event.getParams());
        for (Map.Entry<ParamDefinition, String> param : all.entrySet()) {
            if (param.getValue() != null) {
                sent.put(param.getKey().getName(), param.getValue());
            }
        }
        for (ParamDefinition mandatory : event.getMandatoryParams()) {
            if (!sent.containsKey(mandatory.getName())) {
                ErrorLogger.warn(this, "Event " + event.getName() + " not sent: the param " + mandatory.getName() + " is missing");
                return;
            }
        }
        ErrorLogger.log(this, "Tracking " + event.getName() + " " + sent);
    }

    public void track(AbstractEvent event) {
        send(event);
    }

    public void sendEvent(AbstractEvent event) {
        send(event);
    }

    /** The parameters of the current visit, starting a new visit when the last one timed out. */
    private static Map<ParamDefinition, String> visitParams(SharedPreferences preferences) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        if (now - preferences.getLong(KEY_VISIT_LAST, 0L) > VISIT_TIMEOUT || preferences.getString(KEY_VISIT_ID, null) == null) {
            editor.putString(KEY_VISIT_ID, UUID.randomUUID().toString());
            editor.putInt(KEY_VISIT_NUMBER, preferences.getInt(KEY_VISIT_NUMBER, 0) + 1);
            editor.putLong(KEY_VISIT_START, now);
        }
        editor.putLong(KEY_VISIT_LAST, now);
        editor.commit();
        Map<ParamDefinition, String> visit = new LinkedHashMap<ParamDefinition, String>();
        visit.put(ParamKeys.VISIT_ID, preferences.getString(KEY_VISIT_ID, null));
        visit.put(ParamKeys.VISIT_NUMBER, String.valueOf(preferences.getInt(KEY_VISIT_NUMBER, 1)));
        long start = preferences.getLong(KEY_VISIT_START, now);
        visit.put(ParamKeys.VISIT_START, String.valueOf(start / 1000L));
        visit.put(ParamKeys.VISIT_DURATION, String.valueOf((now - start) / 1000L));
        return visit;
    }

    /* Parameters kept for the whole app */

    private static SharedPreferences preferences(ContextContainer contextContainer) {
        return contextContainer.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void put(ContextContainer contextContainer, ParamDefinition param, String value) {
        if (value == null) {
            remove(contextContainer, param);
            return;
        }
        preferences(contextContainer).edit().putString(param.getName(), value).apply();
    }

    public static void putParam(ContextContainer contextContainer, ParamDefinition param, String value) {
        put(contextContainer, param, value);
    }

    public static void remove(ContextContainer contextContainer, ParamDefinition param) {
        preferences(contextContainer).edit().remove(param.getName()).apply();
    }

    public static void removeParam(ContextContainer contextContainer, ParamDefinition param) {
        remove(contextContainer, param);
    }

    /** The value kept under a raw key, or null. */
    public static String get(ContextContainer contextContainer, String key) {
        Object value = preferences(contextContainer).getAll().get(key);
        return (value == null ? null : String.valueOf(value));
    }
}
