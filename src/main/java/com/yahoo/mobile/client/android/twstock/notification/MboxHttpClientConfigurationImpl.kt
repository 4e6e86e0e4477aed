/*
 * Adjusts the message box library's OkHttp client. The debug tool's network interceptor is added
 * only when the build type enables the debug tool and that interceptor exists; otherwise the
 * builder is left as it is.
 */
package com.yahoo.mobile.client.android.twstock.notification

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.mbox.listener.MboxHttpClientConfiguration
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.android.twstock.util.debugtool.DebugToolInitializerProvider

import okhttp3.OkHttpClient

@StabilityInferred(parameters = 1)
class MboxHttpClientConfigurationImpl : MboxHttpClientConfiguration {

    override fun applyTo(builder: OkHttpClient.Builder) {
        if (EnvironmentUtils.buildType.isDebugToolEnabled) {
            builder.apply {
                DebugToolInitializerProvider.flipperInitializer.okhttpInterceptor?.also {
                    // As a network interceptor, it sees each request actually sent over the
                    // network, including redirects.
                    addNetworkInterceptor(it)
                }
            }
        }
    }
}
