package app.core.ui.dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs, shown by tag through {@link Helper}.
 */
public abstract class BaseDialog extends DialogFragment {

    public static final class Helper {

        private Helper() {
        }

        /** Shows the dialog unless the activity is finishing or a dialog with this tag is shown. */
        public static void show(AppCompatActivity activity, String tag, BaseDialog dialog) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.findFragmentByTag(tag) != null) {
                return;
            }
            manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }
}
