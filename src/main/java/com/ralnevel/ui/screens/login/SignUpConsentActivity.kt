/*
 * Consent screen for account creation, built on ConsentScreen. createIntent stores isFacebookFlow
 * and two false flags through ConsentScreen.putExtras. In onCreate, the Facebook flow relabels the
 * validate button. The checkbox controls the screen. Unchecking it disables validation and shows
 * an overlay view, and tapping that overlay shows the signup_consent_disabled toast.
 */
package com.ralnevel.ui.screens.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import app.core.util.ui.ToastUtils
import app.core.ui.util.setVisible
import com.ralnevel.R
import com.ralnevel.ui.screens.web.WebActivity
import com.calvavik.ui.screens.auth.ConsentScreen

/**
 * Activité de consentement pour la création d'un compte.
 */
class SignUpConsentActivity : ConsentScreen() {

    override val titleRes: Int = R.string.signup_consent_toolbar_title

    override fun openPrivacy(context: Context) = startActivity(WebActivity.createPrivacyIntent(context))
    override fun openTerms(context: Context) = startActivity(WebActivity.createTermsIntent(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreen("SignUpConsentActivity", true)
        // Only the Facebook flow changes the label; otherwise the layout's own text stays.
        if (isFacebookFlow) {
            val buttonValidate = findViewById<AppCompatButton>(R.id.buttonValidate)
            buttonValidate.setText(R.string.signup_consent_validate_facebook)
        }

        // The listener fires only on changes, so until the box is first toggled, the button's
        // enabled state and the overlay's visibility are whatever the layout sets.
        findViewById<AppCompatCheckBox>(R.id.checkBox).setOnCheckedChangeListener { _, checked ->
            findViewById<AppCompatButton>(R.id.buttonValidate).isEnabled = checked
            // The overlay is shown exactly when the box is unchecked, so taps land on it and its
            // toast instead of on the disabled button.
            findViewById<View>(R.id.viewDisabled).setVisible(!checked)
        }
        findViewById<View>(R.id.viewDisabled).setOnClickListener {
            ToastUtils.showToast(this, R.string.signup_consent_disabled)
        }

    }

    companion object {
        fun createIntent(context: Context, isFacebookFlow: Boolean): Intent =
            Intent(context, SignUpConsentActivity::class.java).apply {
                ConsentScreen.putExtras(this, isFacebookFlow, false, false)
            }
    }

}
