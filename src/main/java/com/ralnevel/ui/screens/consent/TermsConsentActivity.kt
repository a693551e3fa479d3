package com.ralnevel.ui.screens.consent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.ui.screens.web.WebActivity
import com.calvavik.ui.screens.BaseActivity
import com.calvavik.ui.screens.proxy.ProxyScreen
import com.calvavik.ui.screens.proxy.ProxyScreenView
import com.calvavik.ui.wrappers.ButtonWrapper

/**
 * Asks the signed-in user to accept the current terms (index in the intent), approved through
 * ConsentPresenter. Terms that are no longer the current ones (error 1101) end with result
 * [RESULT_TERMS_CHANGED], on which Home checks the pending terms again.
 */
class TermsConsentActivity : BaseActivity(), ProxyScreenView {

    private lateinit var presenter: ConsentPresenter
    private lateinit var acceptButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_consent)
        initScreen("TermsConsentActivity", true)
        acceptButton = findViewById(R.id.termsAcceptButton)
        presenter = ConsentPresenter(this,
            ProxyScreen.ScreenArgs(getContextContainer(), intent.getIntExtra(EXTRA_TERMS, 0), ButtonWrapper(acceptButton)))
        findViewById<TextView>(R.id.termsLinkText).setOnClickListener {
            startActivity(WebActivity.createTermsIntent(this))
        }
    }

    override fun onDelayElapsed() {
        findViewById<ProgressBar>(R.id.termsProgress).visibility = View.VISIBLE
    }

    override fun onRequestComplete() {
        findViewById<ProgressBar>(R.id.termsProgress).visibility = View.GONE
        acceptButton.isEnabled = true
    }

    /**
     * True for error 1101 (the terms changed meanwhile); false otherwise, the terms are approved.
     */
    override fun showError(termsChanged: Boolean) {
        if (termsChanged) {
            ToastUtils.showToast(this, R.string.terms_consent_changed)
            setResult(RESULT_TERMS_CHANGED)
        } else {
            setResult(RESULT_OK)
        }
        finish()
    }

    companion object {
        const val RESULT_TERMS_CHANGED = 3601
        private const val EXTRA_TERMS = "current_terms"

        fun createIntent(context: Context, currentTerms: Int): Intent =
            Intent(context, TermsConsentActivity::class.java).putExtra(EXTRA_TERMS, currentTerms)
    }
}
