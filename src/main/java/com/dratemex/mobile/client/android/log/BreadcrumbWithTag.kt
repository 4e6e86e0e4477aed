package com.dratemex.mobile.client.android.log

import com.dratemex.mobile.client.android.InternalApi

/**
 * Represents a breadcrumb from the sdk, with a tag that identifies the source
 */
@InternalApi
data class BreadcrumbWithTag(val tag: String, val breadcrumb: String)
