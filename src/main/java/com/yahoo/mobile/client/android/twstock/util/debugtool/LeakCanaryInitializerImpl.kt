/*
 * Implementation that only delegates to the interface's default init, which does nothing.
 */
package com.yahoo.mobile.client.android.twstock.util.debugtool

class LeakCanaryInitializerImpl : LeakCanaryInitializer {
    override fun init() {
        super.init()
    }
}
