/*
 * Shows the screen for changing the account password and acts as the view for a
 * PasswordChangePresenter. onCreate masks the old, new and confirmation password fields. It then
 * wraps those fields, the submit button and three error strings, passes them with the activity to
 * the presenter, and calls onStart. Lifecycle callbacks are forwarded to the presenter, and the
 * view overrides turn its outcomes into a toast, field errors, an account error or the update
 * overlay.
 */
package com.ralnevel.ui.screens.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.account.errors.AccountErrorMessages
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.ui.wrappers.EditTextWrapper
import com.calvavik.ui.wrappers.ResourceStringWrapper
import com.calvavik.utils.ErrorUtil

class AccountUpdatePasswordActivity : BaseScreenActivity(), PasswordChangeView {
    override val titleRes = R.string.account_update_password
    /**
     * Assigned in onCreate. Any override that reaches it before then, including the lifecycle
     * forwards, would hit an uninitialised lateinit.
     */
    private lateinit var controller: PasswordChangePresenter

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountUpdatePasswordActivity::class.java)
        }
    }

    /**
     * Success path: shows the confirmation toast, then finish closes the screen.
     */
    override fun onPasswordChanged() {
        ToastUtils.showToast(this, R.string.account_update_password_success)
        finish()
    }


    override fun onFieldFocusChanged(editTextWrapper: EditTextWrapper?) {
        // Validation runs only when focus changes on the confirmation field, the last of the
        // three. Focus moves on the other fields, or a null wrapper, do nothing.
        if (editTextWrapper?.editText == findViewById<EditText>(R.id.editTextNewPasswordConfirm)) {
            controller.validate()
        }
    }

    override fun showError(message: String) {
        ErrorUtil.displayAccountError(this, message)
    }

    override fun hideProgress() {
        AccountHelper.dismissUpdateOverlay(this)
    }

    override fun showProgress() {
        AccountHelper.showUpdateOverlay(this)
    }

    override fun showFieldError(editTextWrapper: EditTextWrapper, message: String) {
        val text = editTextWrapper.editText
        // The message appears as Android's error icon and popup on the given field.
        text.setError(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initScreen("AccountUpdatePasswordActivity", true)
        setContentView(R.layout.activity_account_update_password)

        val oldPasswordField = findViewById<EditText>(R.id.editTextOldPassword)
        // All three password fields are masked while typing, and each is looked up again by id
        // when it is wrapped below.
        oldPasswordField.setTransformationMethod(PasswordTransformationMethod())

        val newPasswordField = findViewById<EditText>(R.id.editTextNewPassword)
        newPasswordField.setTransformationMethod(PasswordTransformationMethod())

        val confirmPasswordField = findViewById<EditText>(R.id.editTextNewPasswordConfirm)
        confirmPasswordField.setTransformationMethod(PasswordTransformationMethod())

        val errors = AccountErrorMessages.getInstance(this)
        // Arguments are positional: the three fields in old, new, confirm order, then the button,
        // then the empty, update and match error strings as resource ids, then the logout handler.
        controller = PasswordChangePresenter(getContextContainer(), this, errors.accountUpdateErrors,
                EditTextWrapper(findViewById<EditText>(R.id.editTextOldPassword)),
                EditTextWrapper(findViewById<EditText>(R.id.editTextNewPassword)),
                EditTextWrapper(findViewById<EditText>(R.id.editTextNewPasswordConfirm)),
                ButtonWrapper(findViewById<Button>(R.id.buttonSubmit)),
                ResourceStringWrapper(R.string.account_password_empty_error),
                ResourceStringWrapper(R.string.account_update_error_password),
                ResourceStringWrapper(R.string.account_password_match_error),
                LogoutHandler(getContextContainer())
        )
        // Started only after the presenter is built with every wrapped view.
        controller.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded after super.onDestroy, matching the after-super order of onPause and onResume.
        controller.onStop()
    }

    override fun onPause() {
        super.onPause()
        controller.onPause()
    }

    override fun onResume() {
        super.onResume()
        controller.onResume()
    }
}
