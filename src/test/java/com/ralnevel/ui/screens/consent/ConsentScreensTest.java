/*
 * Opens the push consent and terms consent activities through their launch intents and checks
 * their result codes and the screens they start. The push test uses Robolectric's notification
 * shadow to switch between two paths: the enabled path finishes with result 43, and the disabled
 * path shows a dialog that leads to the app's notification settings. The terms test signs in,
 * reads the pending terms index through ConsentPresenter, then accepts an old index and the
 * current one.
 */
package com.ralnevel.ui.screens.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralnevel.ui.screens.ScreensStandIn.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The push-notification and terms consent screens, as Home opens them. */
@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {

    /**
     * JUnit creates this rule afresh for each test, so sign-in and terms requests start from a new
     * ScreensStandIn every time.
     */
    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    private static PushNotificationConsentActivity openPush() {
        return Robolectric.buildActivity(PushNotificationConsentActivity.class,
                PushNotificationConsentActivity.Launcher.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void pushConsentEnabledGives43ElseTheSettingsDialog() {
        PushNotificationConsentActivity push = openPush();
        push.findViewById(R.id.enableNotificationsButton).performClick();
        // With notifications still enabled, the tap finishes the screen with result code 43.
        assertEquals(43, shadowOf(push).getResultCode());
        assertTrue(push.isFinishing());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        push = openPush();
        push.findViewById(R.id.enableNotificationsButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(push).getNextStartedActivity().getAction());
        push.onBackPressed();
        // Back does not finish the screen on the disabled-notifications path.
        assertTrue(!push.isFinishing());

        push.findViewById(R.id.webLinkText).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        push.findViewById(R.id.closeButton).performClick();
        // Close finishes with RESULT_CANCELED rather than 43.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(push).getResultCode());
        assertTrue(push.isFinishing());
    }

    @Test
    public void staleTermsComeBackWith3601UntilTheCurrentOnesAreApproved() throws Exception {
        ContextContainer cc = new ContextContainer(RuntimeEnvironment.getApplication());
        MRDatabaseHelper.getInstance(cc).initDatabase();
        ScreensStandIn.signIn(cc, "lea@example.com", "secret456");
        // After sign-in, terms index 3 is reported as pending.
        assertEquals(Integer.valueOf(3), pendingTerms(cc));

        // Terms older than the current ones: error 1101, result 3601 (Home checks again).
        TermsConsentActivity stale = accept(2);
        assertEquals(3601, shadowOf(stale).getResultCode());
        // The accept button is enabled again after the failure, so the user can retry.
        assertTrue(stale.findViewById(R.id.termsAcceptButton).isEnabled());

        TermsConsentActivity current = accept(pendingTerms(cc));
        assertEquals(Activity.RESULT_OK, shadowOf(current).getResultCode());
        // Once the current index is accepted, the check no longer calls back, so pendingTerms
        // returns null.
        assertEquals(null, pendingTerms(cc));
    }

    /**
     * Clicks accept, asserts that the button is disabled at once, and blocks until the activity
     * finishes, so callers can read the result code set on the way out.
     */
    private static TermsConsentActivity accept(int terms) {
        TermsConsentActivity activity = Robolectric.buildActivity(TermsConsentActivity.class,
                TermsConsentActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), terms)).setup().get();
        activity.findViewById(R.id.termsAcceptButton).performClick();
        assertTrue(!activity.findViewById(R.id.termsAcceptButton).isEnabled());
        waitUntil(activity::isFinishing);
        return activity;
    }

    private static Integer pendingTerms(ContextContainer cc) {
        List<Integer> result = new ArrayList<>();
        // Each call of the callback adds its index; only the first is returned.
        ConsentPresenter.checkPendingTerms(cc, index -> result.add(index));
        // No answer means no terms to approve; give the request its time.
        waitUntil(3_000, () -> !result.isEmpty());
        // Null means the callback did not fire within the wait.
        return result.isEmpty() ? null : result.get(0);
    }
}
