package com.calvavik.ui.screens.auth

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.core.ui.dialog.ProgressOverlayFragment
import app.core.ui.dialog.util.OverlayUtils
import app.ui.navigation.ScreenPresenter
import com.calvavik.api.v2.ralnevel.general.MRApiType
import com.calvavik.api.v2.ralnevel.general.MRUtil
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ScreenWrapper
import com.calvavik.utils.AndroidUtil
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.ralnevel.R
import java.util.Locale

/**
 * Base of the sign-in and sign-up screens: the e-mail and password form in [layoutRes] (ids
 * editTextEmail, editTextPassword), its checks, the submit button, the Facebook button and the
 * presenter that signs the user in.
 */
abstract class BaseAuthScreen : BaseScreenActivity(), View.OnClickListener {

    /**
     * Where and as whom the form signs in.
     */
    class Config(val baseUrl: String, val clientId: String?)

    /**
     * The state of the form while it is sent.
     */
    inner class AuthForm {
        private var submitting = false

        fun isBusy(): Boolean = submitting || presenter.isLoading()

        fun setSubmitting(submitting: Boolean) {
            this.submitting = submitting
            getSubmitButton()?.isEnabled = !submitting
        }

        fun setEmailError(error: Boolean) {
            if (!error) emailField?.error = null
        }

        fun setPasswordError(error: Boolean) {
            if (!error) passwordField?.error = null
        }

        fun setGeneralError(error: Boolean) {
            if (!error) hideProgress()
        }

        /**
         * Sends the credentials.
         */
        fun submit() = submitCredentials()

        fun email(): String? = emailField?.text?.toString()?.trim()

        fun config() = Config(MRUtil.URL_MR_API, MRApiType.MR.clientId)

        fun language(): String = Locale.getDefault().language
    }

    protected abstract val layoutRes: Int

    abstract val facebookButton: Button
    abstract val primaryButton: Button?
    abstract val secondaryButton: Button?

    /**
     * What follows when the consent screen (request [CONSENT_REQUEST]) comes back accepted for an
     * e-mail account; by default the screen closes with its result.
     */
    open val backAction: () -> Unit = {
        setResult(RESULT_OK)
        finishAnimated()
    }

    private val form = AuthForm()
    private var submitButton: Button? = null
    private val callbackManager = CallbackManager.Factory.create()

    var forgotPasswordView: TextView? = null
    var showPasswordTextView: TextView? = null
    var emailField: EditText? = null
    var passwordField: EditText? = null
    val passwordTransformation: TransformationMethod = PasswordTransformationMethod.getInstance()

    /**
     * The screen the presenter navigates from.
     */
    val navigator: ScreenWrapper by lazy { ScreenWrapper(this) }

    /**
     * The context the account calls are made in.
     */
    val userManager: ContextContainer
        get() = getContextContainer()

    val presenter: ScreenPresenter by lazy { createPresenter() }

    abstract fun createPresenter(): ScreenPresenter

    /**
     * Told the state of the account that signed in.
     */
    abstract fun onSignInResult(isActivated: Boolean, isBanned: Boolean, isSuspended: Boolean)

    fun authForm(): AuthForm = form

    fun setSubmitButton(button: Button?) {
        submitButton = button
    }

    fun getSubmitButton(): Button? = submitButton

    /**
     * Signs in with the e-mail and password of the form.
     */
    open fun submitCredentials() {
        presenter.login(emailField?.text?.toString()?.trim() ?: "", passwordField?.text?.toString() ?: "")
    }

    /**
     * Checks the e-mail and, when [checkPassword], the password, and marks the wrong field.
     * [strict] also asks a password of at least [MIN_PASSWORD_LENGTH] characters.
     */
    fun validateForm(checkPassword: Boolean, strict: Boolean): Boolean {
        val email = emailField?.text?.toString()?.trim() ?: ""
        var valid = true
        if (email.isEmpty()) {
            emailField?.error = getString(R.string.account_email_empty_error)
            valid = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField?.error = getString(R.string.account_email_format_error)
            valid = false
        }
        if (checkPassword) {
            val password = passwordField?.text?.toString() ?: ""
            if (password.isEmpty()) {
                passwordField?.error = getString(R.string.account_password_empty_error)
                valid = false
            } else if (strict && password.length < MIN_PASSWORD_LENGTH) {
                passwordField?.error = getString(R.string.account_update_error_short_password)
                valid = false
            }
        }
        return valid
    }

    fun hideKeyboard() {
        AndroidUtil.hideSoftKeyboard(this, true)
    }

    fun showProgress() {
        OverlayUtils.show(this, PROGRESS_TAG, ProgressOverlayFragment())
    }

    fun hideProgress() {
        OverlayUtils.dismiss(this, PROGRESS_TAG)
    }

    override fun onClick(v: View) {
        if (v === facebookButton) {
            loginWithFacebook()
        }
    }

    private fun loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        emailField = findViewById(R.id.editTextEmail)
        passwordField = findViewById(R.id.editTextPassword)
        facebookButton.setOnClickListener(this)
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                presenter.loginWithFacebook(result.accessToken.token)
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CONSENT_REQUEST && resultCode == RESULT_OK) {
            // A consent given for a Facebook account goes on to the Facebook login.
            if (ConsentScreen.isFacebookFlow(data)) loginWithFacebook() else backAction()
        }
    }

    companion object {
        /** The request code the screens open the consent screen with. */
        const val CONSENT_REQUEST = 1337
        const val MIN_PASSWORD_LENGTH = 6
        private const val PROGRESS_TAG = "TAG_AUTH_PROGRESS"
    }
}
