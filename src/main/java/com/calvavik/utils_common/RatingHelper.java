package com.calvavik.utils_common;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Keeps what the user answered to the rating prompt, and counts the app starts since it was last
 * shown.
 */
public final class RatingHelper {

    static final String KEY_DONE = "rating_done";
    static final String KEY_STARTS = "rating_starts_since_prompt";

    private RatingHelper() {
    }

    /** The user rated the app: the prompt is not shown again. */
    public static void rate(ContextContainer contextContainer) {
        PreferenceStore.of(contextContainer).putBoolean(KEY_DONE, true);
    }

    /** The user is not happy (and may leave a comment): the prompt is not shown again. */
    public static void dismiss(ContextContainer contextContainer) {
        PreferenceStore.of(contextContainer).putBoolean(KEY_DONE, true);
    }

    /** Ask again later: the count of app starts begins again. */
    public static void remindLater(ContextContainer contextContainer) {
        PreferenceStore.of(contextContainer).putInt(KEY_STARTS, 0);
    }

    static boolean isDone(ContextContainer contextContainer) {
        return PreferenceStore.of(contextContainer).getBoolean(KEY_DONE, false);
    }
}
