package app.core.ui.dialog;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * Shows dialogs only while their activity is still alive.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Builds and shows the dialog, unless the activity is finishing (then returns null).
     */
    @Nullable
    public static AlertDialog showDialog(AlertDialog.Builder builder, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return builder.show();
    }
}
