/*
 * Exercises the sign-in activity, built from its own createIntent, against the server from the
 * rule. The tests cover the form's field errors, a rejected then an accepted password, the
 * Facebook sign-in and the password-reset dialog. The signIn helper fills both fields and clicks
 * the button. waitFor polls a condition, then drains the main looper so work posted back to the UI
 * thread has run before the assertions. Sign-in state is read from the OAuthAccountManager
 * singleton, and effects on the server (registered devices, tracked events, created accounts) are
 * read back through the rule or direct API calls.
 */
package com.ralnevel.ui.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.utils_common.ErrorLogger;
import com.facebook.AccessToken;
import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.home.HomeActivity;
import com.ralnevel.ui.screens.onboarding.OnboardingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The sign-in screen against the API stand-in: the form's checks, a wrong and a right password,
 * and the forgotten-password dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();
    /**
     * Rebuilt for each test in setUp, together with the two fields the helpers write into.
     */
    private MRSignInActivity a;
    private EditText email;
    private EditText password;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(MRSignInActivity.class,
                MRSignInActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        email = a.findViewById(R.id.editTextEmail);
        password = a.findViewById(R.id.editTextPassword);
    }

    /**
     * Polls done for up to millis, then idles the main looper once so callbacks queued by
     * background work are delivered. The wait's own result is ignored here, so callers assert the
     * condition again afterwards.
     */
    private static void waitFor(long millis, BooleanSupplier done) {
        ScreensStandIn.waitUntil(millis, done::getAsBoolean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String str(int id) {
        return a.getString(id);
    }

    /**
     * Returns the field's error as a String, or null when none is set, so assertEquals and
     * assertNull can compare it directly.
     */
    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    /**
     * Overwrites both fields on every call, so one test can run several attempts on the same
     * activity.
     */
    private void signIn(String mail, String pass) {
        email.setText(mail);
        password.setText(pass);
        a.findViewById(R.id.buttonSignIn).performClick();
    }

    /**
     * Scans the captured log for the first line about the reset-password endpoint that also
     * carries the " => " answer marker; returns null until such a line has been logged.
     */
    private static String resetAnswer() {
        return ShadowLog.getLogs().stream().map(l -> l.msg)
                .filter(m -> m.contains("user/resetPassword/") && m.contains(" => ")).findFirst().orElse(null);
    }

    @Test
    public void theFormMarksAnEmptyOrBadEmailAndAnEmptyPassword() {
        // Three invalid forms in a row on one screen. The email error changes with the kind of
        // fault, and the third case also checks that the email error was cleared once the address
        // was valid.
        signIn("", "secret123");
        assertEquals(str(R.string.account_email_empty_error), error(email));

        signIn("demo@", "secret123");
        assertEquals(str(R.string.account_email_format_error), error(email));

        signIn("demo@example.com", "");
        assertNull(error(email));
        assertEquals(str(R.string.account_password_empty_error), error(password));
        // The button stays enabled after a rejected form, so another attempt can be made.
        assertTrue(a.findViewById(R.id.buttonSignIn).isEnabled());
    }

    /** J15 from another screen (onboarding seen): once signed in, the screen closes with RESULT_OK. */
    @Test
    public void aWrongPasswordShowsTheServerErrorThenTheRightOneSignsIn() {
        // With onboarding marked as seen, the success path is expected to finish with RESULT_OK;
        // the Facebook test, which skips this mark, expects Home to be started instead.
        OnboardingActivity.Companion.markOnboardingOpened(a);
        signIn("demo@example.com", "wrong-password");
        // The rejected password shows up only as a toast carrying the server's message, so the
        // wait keys on a toast appearing.
        waitFor(30_000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));

        signIn("demo@example.com", "secret123");
        waitFor(30_000, () -> OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        assertTrue(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));

        // J15: the session handler then registers the device for the user; the screen closes, the sign-in is tracked.
        waitFor(30_000, () -> server.devices().containsValue(1) && a.isFinishing() && server.tracked("authentification", "email"));
        // The device map is used as the failure message, so a missing registration shows what was
        // registered instead.
        assertTrue(server.devices().toString(), server.devices().containsValue(1));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(server.tracked().toString(), server.tracked("authentification", "email"));
    }

    /**
     * J18: the Facebook button hands the Facebook sign-in's token to user/loginViaFacebook; on the
     * first run the app then goes on to Home.
     */
    @Test
    public void theFacebookButtonSignsInWithTheFacebookAccount() throws Exception {
        a.findViewById(R.id.buttonLoginFacebook).performClick();
        waitFor(30_000, () -> OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        assertTrue(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        assertNotNull(AccessToken.getCurrentAccessToken());

        // The stand-in made the account of that Facebook token, and the app holds its access token.
        String token = OAuthAccountManager.getInstance().getAccessToken(MRApiType.MR);
        // Asks the server directly for the account behind the app's token, confirming the token
        // belongs to the account made from the Facebook login.
        JSONObject user = ScreensStandIn.call("user/getDetails/", "access_token=" + token).getJSONObject("element");
        assertTrue(user.toString(), user.getString("email").endsWith("@facebook.example"));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still read it.
        waitFor(30_000, () -> shadowOf(a).peekNextStartedActivity() != null && server.tracked("authentification", "facebook"));
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.tracked().toString(), server.tracked("authentification", "facebook"));
    }

    @Test
    public void forgotPasswordAsksThenSendsTheReset() {
        // With the email empty, the link only marks the field and opens no dialog.
        a.findViewById(R.id.textViewForgotPassword).performClick();
        assertEquals(str(R.string.account_email_empty_error), error(email));
        assertNull(ShadowDialog.getLatestDialog());

        email.setText("demo@example.com");
        a.findViewById(R.id.textViewForgotPassword).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The screen shows nothing once the request is sent; the app's debug log tells its answer.
        ErrorLogger.debugEnabled = true;
        // The debug flag is static and shared by later tests, so it is set only around the reset
        // request and always cleared in finally.
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the button's click handling, so the dialog is dismissed before it is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            waitFor(30_000, () -> resetAnswer() != null);
        } finally {
            ErrorLogger.debugEnabled = false;
        }
        // The logged request must carry the URL-encoded address (@ becomes %40) and end with the
        // 200 status the server answered.
        assertTrue(resetAnswer(), resetAnswer().contains("email=demo%40example.com"));
        assertTrue(resetAnswer(), resetAnswer().endsWith("=> 200"));
    }
}
