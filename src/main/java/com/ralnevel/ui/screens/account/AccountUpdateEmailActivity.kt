/*
 * Shows the screen for changing the account email and acts as the view for an
 * EmailChangePresenter. onCreate wraps the old-email label, the email and password fields, the
 * submit button and several string resources, then hands them and the activity itself to the
 * presenter and calls onStart. The lifecycle methods then forward pause, resume and destroy to the
 * presenter. The overridden view methods show a toast, a field error, an account error or the
 * update overlay.
 */
package com.ralnevel.ui.screens.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.account.errors.AccountErrorMessages
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.ui.wrappers.EditTextWrapper
import com.calvavik.ui.wrappers.ResourceStringWrapper
import com.calvavik.ui.wrappers.TextViewWrapper
import com.calvavik.utils.ErrorUtil

class AccountUpdateEmailActivity : BaseScreenActivity(), EmailChangeView {
    override val titleRes = R.string.account_update_email
    /**
     * Assigned in onCreate. Every override that uses it assumes onCreate has already run;
     * otherwise the lateinit access throws.
     */
    private lateinit var controller: EmailChangePresenter

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountUpdateEmailActivity::class.java)
        }
    }


    override fun onEmailUpdated() {
        ToastUtils.showToast(this, R.string.account_update_email_success)
        finish()
    }

    override fun onFieldFocusChanged(editTextWrapper: EditTextWrapper?) {
        // Only a focus change on the password field triggers validation. A null wrapper makes this
        // comparison false, so nothing is validated.
        if (editTextWrapper?.editText == findViewById<EditText>(R.id.editTextPassword)) {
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
        // Setting the error on the EditText makes Android show an error icon and this message on
        // that field.
        text.error = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initScreen("AccountUpdateEmailActivity", true)
        setContentView(R.layout.activity_account_update_email)

        val passwordField = findViewById<EditText>(R.id.editTextPassword)
        // Masks the password as it is typed. The same view is looked up again below and wrapped
        // for the presenter.
        passwordField.setTransformationMethod(PasswordTransformationMethod())

        val errors = AccountErrorMessages.getInstance(this)
        // The arguments are positional and must keep the presenter's constructor order. The
        // strings are passed as wrapped resource ids, not as resolved text.
        controller = EmailChangePresenter(getContextContainer(), this, errors.accountUpdateErrors,
                TextViewWrapper(findViewById<TextView>(R.id.textViewOldEmail)),
                EditTextWrapper(findViewById<EditText>(R.id.editTextEmail)),
                EditTextWrapper(findViewById<EditText>(R.id.editTextPassword)),
                ButtonWrapper(findViewById<Button>(R.id.buttonSubmit)),
                ResourceStringWrapper(R.string.account_email_old),
                ResourceStringWrapper(R.string.account_email_empty_error),
                ResourceStringWrapper(R.string.account_email_format_error),
                ResourceStringWrapper(R.string.account_password_empty_error),
                ResourceStringWrapper(R.string.account_update_error_email_password),
                LogoutHandler(getContextContainer())
        )

        // Called last, once the layout is set and the presenter holds every wrapped view.
        controller.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopped after the superclass teardown; pause and resume below also forward after their
        // super calls.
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
