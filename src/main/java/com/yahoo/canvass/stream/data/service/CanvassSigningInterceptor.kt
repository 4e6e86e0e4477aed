/*
 * Applies the OAuth signing of SigningInterceptor only to requests whose full URL begins with
 * allowedUrl. Any other request goes on unsigned, and the consumer is handed to the superclass,
 * which does the signing.
 */
package com.yahoo.canvass.stream.data.service

import okhttp3.Interceptor
import okhttp3.Response
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer
import se.akerfeldt.okhttp.signpost.SigningInterceptor

/**
 * OkHttp Interceptor used to Sign a given HTTP Request
 *
 * Subclass of okhttp-signpost's SigningInterceptor
 */
class CanvassSigningInterceptor(private val allowedUrl: String, consumer: OkHttpOAuthConsumer) : SigningInterceptor(consumer) {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestUrl = request.url.toString()
        if (!requestUrl.startsWith(allowedUrl)) {
            return chain.proceed(request)
        }
        return super.intercept(chain)
    }
}
