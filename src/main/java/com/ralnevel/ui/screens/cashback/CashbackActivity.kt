/*
 * Screen that shows a cashback footer with one phrase coloured and hands the merchant id and the
 * cashback button to a presenter. The presenter is started in onCreate and also gets pause, stop
 * and destroy forwarded after the superclass call. When the presenter asks for a URL, loadUrl logs
 * an "open_plp" analytics event and opens the URL in an external viewer.
 */
package com.ralnevel.ui.screens.cashback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.core.BaseApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralnevel.R
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ButtonWrapper
import com.calvavik.utils.IntentDelegate
import com.calvavik.utils_common.DeviceUtils

class CashbackActivity : BaseScreenActivity(), CashbackView {
    companion object intents {
        /**
         * Backs the merchantId extension property on Intent, stored under the key "merchantId".
         */
        private val merchantIdDelegate = IntentDelegate.Int("merchantId")

        // Merchant id carried as an extra of the launching intent
        private var Intent.merchantId by merchantIdDelegate

        /**
         * The default of -1 marks no merchant; loadUrl adds merchant_id to the event only for
         * positive ids.
         */
        fun createIntent(context: Context, merchantId: Int = -1): Intent {
            return Intent(context, CashbackActivity::class.java).apply {
                this.merchantId = merchantId
            }
        }
    }

    private lateinit var controller: CashbackPresenter

    override val titleRes: Int = R.string.cashback_screen_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cashback)

        initScreen("CashbackActivity", true)

        val coloredPhrase = getString(R.string.cashback_footer_colored)
        val footerTextView = findViewById<TextView>(R.id.textViewFooter)
        val all = footerTextView.getText()
        // startIndex holds where the coloured phrase begins in the footer text and endIndex where
        // it ends. The span colours that range, when the phrase is there.
        val startIndex = all.indexOf(coloredPhrase)
        val endIndex = startIndex + coloredPhrase.length
        val footerText = SpannableString(all)
        val colorIndigo = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.theme)
        // If the phrase is missing, indexOf gives -1 and the footer is shown uncoloured. For
        // example, a 9-character phrase found at 5 is coloured over 5 to 14.
        if (startIndex >= 0) footerText.setSpan(ForegroundColorSpan(colorIndigo), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.textViewFooter).text = footerText

        val container = contextContainer
        val merchantId = intent.merchantId
        val cashbackButton = findViewById<Button>(R.id.buttonCashback)
        val data = CashbackPresenter.CashbackArgs(container, merchantId, ButtonWrapper(cashbackButton))
        controller = CashbackPresenter(this, data)
        // The presenter is started once, at creation, rather than on each visible start.
        controller.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()

        controller.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        controller.onPause()
    }

    override fun onStop() {
        super.onStop()

        controller.onStop()
    }

    override fun loadUrl(url: String?) {
        // A null URL is ignored: nothing is logged and no viewer opens.
        if (url == null) {
            return
        }

        val bundle = Bundle()

        if (intent.merchantId > 0) {
            bundle.putInt("merchant_id", intent.merchantId)
        }

        // The device fingerprint is always logged, with or without a merchant id.
        bundle.putString("fingerprint", DeviceUtils.getFingerprint(contextContainer))

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.logEvent("open_plp", bundle)

        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
