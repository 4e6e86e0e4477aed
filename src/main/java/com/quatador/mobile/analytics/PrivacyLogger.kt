/*
 * Turns the privacy library's logger callbacks into OathAnalytics calls. Each callback drops a
 * null or empty event name with an error log. Otherwise it copies the parameters into a new map,
 * skipping unusable entries, and forwards it. Events go out as STANDARD and UNCATEGORIZED with an
 * sdkName tag. Telemetry goes out with a fixed URL, duration and status.
 */
package com.quatador.mobile.analytics

import android.util.Log

import com.quatador.mobile.privacy.PrivacyLog

class PrivacyLogger internal constructor(): PrivacyLog.Logger {

    override fun logEvent(eventName: String?, eventParams: Map<String, String?>?) {
        // The check returns before any map is built, so nothing reaches OathAnalytics for such
        // names.
        if (eventName == null || eventName.isEmpty()) {
            Log.e("OA.PrivacyLogger", "Error: Null or empty event name cannot be logged by OathAnalytics.PrivacyLogger: $eventName")
            return
        }

        val map : MutableMap<String, String?> = mutableMapOf()
        if (eventParams != null) {
            for (entry in eventParams.entries) {
                val k = entry.key
                // Only null keys are skipped here; null values are kept, because this map allows
                // nullable values.
                if (k != null) {
                    map[k] = entry.value
                }
            }
        }

        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .customParams(map)
                        .sdkName("oathanalytics_android")
                )
    }

    override fun logTelemetry(eventName: String?, eventParams: Map<String, String?>?) {
        if (eventName == null || eventName.isEmpty()) {
            Log.e("OA.PrivacyLogger", "Error: Null or empty telemetry event name cannot be logged by OathAnalytics.PrivacyLogger: $eventName")
            return
        }

        val map : MutableMap<String, String> = mutableMapOf()
        if (eventParams != null) {
            for (entry in eventParams.entries) {
                val k = entry.key
                val v = entry.value
                // An entry is dropped when either its key or its value is null, since this map
                // holds only non-null Strings.
                if (k != null && v != null) {
                    map[k] = v
                }
            }
        }

        // This takes the overload with a duration, passing 100 ms and status 200 rather than
        // values from the caller.
        OathAnalytics.logTelemetry(
                eventName,
                "http://telemetry.example",
                100,
                200,
                TelemetryParamMap.withDefaults()
                        .customParams(map)
                )
    }

    companion object
}
