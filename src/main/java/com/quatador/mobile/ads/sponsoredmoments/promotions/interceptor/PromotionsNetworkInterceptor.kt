/*
 * Provides an OkHttp interceptor that forwards each request down the chain unchanged and returns
 * the response as received.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.interceptor

import android.os.SystemClock
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The constructor is private, so instances come only from create().
 */
class PromotionsNetworkInterceptor private constructor() : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // Timestamps around the request are taken but not used
        SystemClock.elapsedRealtime()
        val response = chain.proceed(chain.request())
        SystemClock.elapsedRealtime()

        return  response
    }
    companion object {
        @JvmStatic
        fun create(): PromotionsNetworkInterceptor {
            return PromotionsNetworkInterceptor()
        }
    }
}
