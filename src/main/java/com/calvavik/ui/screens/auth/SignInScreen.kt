/*
 * Runs a sign-in form on BaseAuthScreen. onCreate binds the sign-in button and the forgot-password
 * link to onClick, then starts an AuthPresenter that follows the screen's pause, resume and
 * destroy. A sign-in click clears the old errors, validates the form, submits it through
 * authForm() and then calls the onSignInComplete hook. A forgot-password click validates the form
 * and, once the user confirms a dialog, asks the presenter to reset the password for the form's
 * email.
 */
package com.calvavik.ui.screens.auth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.ui.dialog.DialogUtils
import app.ui.navigation.AuthPresenter
import com.ralnevel.R

abstract class SignInScreen : BaseAuthScreen() {
    override val titleRes: Int = R.string.title_sign_in
    override val layoutRes: Int = R.layout.activity_signin

    /**
     * Built on first use, which is authPresenter.start() in onCreate after super.onCreate, so
     * authForm() config and language are read at that point.
     */
    private val authPresenter by lazy {
        AuthPresenter(null,
            AuthPresenter.Dependencies(userManager, authForm().config().baseUrl, authForm().config().clientId, authForm().language()))
    }
    /**
     * Passed as the second argument of validateForm on both click paths; it starts false.
     */
    private var strictValidation = false

    override fun onClick(v: View) {
        // Every click is dropped while the form reports busy, including clicks that would go to
        // super.
        if (authForm().isBusy()) {
            // operation in progress
            return
        }
        when (v.id) {
            R.id.buttonSignIn -> {
                authForm().setSubmitting(true)
                authForm().setEmailError(false)
                authForm().setPasswordError(false)
                authForm().setGeneralError(false)
                if (validateForm(true, strictValidation)) { // do sign in
                    hideKeyboard()
                    showProgress()

                    authForm().submit()

                    // The hook runs as soon as submit() returns, within the same click.
                    onSignInComplete()
                } else {
                    // Puts back the submitting flag set above, since nothing was sent.
                    authForm().setSubmitting(false)
                }
            }
            R.id.textViewForgotPassword -> {
                // Validates with false as the first argument and changes neither the submitting
                // flag nor the errors shown.
                if (validateForm(false, strictValidation)) {
                    hideKeyboard()

                    showForgotPasswordDialog()
                }
            }
            else -> super.onClick(v)
        }
    }

    protected open fun onSignInComplete() {
    }

    private fun showForgotPasswordDialog() {
        // Only the positive button reaches the presenter; when email() is null, an empty string is
        // sent instead.
        val dialogBuilder = AlertDialog.Builder(this)
            .setTitle(R.string.account_forgot_password_title)
            .setMessage(R.string.account_forgot_password_alert)
            .setPositiveButton(R.string.avatar_use) { _, _ ->
                authPresenter.requestPasswordReset(authForm().email() ?: "")
            }
            .setNegativeButton(android.R.string.cancel, null)
        DialogUtils.showDialog(dialogBuilder, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSubmitButton(findViewById<Button>(R.id.buttonSignIn))

        getSubmitButton()?.setOnClickListener(this)

        forgotPasswordView = findViewById<TextView>(R.id.textViewForgotPassword)
        forgotPasswordView?.setOnClickListener(this)

        authPresenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each presenter call here and in onPause and onResume runs after its super call.
        authPresenter.destroy()
    }

    override fun onPause() {
        super.onPause()
        authPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        authPresenter.resume()
    }
}
