package com.calvavik.ui.screens.web

import android.os.Bundle
import android.webkit.WebViewClient
import app.core.ui.controllers.web.WebViewController
import com.calvavik.api.v2.main.oauth.HTTPMethod
import com.calvavik.ui.screens.BaseScreenActivity
import com.ralnevel.R

/**
 * A screen showing the web page of its intent (extras "url", "http_method" as an HTTPMethod
 * ordinal, "post_data", "title") in the WebViewController it creates, put in the
 * ui_fragment_container of [layoutRes].
 */
abstract class BaseWebActivity : BaseScreenActivity() {

    /**
     * What the pages are loaded with.
     */
    class ApiApp {
        /**
         * Keeps the links of the page inside the web view.
         */
        fun getController(): WebViewClient = WebViewClient()
    }

    protected open val layoutRes: Int = R.layout.ui_activity_fragment

    abstract override fun createFragment(): WebViewController

    override fun getContentLayoutRes(): Int = layoutRes

    fun getApiApp(): ApiApp = ApiApp()

    fun getUrl(): String? = intent?.getStringExtra("url")

    fun getHttpMethod(): HTTPMethod? {
        val ordinal = intent?.getIntExtra("http_method", -1) ?: -1
        return HTTPMethod.values().getOrNull(ordinal)
    }

    fun getPostData(): String? = intent?.getStringExtra("post_data")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.getStringExtra("title")?.let { title = it }
    }
}
