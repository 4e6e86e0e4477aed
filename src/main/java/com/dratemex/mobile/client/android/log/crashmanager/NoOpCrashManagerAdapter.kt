/*
 * Used when crash reporting is off: breadcrumbs and handled errors go only to Logcat at info
 * level, under one fixed tag.
 */
package com.dratemex.mobile.client.android.log.crashmanager

import android.util.Log

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.BreadcrumbWithTag

@InternalApi
class NoOpCrashManagerAdapter : CrashManagerAdapter {
    @InternalApi
    companion object {
        const val TAG = "NoOpYCMAdapter"
    }

    override fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag) {
        Log.i(TAG, "logBreadCrumb: $breadcrumbWithTag")
    }

    override fun logE(
        tag: String,
        msg: String,
        e: Throwable
    ) {
        // The throwable is logged through its string form only, so no stack trace is printed.
        Log.i(TAG, "logE: tag: $tag, msg: $msg: throwable: $e")
    }
}
