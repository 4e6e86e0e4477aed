/*
 * Keeps one process-wide CrashManagerAdapter that starts as the no-op adapter.
 * initCrashManagerAdapter replaces it, and CRASHMANAGERADAPTER returns whichever adapter was set
 * last.
 */
package com.dratemex.mobile.client.android.log.crashmanager

import com.dratemex.mobile.client.android.InternalApi

/**
 * Factory construct for [CrashManagerAdapter]
 */
@InternalApi
object CrashManagerAdapterFactory {

    private var crashManagerAdapter: CrashManagerAdapter = createAdapter(false)

    private fun createAdapter(
        useYCM: Boolean
    ): CrashManagerAdapter {
        if (useYCM) {
            return YCMAdapterImpl()
        }
        return NoOpCrashManagerAdapter()
    }

    val CRASHMANAGERADAPTER: CrashManagerAdapter
        get() = crashManagerAdapter

    /**
    * Method to initialize [CrashManagerAdapter]
    */
    fun initCrashManagerAdapter(useYCM: Boolean) {
        // Each call builds a new adapter, so passing true again creates another YCMAdapterImpl and
        // sets its tag again.
        crashManagerAdapter = createAdapter(useYCM)
    }
}
