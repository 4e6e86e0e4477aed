/*
 * Base for screen views given to Tracker.logScreenView, which logs name and paramMap under spaceId
 * and leaves breadCrumb as a crash breadcrumb.
 */
package com.yahoo.mobile.client.android.twstock.tracking

abstract class Yi13nScreenView {
    abstract val name: String
    abstract val spaceId: Long
    abstract val paramMap: Map<String, String?>
    open val breadCrumb: String
        get() = "name: $name"
}
