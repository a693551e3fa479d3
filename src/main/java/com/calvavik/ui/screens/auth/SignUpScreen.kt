/*
 * Runs a sign-up form on BaseAuthScreen. onCreate binds the sign-up button to onClick, which
 * clears old errors, marks the form as submitting and validates strictly. If validation passes,
 * completeSignUp submits the form and calls the onSignUpComplete hook.
 */
package com.calvavik.ui.screens.auth

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ralnevel.R

abstract class SignUpScreen : BaseAuthScreen() {
    override val titleRes: Int = R.string.title_sign_up

    override fun onClick(v: View) {
        if (authForm().isBusy()) {
            // operation in progress
            return
        }
        when (v.id) {
            R.id.buttonSignUp -> {
                authForm().setEmailError(false)
                authForm().setPasswordError(false)
                authForm().setGeneralError(false)
                authForm().setSubmitting(true)
                // Both arguments are true here, so sign-up always uses the strict check.
                if (validateForm(true, true)) {
                    completeSignUp()
                } else {
                    authForm().setSubmitting(false)
                }
            }
            else -> super.onClick(v)
        }
    }

    /**
     * A subclass can call this to submit without the click path's validation; it never touches the
     * submitting flag, so that stays as the caller set it.
     */
    protected fun completeSignUp() {
        // The last answer's field errors go, so this one shows alone.
        authForm().setEmailError(false)
        authForm().setPasswordError(false)
        hideKeyboard()
        showProgress()

        authForm().submit()

        onSignUpComplete()
    }

    protected open fun onSignUpComplete() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSubmitButton(findViewById<Button>(R.id.buttonSignUp))
        getSubmitButton()?.setOnClickListener(this)
    }
}
