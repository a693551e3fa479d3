package com.calvavik.ui.screens.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calvavik.ui.screens.BaseScreenActivity
import com.ralnevel.R

/**
 * The consent a new account gives to the terms and the privacy policy: a box to check, links to
 * both pages, and the button that comes back to the calling screen with RESULT_OK.
 */
abstract class ConsentScreen : BaseScreenActivity() {

    abstract fun openPrivacy(context: Context)

    abstract fun openTerms(context: Context)

    /**
     * Whether the account is made through Facebook rather than with an e-mail address.
     */
    val isFacebookFlow: Boolean
        get() = intent?.getBooleanExtra(EXTRA_FACEBOOK_FLOW, false) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_activity_consent)
        findViewById<View>(R.id.buttonValidate).isEnabled = false
        findViewById<View>(R.id.buttonValidate).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_NEWSLETTER,
                    intent?.getBooleanExtra(EXTRA_NEWSLETTER, false) ?: false)
                    .putExtra(EXTRA_FACEBOOK_FLOW, isFacebookFlow))
            finishAnimated()
        }
        findViewById<View>(R.id.ui_consent_privacy).setOnClickListener { openPrivacy(this) }
        findViewById<View>(R.id.ui_consent_terms).setOnClickListener { openTerms(this) }
    }

    companion object {
        private const val EXTRA_FACEBOOK_FLOW = "consent_facebook_flow"
        private const val EXTRA_NEWSLETTER = "consent_newsletter"
        private const val EXTRA_POPUP = "consent_popup"

        /** Whether the accepted consent (the screen's result) was given for a Facebook account. */
        fun isFacebookFlow(result: Intent?) = result?.getBooleanExtra(EXTRA_FACEBOOK_FLOW, false) ?: false

        fun putExtras(intent: Intent, isFacebookFlow: Boolean, newsletter: Boolean, isPopup: Boolean) {
            intent.putExtra(EXTRA_FACEBOOK_FLOW, isFacebookFlow)
            intent.putExtra(EXTRA_NEWSLETTER, newsletter)
            intent.putExtra(EXTRA_POPUP, isPopup)
        }
    }
}
