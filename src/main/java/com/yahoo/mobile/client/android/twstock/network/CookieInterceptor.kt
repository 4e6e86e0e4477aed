/*
 * Adds the signed-in account's cookie string as a Cookie header on each outgoing request. When
 * that string is empty, the request goes out unchanged.
 */
package com.yahoo.mobile.client.android.twstock.network

import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val cookies = AccountHelper.cookies.takeIf { it.isNotEmpty() }

        val builder = chain.request().newBuilder()

        cookies?.let {
            builder.addHeader("Cookie", it)
        }

        return chain.proceed(builder.build())
    }
}
