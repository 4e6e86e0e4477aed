/*
 * Implementation whose init does no work; okhttpInterceptor stays null because only this class can
 * set it.
 */
package com.yahoo.mobile.client.android.twstock.util.debugtool

import android.content.Context
import okhttp3.Interceptor

class FlipperInitializerImpl : FlipperInitializer {
    override fun init(context: Context) {
    }

    override var okhttpInterceptor: Interceptor? = null
        private set

}
