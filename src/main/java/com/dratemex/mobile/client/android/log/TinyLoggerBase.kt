package com.dratemex.mobile.client.android.log

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base [TinyLogger]. Logs incoming [logE] to a list of listeners.
 * Also logs to the wrapped [TinyLogger].
 */
@InternalApi
class TinyLoggerBase @JvmOverloads constructor(
    private val tinyLogger: TinyLogger = object : TinyLogger {}
) : TinyLogger {

    @InternalApi
    companion object : TinyLogger {
        const val TAG = "TinyLoggerBase"
        /**
         * Mutable, so the process-wide logger can be swapped. The companion forwards each call to
         * whatever INSTANCE holds at call time.
         */
        var INSTANCE = TinyLoggerBase()

        override fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag) {
            INSTANCE.logBreadcrumbWithTag(breadcrumbWithTag)
        }

        override fun logE(tag: String, msg: String) {
            INSTANCE.logE(tag, msg)
        }

        override fun logE(tag: String, msg: String, e: Throwable) {
            INSTANCE.logE(tag, msg, e)
        }
    }

    //note: listener order matters (e.g.: chain of decorators). This is why we use a List instead of a Set
    private val listeners = CopyOnWriteArrayList<TinyLoggerListener>()

    /**
     * Add a [tinyLoggerListener] to the list
     */
    fun addListener(tinyLoggerListener: TinyLoggerListener) {
        listeners.add(tinyLoggerListener)
    }

    /**
     * Clear all listeners
     */
    fun clear() {
        listeners.clear()
    }

    override fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag) {
        tinyLogger.logBreadcrumbWithTag(breadcrumbWithTag)
        // The wrapped logger runs first and outside any try, so its exception reaches the caller.
        // Each listener's failure is isolated so later listeners still run.
        listeners.forEach {
            try {
                it.logBreadcrumbWithTag(breadcrumbWithTag)
            } catch (e: Exception) {
                logFallback(TAG, "exception in a listener. $breadcrumbWithTag. Listener = $it", e)
            }
        }
    }

    /**
     * remove a listener from the list
     */
    fun removeListener(tinyLoggerListener: TinyLoggerListener) {
        listeners.remove(tinyLoggerListener)
    }

    // Exceptions are swallowed here. The inherited two-argument logE also reaches this override.
    override fun logE(tag: String, msg: String, e: Throwable) {
        try {
            logToAll(tag, msg, e)
        } catch (e2: Exception) {
            //propagating an exception could risk an infinite loop with client exception handling
            logFallback(TAG, "failure in LogE. original tag=$tag original msg= $msg", e2)
        }
    }

    private fun logToAll(tag: String, msg: String, e: Throwable) {
        // If the wrapped logger throws, no listener sees this message and the failure goes to
        // logFallback.
        tinyLogger.logE(tag, msg, e)
        listeners.forEach {
            try {
                it.logE(tag, msg, e)
            } catch (e1: Exception) {
                //propagating an exception could risk an infinite loop with client exception handling
                logFallback(TAG, "exception in a listener. orig msg= $msg. listener exception = $e1. Listener = $it", e1)
            }
        }
    }

    // Goes to Log.w as a last resort, so a failing wrapped logger cannot recurse back into logE.
    private fun logFallback(tag: String, msg: String, e: Exception) {
        try {
            tinyLogger.logE(tag, msg, e)
        } catch (e1: Exception) {
            //ok. We tried.
            Log.w(tag, "could not log to tinyLogger. Lost msg=$msg", e1)
        }
    }
}
