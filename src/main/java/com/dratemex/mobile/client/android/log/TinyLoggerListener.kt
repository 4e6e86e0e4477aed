/*
 * Two callbacks receive what the logger emits: tagged breadcrumbs, and error messages with their
 * tag and throwable.
 */
package com.dratemex.mobile.client.android.log

import com.dratemex.mobile.client.android.InternalApi

/**
 * Receives what the [TinyLoggerBase] logs.
 */
@InternalApi
interface TinyLoggerListener {
    fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag)

    fun logE(tag: String, msg: String, e: Throwable)
}
