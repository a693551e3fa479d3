/*
 * Shows short toasts, either from a string resource or from text already built.
 */
package app.core.util.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short messages shown as toasts.
 */
public final class ToastUtils {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ToastUtils() {
    }

    public static void showToast(Context context, @StringRes int messageResId) {
        // Both helpers use the short duration and show the toast at once.
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
