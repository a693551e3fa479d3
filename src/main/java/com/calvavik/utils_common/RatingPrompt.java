package com.calvavik.utils_common;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Decides, on each start of the home screen, whether to ask for a rating or for the push
 * notification consent. At most one of them is asked per start:
 * <ul>
 * <li>the rating, on the {@value #STARTS_BEFORE_RATING}th start since it was last shown (or since
 * "remind later"), until the user rated or dismissed it;</li>
 * <li>else the push notification consent, once, when the caller says it is not given yet.</li>
 * </ul>
 */
public final class RatingPrompt {

    public static final int STARTS_BEFORE_RATING = 5;
    static final String KEY_PUSH_ASKED = "rating_push_consent_asked";

    public interface Listener {
        void showRating();

        void showPushNotificationConsent();
    }

    private RatingPrompt() {
    }

    public static void show(ContextContainer contextContainer, boolean askPushConsent, Listener listener) {
        PreferenceStore store = PreferenceStore.of(contextContainer);
        if (!RatingHelper.isDone(contextContainer)) {
            int starts = store.getInt(RatingHelper.KEY_STARTS, 0) + 1;
            if (starts >= STARTS_BEFORE_RATING) {
                store.putInt(RatingHelper.KEY_STARTS, 0);
                listener.showRating();
                return;
            }
            store.putInt(RatingHelper.KEY_STARTS, starts);
        }
        if (askPushConsent && !store.getBoolean(KEY_PUSH_ASKED, false)) {
            store.putBoolean(KEY_PUSH_ASKED, true);
            listener.showPushNotificationConsent();
        }
    }
}
