package app.core.ui.dialog.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows and removes overlay dialogs by tag. One overlay per tag: showing again while one is shown
 * does nothing.
 */
public final class OverlayUtils {

    private OverlayUtils() {
    }

    public static void show(AppCompatActivity activity, String tag, DialogFragment overlay) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        // Added at once, so that a dismiss that follows finds it.
        manager.beginTransaction().add(overlay, tag).commitNowAllowingStateLoss();
    }

    public static void dismiss(AppCompatActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
