package com.ralnevel.ui.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.onboarding.OnboardingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/**
 * The consent screen the sign-up opens: the terms box gates the button, and only the button sends
 * the sign-up on (RESULT_OK); Back does not. Then the whole sign-up against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpConsentTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();

    private Activity open(boolean facebook) {
        return Robolectric.buildActivity(SignUpConsentActivity.class,
                SignUpConsentActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), facebook)).setup().get();
    }

    /**
     * J17 and J18 end to end: the form, the consent, then user/registerThenLogin signs the new
     * account in; the Facebook button's consent goes on to user/loginViaFacebook. Each time the
     * screen then closes with RESULT_OK and the sign-up is tracked with its kind of account.
     */
    @Test
    public void theConsentedSignUpMakesTheAccountAndSignsIn() throws Exception {
        assertEquals("new@example.com", signUp(R.id.buttonSignUp, "email"));
        assertTrue(signUp(R.id.buttonLoginFacebook, "facebook").endsWith("@facebook.example"));
    }

    /** Signed out (onboarding seen), taps the sign-up screen's button, accepts the consent; the signed-in e-mail. */
    private String signUp(int button, String account) throws Exception {
        OAuthAccountManager.getInstance().invalidateAccessTokensLocally(
                new ContextContainer(RuntimeEnvironment.getApplication()), MRApiType.MR);
        OnboardingActivity.Companion.markOnboardingOpened(RuntimeEnvironment.getApplication());
        Activity a = Robolectric.buildActivity(MRSignUpActivity.class,
                MRSignUpActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) a.findViewById(R.id.editTextEmail)).setText("new@example.com");
        ((EditText) a.findViewById(R.id.editTextPassword)).setText("secret000");
        consentTo(a, button);

        ScreensStandIn.waitUntil(() -> a.isFinishing() && standIn.tracked("account", account));
        assertTrue(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(standIn.tracked().toString(), standIn.tracked("account", account));
        String token = OAuthAccountManager.getInstance().getAccessToken(MRApiType.MR);
        return ScreensStandIn.call("user/getDetails/", "access_token=" + token)
                .getJSONObject("element").getString("email");
    }

    /** Taps the sign-up screen's button and accepts the consent screen it opens. */
    private static void consentTo(Activity a, int button) {
        a.findViewById(button).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(a).getNextStartedActivityForResult();
        Activity c = Robolectric.buildActivity(SignUpConsentActivity.class, consent.intent).setup().get();
        ((CheckBox) c.findViewById(R.id.checkBox)).setChecked(true);
        c.findViewById(R.id.buttonValidate).performClick();
        shadowOf(a).receiveResult(consent.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** J17: a malformed e-mail is marked on its field; an e-mail already used then shows only the server's answer. */
    @Test
    public void eachSignUpAnswerShowsAlone() {
        Activity a = Robolectric.buildActivity(MRSignUpActivity.class,
                MRSignUpActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText email = a.findViewById(R.id.editTextEmail);
        email.setText("new@");
        ((EditText) a.findViewById(R.id.editTextPassword)).setText("secret000");
        consentTo(a, R.id.buttonSignUp);
        assertNotNull(email.getError());

        email.setText("demo@example.com");
        consentTo(a, R.id.buttonSignUp);
        ScreensStandIn.waitUntil(() -> "This e-mail address is already used".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This e-mail address is already used", ShadowToast.getTextOfLatestToast());
        assertNull(email.getError());
    }

    @Test
    public void theTermsBoxGatesTheButton() {
        Activity a = open(false);
        Button validate = a.findViewById(R.id.buttonValidate);
        assertFalse(validate.isEnabled());

        a.findViewById(R.id.viewDisabled).performClick();
        assertEquals(a.getString(R.string.signup_consent_disabled), ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        assertTrue(validate.isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.viewDisabled).getVisibility());

        validate.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backLeavesWithoutConsentAndTheFacebookFlowSaysSo() {
        Activity a = open(true);
        assertEquals(a.getString(R.string.signup_consent_validate_facebook),
                ((Button) a.findViewById(R.id.buttonValidate)).getText().toString());
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
