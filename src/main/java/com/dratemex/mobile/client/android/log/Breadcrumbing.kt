package com.dratemex.mobile.client.android.log

import com.dratemex.mobile.client.android.InternalApi

/**
 * An object that describes itself in a breadcrumb for the logs.
 */
@InternalApi
interface Breadcrumbing {
    val breadcrumbWithTag: BreadcrumbWithTag
}
