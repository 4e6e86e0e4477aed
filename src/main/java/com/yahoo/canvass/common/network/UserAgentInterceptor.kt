/*
 * Puts the User-Agent string given at construction on each request passing through the chain.
 */
package com.yahoo.canvass.common.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the given User-Agent on every request.
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any User-Agent already set rather than adding a second one.
        val request = chain.request().newBuilder().header("User-Agent", userAgent).build()
        return chain.proceed(request)
    }
}
