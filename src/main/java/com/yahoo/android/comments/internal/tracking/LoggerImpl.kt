/*
 * Sends each CommentsSDKEvent to the analytics library, with the given parameters as custom params
 * and a fixed sdk name. When isDebuggable is set, it first writes a readable dump of the event to
 * logcat.
 */
package com.yahoo.android.comments.internal.tracking

import android.util.Log
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

/**
 * Logs comments SDK events to OathAnalytics, echoing them to logcat when debuggable.
 */
internal class LoggerImpl(val isDebuggable: Boolean) : Logger {

    companion object

    /**
     * Writes the custom params one per line in sorted key order and skips values that are not
     * strings. trimEnd removes the final newline.
     */
    private fun logDebugEvent(eventName: String?, eventType: Config.EventType, parameters: EventParamMap) {
        val dbg = StringBuilder()
        dbg.append(" == EVENT: $eventName ${eventType.name}\n")
        val map = parameters.get(Config.EventParam.CUSTOM_PARAMS)
        map?.keys?.sorted()?.forEach { key ->
            val value = parameters.get(Config.EventParam.CUSTOM_PARAMS)?.get(key)
            if (value is String) {
                dbg.append("==  $key : $value\n")
            }
        }
        Log.i("LoggerImpl", dbg.toString().trimEnd())
    }

    override fun log(event: CommentsSDKEvent, params: Map<String, String>) {
        val eventParamMap = EventParamMap.withDefaults()
                .customParams(params)
                .sdkName("comments_sdk")
        // The dump is read from the same EventParamMap that is logged below, so logcat shows the
        // string custom parameters that are actually sent.
        if (isDebuggable) {
            logDebugEvent(event.eventName, event.eventType, eventParamMap)
        }
        OathAnalytics.logEvent(
                event.eventName,
                event.eventType,
                event.eventTrigger,
                eventParamMap
        )
    }
}
