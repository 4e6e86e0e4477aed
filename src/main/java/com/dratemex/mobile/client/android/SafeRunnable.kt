/*
 * Runs the subclass's safeRun() work through run(), catching any Exception it throws and logging
 * it with the injected logger instead of letting it propagate; the logger defaults to the shared
 * TinyLoggerBase instance.
 */
package com.dratemex.mobile.client.android

import com.dratemex.mobile.client.android.log.TinyLogger
import com.dratemex.mobile.client.android.log.TinyLoggerBase

/**
 * Convenience [Runnable] that wraps [safeRun] in a try/catch
 *
 */
@InternalApi
abstract class SafeRunnable @JvmOverloads constructor(private val tinyLogger: TinyLogger = TinyLoggerBase.INSTANCE) :
    Runnable {
    /**
     * Final, so subclasses cannot bypass the catch; Errors are not Exceptions and still propagate.
     */
    final override fun run() {
        try {
            safeRun()
        } catch (e: Exception) {
            tinyLogger.logE(SAFE_RUNNABLE_TAG, "SafeRunnable Top level handler caught", e)
        }
    }

    protected abstract fun safeRun()

    @InternalApi
    companion object {
        const val SAFE_RUNNABLE_TAG = "SafeRunnable"
    }
}
