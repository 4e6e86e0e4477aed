/*
 * Gives background code one shared set of tools through Global.shared: the IO dispatcher, the main
 * dispatcher that runs at once when already on the main thread, a wall clock and the analytics
 * object.
 */
package com.quatador.mobile.ads.sponsoredmoments

import com.quatador.mobile.ads.sponsoredmoments.analytics.Analytics
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * What the SDK's background work shares: its dispatchers, its clock and its analytics.
 */
class Global {
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    val mainImmediateDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
    val timeProvider: TimeProvider = TimeProvider()
    val analytics: Analytics = Analytics

    class TimeProvider {
        fun currentTimeMillis(): Long = System.currentTimeMillis()
    }

    companion object {
        /**
         * Exposes shared to Java as a static getter on Global.
         */
        @JvmStatic
        val shared = Global()
    }
}
