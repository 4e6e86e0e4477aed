/*
 * OkHttp interceptor that rebuilds each outgoing request with any fixed headers and the account
 * cookies, then passes it down the chain.
 */
package com.yahoo.mobile.client.android.twstock.network

import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import okhttp3.Interceptor
import okhttp3.Response

class CgConnectionInterceptor(val basicHeaders: MutableMap<String, String>? = null) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        // takeIf turns an empty cookie string into null, so no blank Cookie header is sent.
        val cookies: String? = AccountHelper.cookies.takeIf { it.isNotEmpty() }

        val requestBuilder = chain.request().newBuilder().apply {
            basicHeaders?.forEach {
                // addHeader appends, so a key already on the request carries both values.
                addHeader(it.key, it.value)
            }
            cookies?.let {
                addHeader("Cookie", it)
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
