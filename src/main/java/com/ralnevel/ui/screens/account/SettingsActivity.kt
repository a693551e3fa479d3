/*
 * Runs the account settings screen. It wires clicks for the email, password,
 * notification-settings, newsletter, admin FCM-token and unsubscribe rows, and hands newsletter
 * work to a NewsletterPresenter created in onCreate. The presenter calls back through the
 * NewsletterView methods: showAccountState picks which rows are visible, and setLoading and
 * hideProgress drive the newsletter progress bar and switch. Lifecycle callbacks forward to the
 * presenter: onResume reloads user details, onPause calls onStop and onDestroy cancels its
 * actions. The FCM token is fetched asynchronously before being passed to the share helper.
 */
package com.ralnevel.ui.screens.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.ralnevel.R
import com.ralnevel.account.errors.AccountErrorMessages
import com.calvavik.api.v2.ralnevel.model.User
import com.calvavik.api.v2.ralnevel.model.UserRole
import com.calvavik.firebase.FcmTokenSharer
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ResourceStringWrapper
import com.calvavik.utils_common.ErrorLogger
import app.core.ui.util.setVisible
import app.core.util.ui.ToastUtils
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseScreenActivity(), Handler.Callback, NewsletterView, View.OnClickListener {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }

    // Assigned in onCreate; onResume, onPause, onDestroy and the switch listeners all read it, so
    // it must be set before any of them run.
    private lateinit var controller: NewsletterPresenter

    override val titleRes: Int = R.string.account_settings

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initScreen("ParametersActivity", true)

        setContentView(R.layout.activity_settings)

        val errors = AccountErrorMessages.getInstance(this)

        textViewUpdateEmail.setOnClickListener(this)
        textViewUpdatePassword.setOnClickListener(this)
        textViewNotificationSettings.setOnClickListener(this)
        layoutNewsletterRow.setOnClickListener(this)
        textViewDebugFCMTokenAdmin.setOnClickListener(this)
        textViewUnsubscribe.setOnClickListener(this)

        // The presenter gets this activity as its view, plus separate error messages and fallback
        // strings for signing up to and unsubscribing from the newsletter.
        controller = NewsletterPresenter(
                getContextContainer(),
                this,
                errors.newsletterSignupErrors,
                ResourceStringWrapper(R.string.account_newsletter_signup_not_subscribed),
                errors.newsletterUnsignErrors,
                ResourceStringWrapper(R.string.account_newsletter_unsign_not_unubscribed))
        controller.refreshAccountState()

        // Re-enables the newsletter progress bar shortly after creation
        Handler(this).sendEmptyMessageDelayed(1000, 100)
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.cancelActions()
    }

    override fun onPause() {
        super.onPause()
        controller.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the user and resets the newsletter row: the error icon is hidden,
        // and the progress bar is enabled and shown until hideProgress or setLoading changes it.
        controller.fetchUserDetails()
        imageViewErrorNewsletter.setVisible(false)
        progressNewsletter.isEnabled = true
        progressNewsletter.setVisible(true)
    }

    override fun showAccountState(user: User?, connectedToAccount: Boolean, socialLinkedAccount: Boolean) {
        // The listener is attached again on every call, so each toggle passes the new checked
        // value to updateSubscription.
        switchNewsletter.setOnCheckedChangeListener { _, isChecked -> controller.updateSubscription(isChecked) }

        // The email and password options appear only for a connected account that is not linked
        // to a social login.
        val showEditAccountOptions = connectedToAccount && !socialLinkedAccount
        textViewUpdateEmail.setVisible(showEditAccountOptions)
        textViewUpdatePassword.setVisible(showEditAccountOptions)
        // A null user, or a null, empty or whitespace-only email, hides the newsletter row.
        layoutNewsletterRow.setVisible(!user?.email.isNullOrBlank())

        // With a null user the role compares as null, so the admin debug row stays hidden.
        val isAdmin = user?.userRole == UserRole.ADMIN
        textViewDebugFCMTokenAdmin.setVisible(isAdmin)

        textViewUnsubscribe.setVisible(connectedToAccount)
    }

    override fun showError(errorMessage: String) {
        ToastUtils.showToastText(this, errorMessage)
    }

    override fun setLoading(isLoadingViewShown: Boolean) {
        // The progress bar is disabled on every call, and only a true argument also swaps it for
        // the error icon.
        progressNewsletter.isEnabled = false
        if (isLoadingViewShown) {
            progressNewsletter.setVisible(false)
            imageViewErrorNewsletter.setVisible(true)
        }
    }

    override fun hideProgress() {
        progressNewsletter.setVisible(false)
        // Once loading ends, the switch shows the controller's subscription state.
        // Set without the listener: only the user's own taps send a request.
        switchNewsletter.setOnCheckedChangeListener(null)
        switchNewsletter.isChecked = controller.isSubscribed
        switchNewsletter.setOnCheckedChangeListener { _, isChecked -> controller.updateSubscription(isChecked) }
        switchNewsletter.setVisible(true)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Only the what value 1000 posted from onCreate is handled. Returning false lets the
        // Handler's own handleMessage run as well.
        if (msg.what == 1000) {
            progressNewsletter.isEnabled = true
        }
        return false
    }

    override fun onClick(v: View) {
        when (v) {
            textViewNotificationSettings -> {
                val intent = Intent()
                when {
                    // Greater than N_MR1 means API level 26 and up, which use the platform
                    // constants. Older versions get the raw action string with package and uid
                    // extras.
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 -> {
                        intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
                    }
                    else -> {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    }
                }
                // If the settings screen cannot be launched, the exception message is logged and
                // the click ends quietly.
                try {
                    launchIntent(intent)
                } catch (e: Exception) {
                    ErrorLogger.logError(e.message)
                }

            }
            textViewUpdateEmail -> {
                startActivity(AccountUpdateEmailActivity.createIntent(this))
            }
            textViewUpdatePassword -> {
                startActivity(AccountUpdatePasswordActivity.createIntent(this))
            }
            textViewDebugFCMTokenAdmin -> {
                this@SettingsActivity.fetchFcmToken { fcmToken, instanceId ->
                    FcmTokenSharer(this@SettingsActivity, fcmToken, instanceId).onShareButtonClicked()
                }
            }
            textViewUnsubscribe -> {
                val user: User? = controller.user
                // A null user or email is sent as an empty value in the mail body.
                val userMail = user?.email ?: ""
                // The URI is "mailto:" plus the recipient resource, then subject and body query
                // parts. The body string is formatted with the user id and the email in that
                // order, and a missing user id also becomes an empty string.
                var mailUri = "mailto:"
                mailUri += getString(R.string.unsubscribe_mail_to)
                mailUri += "?subject=${getString(R.string.unsubscribe_mail_subject)}&body="
                mailUri += getString(R.string.unsubscribe_mail_body, user?.userId ?: "", userMail)

                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(mailUri))
                launchIntent(intent)

            }
        }
    }

    // The token request is asynchronous. The callback runs once the task completes, whether it
    // succeeded or failed.
    private fun fetchFcmToken(callback: (fcmToken: String, instanceId: String) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener(callback))
    }

    private class FcmTokenListener(val callback: (fcmToken: String, instanceId: String) -> Unit) : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            var instanceId = ""
            var fcmToken = ""
            if (task.isSuccessful) {
                fcmToken = task.result ?: ""
                // The instance id is the token text before the first colon: "abc:xyz" gives "abc",
                // and a token without a colon gives "". A failed task or a null result leaves both
                // values empty.
                instanceId = fcmToken.substringBefore(':', "")
            }
            callback(fcmToken, instanceId)
        }
    }
}
