/*
 * Shows a screen asking the user to allow push notifications for the app. The enable button checks
 * the system notification setting each time it is tapped: if notifications are on, the screen
 * finishes with result code 43; if not, a dialog offers to open the system settings page. The
 * close button finishes without setting a result, the back key is blocked, and the link text opens
 * a privacy web page.
 */
package com.ralnevel.ui.screens.consent

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.NotificationManagerCompat
import app.core.ui.dialog.DialogUtils
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.ui.screens.web.WebActivity
import com.calvavik.ui.screens.BaseActivity

/**
 * Push notification consent asking to the user for consent.
 */
class PushNotificationConsentActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Builds an explicit intent for this screen with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PushNotificationConsentActivity::class.java)
        }
    }

    // Leaving with back is not allowed; a message is shown instead
    override fun onBackPressed() {
        ToastUtils.showToast(this, R.string.push_notification_consent_back_message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notification_consent)
        initScreen("PushNotificationConsentActivity",true)
        findViewById<AppCompatButton>(R.id.enableNotificationsButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Reads the live system state on every tap, so after the user turns notifications
                // on in settings and comes back, a second tap passes this check.
                if (NotificationManagerCompat.from(this@PushNotificationConsentActivity).areNotificationsEnabled()) {
                    // This is the only place a result is set, so the caller can tell consent apart
                    // from closing the screen.
                    setResult(43)
                    finish()
                } else {
                    val builder = AlertDialog.Builder(this@PushNotificationConsentActivity)
                        .setMessage(R.string.push_notification_consent_update_settings_dialog_message)
                        .setPositiveButton(R.string.push_notification_consent_update_settings_dialog_ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface, i: Int) {

                                    val intent: Intent
                                    // From API 26 the app's own notification settings page exists
                                    // and takes the package as an extra; older versions open the
                                    // general app details page, addressed by a package URI
                                    // instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                                    } else {
                                        intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.data = Uri.fromParts(
                                            "package",
                                            packageName,
                                            null
                                        )
                                    }
                                    // This screen stays open underneath, and nothing re-checks on
                                    // return, so the user must tap enable again.
                                    startActivity(intent)
                                }

                            })
                        .setNegativeButton(
                            R.string.push_notification_consent_update_settings_dialog_cancel,
                            null
                        )
                    DialogUtils.showDialog(builder, this@PushNotificationConsentActivity)
                }
            }
        })
        findViewById<AppCompatButton>(R.id.closeButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // No result is set, so the caller gets the default canceled result.
                finish()
            }
        })
        findViewById<TextView>(R.id.webLinkText).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The privacy page opens on top, and this screen remains when the user returns.
                startActivity(WebActivity.createPrivacyIntent(this@PushNotificationConsentActivity))
            }
        })
    }
}
