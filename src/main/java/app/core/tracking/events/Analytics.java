package app.core.tracking.events;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events, sent to Firebase Analytics. Nothing is sent before init.
 */
public final class Analytics {

    /** Category/action events (for example "favorite-merchant" / "modify"). */
    public static final Tracker tracker = new Tracker();

    @Nullable
    private static Context context;

    private Analytics() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void track(AnalyticsEvent event) {
        logEvent(event.getName(), event.getParams());
    }

    /** Sends one event; does nothing before init. */
    public static void logEvent(String name, Bundle params) {
        Context current = context;
        if (current != null) {
            FirebaseAnalytics.getInstance(current).logEvent(name, params);
        }
    }

    public static final class Tracker {

        private Tracker() {
        }

        public void trackEvent(String category, String action) {
            Bundle params = new Bundle();
            params.putString("action", action);
            logEvent(category, params);
        }
    }
}
