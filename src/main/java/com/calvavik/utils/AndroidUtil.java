package com.calvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

/**
 * Small helpers over the Android views and services.
 */
public final class AndroidUtil {

    private static final String ELLIPSIS = "…";

    private AndroidUtil() {
    }

    /**
     * Whether the text view shows less than its whole text (ellipsized or cut at its last line).
     */
    public static boolean isTextTruncated(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines == 0) {
            return false;
        }
        if (layout.getEllipsisCount(lines - 1) > 0) {
            return true;
        }
        return layout.getLineEnd(lines - 1) < textView.getText().length();
    }

    /**
     * The text cut to maxLength characters, the last one replaced by an ellipsis.
     */
    public static String ellipsizeText(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        if (maxLength <= 0) {
            return "";
        }
        return text.substring(0, maxLength - 1) + ELLIPSIS;
    }

    /**
     * Hides the soft keyboard of the focused view; clearFocus also takes the focus away from it.
     */
    public static void hideSoftKeyboard(Activity activity, boolean clearFocus) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (clearFocus) {
            view.clearFocus();
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
