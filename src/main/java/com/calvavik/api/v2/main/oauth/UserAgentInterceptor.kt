/*
 * Adds a User-Agent header, computed by AppInfoUtil from the given ContextContainer, to every
 * request that passes through this OkHttp interceptor.
 */
package com.calvavik.api.v2.main.oauth

import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.utils_common.AppInfoUtil
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(contextContainer: ContextContainer) : Interceptor {
    // Built once, on the first request
    private val userAgent by lazy { AppInfoUtil.getUserAgent(contextContainer) }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build()
        )
    }
}
