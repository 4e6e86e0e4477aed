/*
 * Sends exceptions the SDK swallows to Android's error log through a replaceable singleton, so
 * callers use the static logException while a subclass can override _logException.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log

/**
 * Handles exceptions that need to be logged but otherwise eaten by the SDK.
 */
open class Debug {
    /**
     * This exists purely as an instance point in order to be overridden as needed.
     */
    companion object {
        /**
         * Reassigning this redirects every later logException call.
         */
        var instance: Debug = Debug()
        fun logException(tag: String?, debugMessage: String?, tr: Throwable) =
            instance._logException(tag, debugMessage, tr)
    }

    /**
     * Logs an exception for the purposes of debug.
     */
    open fun _logException(tag: String?, debugMessage: String?, tr: Throwable) {
        Log.e(tag, debugMessage, tr)
    }
}
