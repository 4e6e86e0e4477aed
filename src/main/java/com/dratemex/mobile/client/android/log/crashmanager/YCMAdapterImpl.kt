/*
 * Sends breadcrumbs and handled exceptions to YCrashManager, and sets a fixed tag each time an
 * instance is created.
 */
package com.dratemex.mobile.client.android.log.crashmanager

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.BreadcrumbWithTag
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Implementation of [CrashManagerAdapter] interface realization calls of crash manager methods
 */
@InternalApi
class YCMAdapterImpl : CrashManagerAdapter {

    init {
        YCrashManager.setTag(
        "video_sdk_android",
        "10.10.3")
    }

    override fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag) {
        // Joins tag and text as "tag: text", so tag player with breadcrumb started becomes
        // "player: started".
        YCrashManager.leaveBreadcrumb(breadcrumbWithTag.tag + ": " + breadcrumbWithTag.breadcrumb)
    }

    override fun logE(
        tag: String,
        msg: String,
        e: Throwable
    ) {
        // The breadcrumb is left before the exception is reported, so its context comes first; a
        // null message appears as the text null.
        YCrashManager.leaveBreadcrumb(
            "logging handled exception: tag=" + tag + " msg=" + msg + ", exception msg = " +
                e.message)
        YCrashManager.logHandledException(e)
    }
}
