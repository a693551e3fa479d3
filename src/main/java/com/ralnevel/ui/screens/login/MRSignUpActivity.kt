/*
 * Sign-up screen on SignUpScreen, using the activity_signup layout. Its presenter is an
 * MRLoginController in sign-up mode (flag true), with LoginSessionHandler for the post-login
 * steps. The sign-up and Facebook buttons both open the consent screen for a result, differing
 * only in the isFacebookFlow flag. An activated sign-in result does the same with the flag set to
 * true. The show-password link toggles masking by comparing its own label with the string cached
 * in onCreate. The existing-account link swaps to MRSignInActivity and forwards the pending
 * result.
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
import com.calvavik.ui.screens.auth.SignUpScreen

/**
 * Activité de création d'un compte utilisateur.
 */
class MRSignUpActivity : SignUpScreen() {

    override val layoutRes: Int = R.layout.activity_signup

    override val primaryButton: Button? = null
    override val secondaryButton: Button? = null

    override val backAction: () -> Unit = { completeSignUp() }
    /**
     * This is set only in onCreate, and a read before that throws
     * UninitializedPropertyAccessException. The show-password click depends on it.
     */
    private lateinit var showPasswordText: String

    override fun createPresenter(): ScreenPresenter =
        AccountErrorMessages.getInstance(this).run {
            MRLoginController(
                navigator, this@MRSignUpActivity,
                true,
                LoginSessionHandler,
                emailEmpty, emailError, passwordEmpty, passwordError
            )
        }

    override fun onSignInResult(isActivated: Boolean, isBanned: Boolean, isSuspended: Boolean) {
        when {
            isActivated -> startConsent(true)
            isBanned -> ToastUtils.showToast(this, R.string.account_banned_message)
            isSuspended -> ToastUtils.showToast(this, R.string.account_suspended_message)
        }
    }

    private fun startConsent(isFacebook: Boolean) {
        startActivityForResult(SignUpConsentActivity.createIntent(this, isFacebook), CONSENT_REQUEST)
    }

    override fun submitCredentials() {
        // The cast holds only while createPresenter returns MRLoginController, and each !! throws
        // if its field is null.
        val userLogin = presenter as MRLoginController
        userLogin.login(emailField!!.text.toString(), passwordField!!.text.toString())
    }

    override fun onClick(v: View) {
        if (presenter.isLoading()) return
        when (v.id) {
            R.id.buttonSignUp -> startConsent(false)
            R.id.buttonLoginFacebook -> startConsent(true)
            R.id.textViewShowPassword -> {
                // If the label still reads the show-password text, the password is masked. A null
                // transformationMethod then reveals it and the label switches to hide; otherwise
                // passwordTransformation masks it again and the label goes back to show.
                val isVisible = showPasswordTextView!!.text == showPasswordText
                passwordField!!.transformationMethod = if (isVisible) null else passwordTransformation
                showPasswordTextView!!.setText(if (isVisible) R.string.account_hide_password else R.string.account_show_password)
            }
            R.id.textViewLoginExisting -> {
                startActivity(
                    MRSignInActivity.createIntent(this).apply {
                        // The pending result target moves to the sign-in screen before this one
                        // finishes.
                        flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    }
                )
                // Fermer cet écran
                finishAnimated()
            }
            else -> super.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreen("SignUpActivity", true)

        // Show password
        showPasswordTextView = findViewById(R.id.textViewShowPassword)
        // Already exist
        val textViewLoginExisting = findViewById<TextView>(R.id.textViewLoginExisting)
        // The !! throws if the layout has no textViewShowPassword.
        showPasswordTextView!!.setOnClickListener(this)
        textViewLoginExisting.setOnClickListener(this)
        textViewLoginExisting.paintFlags = textViewLoginExisting.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The text is cached from the same resource, so the click handler's equality check matches
        // the label's localized text.
        showPasswordText = getString(R.string.account_show_password)
    }

    /**
     * The lookup is lazy, so it runs only after onCreate has set the layout.
     */
    override val facebookButton: Button by lazy { findViewById<Button>(R.id.buttonLoginFacebook) }

    companion object {
        fun createIntent(context: Context) =
            Intent(context, MRSignUpActivity::class.java)
    }

}
