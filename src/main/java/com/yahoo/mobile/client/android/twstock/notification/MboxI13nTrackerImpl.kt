/*
 * Passes the message box library's tracking callbacks on to OathAnalytics. Both methods build the
 * same parameters: the event's space id, the user-interaction flag, the caller's custom params and
 * the user-analytics reason code. They differ only in the event type and trigger they send.
 */
package com.yahoo.mobile.client.android.twstock.notification

import androidx.compose.runtime.internal.StabilityInferred

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate

@StabilityInferred(parameters = 1)
class MboxI13nTrackerImpl: MboxTrackingDelegate {
    override fun logEvent(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?) {
        val eventParams = EventParamMap.withDefaults()
            .eventSpaceId(spaceId)
            .userInteraction(fromUserInteraction)
            .customParams(params)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
        // Ordinary events are sent with the STANDARD type and UNCATEGORIZED trigger.
        OathAnalytics.logEvent(name, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParams)
    }

    override fun logScreenView(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?) {
        val eventParams = EventParamMap.withDefaults()
            .eventSpaceId(spaceId)
            .userInteraction(fromUserInteraction)
            .customParams(params)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
        // Screen views use SCREEN_VIEW as both the event type and the trigger, which keeps them
        // apart from ordinary events.
        OathAnalytics.logEvent(name, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, eventParams)
    }
}
