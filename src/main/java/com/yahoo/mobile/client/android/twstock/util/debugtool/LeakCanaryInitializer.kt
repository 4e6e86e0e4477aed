/*
 * Contract for a setup step with no parameters whose default does nothing.
 */
package com.yahoo.mobile.client.android.twstock.util.debugtool

interface LeakCanaryInitializer {
    fun init() {}
}
