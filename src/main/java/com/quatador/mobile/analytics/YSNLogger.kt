/*
 * Keeps an in-memory text log of events and info messages and also writes each entry to the debug
 * log.
 */
package com.quatador.mobile.analytics

import com.yahoo.mobile.client.share.logging.Log
import java.util.Collections

object YSNLogger {
    private val eventLog: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    @JvmStatic
    fun clearEventLog() {
        eventLog.clear()
    }

    @JvmStatic
    fun getEventLog() : List<String> {
        // Returns the same synchronized list rather than a copy, so entries added later appear in
        // it.
        return eventLog
    }

    @JvmStatic
    @Synchronized
    fun logEvent(event: YSNEvent) {
        val type = event.eventType
        val name = event.eventName
        // A null params map is logged as an empty string.
        val pp = event.params?.toString() ?: ""
        val usergenf = event.fromUserInteraction
        val sdkName = event.sdkName
        val message = "Type: $type, Name: $name, pp: $pp, usergenf:$usergenf, SdkName: $sdkName"

        eventLog.add(message)

        Log.d("YSNLogger", message)
    }

    @JvmStatic
    fun logInfo(info: String) {
        eventLog.add(info)
        Log.d("YSNLogger", info)
    }
}
