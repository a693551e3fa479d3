package com.ralnevel.ui.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralnevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.ViewIds;

/**
 * The consent screen the sign-up opens: the terms box gates the button, and only the button sends
 * the sign-up on (RESULT_OK); Back does not.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpConsentTest {

    private Activity open(boolean facebook) {
        return Robolectric.buildActivity(SignUpConsentActivity.class,
                SignUpConsentActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), facebook)).setup().get();
    }

    @Test
    public void theTermsBoxGatesTheButton() {
        Activity a = open(false);
        Button validate = a.findViewById(ViewIds.buttonValidate);
        assertFalse(validate.isEnabled());

        a.findViewById(ViewIds.viewDisabled).performClick();
        assertEquals(a.getString(R.string.signup_consent_disabled), ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(ViewIds.checkBox)).setChecked(true);
        assertTrue(validate.isEnabled());
        assertEquals(View.GONE, a.findViewById(ViewIds.viewDisabled).getVisibility());

        validate.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backLeavesWithoutConsentAndTheFacebookFlowSaysSo() {
        Activity a = open(true);
        assertEquals(a.getString(R.string.signup_consent_validate_facebook),
                ((Button) a.findViewById(ViewIds.buttonValidate)).getText().toString());
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
