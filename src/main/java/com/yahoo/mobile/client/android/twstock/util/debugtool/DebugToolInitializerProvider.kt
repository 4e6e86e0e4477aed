/*
 * Builds one shared FlipperInitializer and LeakCanaryInitializer on first access and exposes both
 * as static fields for Java callers.
 */
package com.yahoo.mobile.client.android.twstock.util.debugtool

object DebugToolInitializerProvider {

    @JvmStatic
    val flipperInitializer: FlipperInitializer

    @JvmStatic
    val leakCanaryInitializer: LeakCanaryInitializer

    init {
        flipperInitializer = FlipperInitializerImpl()
        leakCanaryInitializer = LeakCanaryInitializerImpl()
    }
}
