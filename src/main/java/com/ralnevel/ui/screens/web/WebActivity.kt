/*
 * Shows a web page in a WebViewController built from the URL, HTTP method and post data returned
 * by BaseWebActivity's accessors, and tracks a page view each time the screen resumes. The
 * companion builds intents for the legal, privacy and terms pages. Each sets the url, trackingTag,
 * title and http_method extras, and onResume reads trackingTag back as the tag for the page view.
 */
package com.ralnevel.ui.screens.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.ui.controllers.web.WebViewController
import com.ralnevel.R
import com.calvavik.api.v2.main.oauth.HTTPMethod
import com.calvavik.api.v2.ralnevel.general.MRUtil
import com.calvavik.ui.screens.web.BaseWebActivity

class WebActivity : BaseWebActivity() {

    override fun createFragment(): WebViewController {
        val url = getUrl()
        val httpMethod = getHttpMethod()
        // With no URL or method there is no page to load, so the screen fails at once with
        // IllegalStateException.
        if (url == null || httpMethod == null) throw IllegalStateException()

        // Config takes its arguments by position, so the null, the API controller, the post data
        // and the trailing true must stay in this order.
        return WebViewController(
            this, WebViewController.Config(
                getContextContainer()
                , null
                , getApiApp().getController()
                , url
                , getPostData()
                , httpMethod
                , true))
    }

    protected override val layoutRes = R.layout.activity_web

    override fun onCreate(savedInstanceState: Bundle?) {
        // initScreen runs before super.onCreate, so the screen name and flag are already set when
        // the base class's creation runs.
        initScreen("WebActivity", false)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The tag is null for an intent built without trackingTag, and no page view is sent at all
        // while pageTracker is null.
        val tracker = intent?.getStringExtra("trackingTag")
        pageTracker?.trackPageViewWithUrl(getContextContainer(), getUrl(), tracker)
    }

    companion object {
        fun createLegalIntent(packageContext: Context): Intent =
            Intent(packageContext, WebActivity::class.java)
                .apply {
                    // Each page path is appended to the shared MRUtil.URL_MR base.
                    putExtra("url", MRUtil.URL_MR + "mentions-legales-mobile.php")
                    putExtra("trackingTag", "legal")
                    putExtra("title", packageContext.getString(R.string.submenu_legal))
                    // The method is sent as its enum ordinal, so reordering HTTPMethod changes
                    // which method the receiving side decodes.
                    putExtra("http_method", HTTPMethod.GET.ordinal)
                }

        fun createPrivacyIntent(packageContext: Context): Intent =
            Intent(packageContext, WebActivity::class.java)
                .apply {
                    putExtra("url", MRUtil.URL_MR + "m-legal-standalone.php")
                    putExtra("trackingTag", "privacy")
                    putExtra("title", packageContext.getString(R.string.submenu_privacy))
                    putExtra("http_method", HTTPMethod.GET.ordinal)
                }

        fun createTermsIntent(packageContext: Context): Intent =
            Intent(packageContext, WebActivity::class.java)
                .apply {
                    putExtra("url", MRUtil.URL_MR + "usage-standalone.php")
                    putExtra("trackingTag", "terms")
                    putExtra("title", packageContext.getString(R.string.submenu_terms))
                    putExtra("http_method", HTTPMethod.GET.ordinal)
                }
    }
}
