/*
 * Holds one analytics event's fields and turns them into an event parameter map built on the
 * library defaults.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics

import com.quatador.mobile.analytics.EventParamMap

data class OathAnalyticsLogDirectPayload(
    val eventName: String,
    val hostName: String,
    val userInteraction: Boolean,
    val customParams: Map<String, Any>
) {
    /**
     * eventName is not put into the map; only the other three fields are.
     */
    fun toEventParamMap(): EventParamMap = EventParamMap.withDefaults().apply {
        hostName(hostName)
        userInteraction(userInteraction)
        customParams(customParams)
    }
}
