/*
 * Drives the update-flag check through JVM system properties and opens AppUpdaterActivity from its
 * callback, the way a real launch would, then checks how each mode lets the user leave. With both
 * flags true, the cancel button is hidden and back does nothing. With only the available flag set,
 * the button is shown and either back or cancel finishes the screen. With neither flag set, no
 * screen opens.
 */
package com.ralnevel.ui.screens.app_updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvavik.firebase.callback.FlagChecker;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The remote update flags (settings read by the remote-config stand-in) open the updater as Home does: forced (no way out but Update) or optional. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

    /**
     * Returns the activity opened by the callback, or null when check() never calls it. The list
     * is read as soon as check() returns, so a callback that ran later would leave it empty.
     */
    private AppUpdaterActivity check(boolean required, boolean available) {
        System.setProperty("coupons.remoteconfig." + FlagChecker.KEY_UPDATE_REQUIRED, String.valueOf(required));
        System.setProperty("coupons.remoteconfig." + FlagChecker.KEY_UPDATE_AVAILABLE, String.valueOf(available));
        List<AppUpdaterActivity> opened = new ArrayList<>();
        // The callback receives the required flag and passes it to createIntent, which is what
        // decides the forced or optional layout.
        new FlagChecker(new ContextContainer(RuntimeEnvironment.getApplication()), updateRequired -> opened.add(
                Robolectric.buildActivity(AppUpdaterActivity.class, AppUpdaterActivity.createIntent(
                        RuntimeEnvironment.getApplication(), updateRequired)).setup().get())).check();
        return opened.isEmpty() ? null : opened.get(0);
    }

    @Test
    public void forcedUpdateBlocksBackAndCancelOptionalOneLetsTheUserGo() {
        AppUpdaterActivity forced = check(true, true);
        assertEquals(View.GONE, forced.findViewById(R.id.button_cancel).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());

        AppUpdaterActivity optional = check(false, true);
        assertEquals(View.VISIBLE, optional.findViewById(R.id.button_cancel).getVisibility());
        optional.onBackPressed();
        assertTrue(optional.isFinishing());
        // A fresh screen is needed because the previous one is already finishing after back.
        optional = check(false, true);
        optional.findViewById(R.id.button_cancel).performClick();
        assertTrue(optional.isFinishing());

        assertEquals(null, check(false, false));
        // Clearing both keys keeps later tests in the same JVM from inheriting these flags.
        System.clearProperty("coupons.remoteconfig." + FlagChecker.KEY_UPDATE_REQUIRED);
        System.clearProperty("coupons.remoteconfig." + FlagChecker.KEY_UPDATE_AVAILABLE);
    }
}
