package com.yahoo.mobile.client.android.mbox.listener

/** Hands the inbox's screen views and events to the host app's analytics. */
interface MboxTrackingDelegate {
    fun logEvent(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?)

    fun logScreenView(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?)
}
