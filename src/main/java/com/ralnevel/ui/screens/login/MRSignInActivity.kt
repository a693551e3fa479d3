/*
 * Sign-in screen built on SignInScreen. Its presenter is an MRLoginController in sign-in mode
 * (flag false), with the shared account error strings and LoginSessionHandler as navigator. An
 * activated result opens the consent screen for a result, and banned or suspended accounts only
 * get a toast. The create-account link hands over to MRSignUpActivity, forwarding this screen's
 * pending result, and then closes this screen, so the two screens swap instead of stacking.
 */
package com.ralnevel.ui.screens.login

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.navigation.ScreenPresenter
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.account.errors.AccountErrorMessages
import com.ralnevel.ui.screens.web.WebActivity
import com.calvavik.ui.screens.auth.SignInScreen

/**
 * Activité de connexion.
 */
class MRSignInActivity : SignInScreen() {

    /**
     * Inside run the receiver is the AccountErrorMessages instance, so emailEmpty and the other
     * strings come from it, while this@MRSignInActivity names the activity.
     */
    override fun createPresenter(): ScreenPresenter =
        AccountErrorMessages.getInstance(this).run {
            MRLoginController(
                navigator,
                this@MRSignInActivity,
                false,
                LoginSessionHandler,
                emailEmpty, emailError, passwordEmpty, passwordError
            )
        }

    override fun onSignInResult(isActivated: Boolean, isBanned: Boolean, isSuspended: Boolean) {
        // Cases are tested in order: activated wins over banned, and banned wins over suspended;
        // with all three false nothing happens.
        when {
            isActivated -> {
                // Ouvrir l'écran de consentement
                val intent = SignUpConsentActivity.createIntent(this, true)
                // isFacebookFlow is passed as true here, which relabels the consent screen's
                // validate button.
                startActivityForResult(intent, CONSENT_REQUEST)
            }
            isBanned -> ToastUtils.showToast(this, R.string.account_banned_message)
            isSuspended -> ToastUtils.showToast(this, R.string.account_suspended_message)
        }
    }

    override fun onClick(v: View) {
        // While the presenter is loading, every click is dropped, links included.
        if (presenter.isLoading()) return
        when (v.id) {
            R.id.textViewPrivacy -> startActivity(WebActivity.createPrivacyIntent(this))
            R.id.textViewCreateAccount -> {
                presenter.isLoginEnabled = false
                presenter.isPasswordVisible = false
                presenter.isSocialVisible = false
                startActivity(
                    MRSignUpActivity.createIntent(this).apply {
                        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the
                        // sign-up screen, so the caller that started sign-in for a result gets its
                        // reply from sign-up.
                        flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    }
                )
                // Fermer cet écran
                finishAnimated()
            }
            else -> super.onClick(v)
        }
    }

    /**
     * The lookup is lazy, so it waits until the layout is set. The null primary and secondary
     * buttons mean this screen supplies neither.
     */
    override val facebookButton: Button by lazy { findViewById<Button>(R.id.buttonLoginFacebook) }

    override val primaryButton: Button? = null

    override val secondaryButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreen("SignInActivity", true)

        // Privacy
        val textViewPrivacy = findViewById<TextView>(R.id.textViewPrivacy)
        val textViewCreateAccount = findViewById<TextView>(R.id.textViewCreateAccount)
        textViewPrivacy.setOnClickListener(this)
        // OR-ing UNDERLINE_TEXT_FLAG keeps the paint flags already set and adds an underline to
        // each link.
        textViewPrivacy.paintFlags = textViewPrivacy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        textViewCreateAccount.setOnClickListener(this)
        textViewCreateAccount.paintFlags = textViewCreateAccount.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    companion object {
        fun createIntent(context: Context) =
            Intent(context, MRSignInActivity::class.java)
    }

}
