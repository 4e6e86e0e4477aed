/*
 * Contract for Context-based setup plus an optional OkHttp interceptor; init does nothing by
 * default.
 */
package com.yahoo.mobile.client.android.twstock.util.debugtool

import android.content.Context
import okhttp3.Interceptor

interface FlipperInitializer {
    fun init(context: Context) {}
    val okhttpInterceptor: Interceptor?
}
