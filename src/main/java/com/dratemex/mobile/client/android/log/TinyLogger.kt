package com.dratemex.mobile.client.android.log

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi

/**
 * Minimalist sdk level logging interface
 */
@InternalApi
interface TinyLogger {

    /**
     * Breadcrumbs go to the info level by default. Implementations override this to send them
     * elsewhere.
     */
    fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag) {
        Log.i(breadcrumbWithTag.tag, breadcrumbWithTag.breadcrumb)
    }

    /**
     * Log an error message as a [Log.e]
     *
     * @param tag identifies the module that raised the log
     * @param msg the error message to be logged
     */
    fun logE(tag: String, msg: String) {
        //Java.lang.Throwable prints stack trace including the current line of execution.
        //We create a Throwable during logging to provide a small stack trace.
        logE(tag, msg, TinyLoggerHelperException(msg))
    }

    /**
     * Log an error as a [Log.e]
     *
     * @param tag identifies the module that raised the log
     * @param msg the error message
     * @param e the exception that was caught
     */
    fun logE(tag: String, msg: String, e: Throwable) {
        // Both logE overloads end here, because the two-argument form passes a synthetic
        // exception. Overriding this one covers both.
        Log.e(tag, msg, e)
    }

    @InternalApi
    class TinyLoggerHelperException(msg: String) : Exception(msg)
}
