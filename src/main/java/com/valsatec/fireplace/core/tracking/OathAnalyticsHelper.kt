/*
 * Delivers Fireplace events to the OathAnalytics library. logEvent merges the caller's extra
 * params into the event's own map, wraps the result as custom params on a default param map with
 * space id, sdk name and interaction flag, then sends it under the enum's string name. When
 * loggingEnabled is true it also writes the event name, type and string custom params to the
 * Android log.
 */
package com.valsatec.fireplace.core.tracking

import android.util.Log
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.valsatec.fireplace.core.tracking.interfaces.IOathAnalyticsHelper
import java.util.HashMap

class OathAnalyticsHelper : IOathAnalyticsHelper {

    companion object

    private var loggingEnabled: Boolean = false

    /**
     * Mutates parameters in place: sdk_name is written first, then each non-null user value is
     * copied over it, so a user param with the same key, sdk_name included, replaces the existing
     * value.
     */
    private fun mergeParams(parameters: HashMap<String, String>, userParams: Map<String, String>?) {
        parameters[FireplaceAnalytics.KEY_SDK] = FireplaceAnalytics.SDK_NAME
        userParams?.let {
            for (key in userParams.keys) {
                val value = userParams.get(key)
                if (value != null) {
                    parameters[key] = value
                }
            }
        }
    }

    private fun createParamMap(customParams: Map<String, String>?): EventParamMap {
        val map = EventParamMap.withDefaults()
        customParams?.let { map.customParams(customParams) }
        return map
    }

    private fun logDebugEvent(eventName: FireplaceAnalytics.FlurryEvents,
                              eventType: Config.EventType,
                              parameters: EventParamMap) {
        val message = StringBuilder()
        message.append(" == EVENT: ${eventName.value}")
        message.append(" ")
        message.append(eventType.name)
        message.append("\n")

        // Only String values are printed; any other custom param values are skipped.
        if (parameters[Config.EventParam.CUSTOM_PARAMS] != null) {
            val params = parameters[Config.EventParam.CUSTOM_PARAMS] as Map<*, *>
            for (key in params.keys) {
                val value = params[key]
                if (value is String) {
                    message.append("== " + " ${key} : ${value}")
                    message.append("\n")
                }
            }
        }

        Log.i("FireplaceAnalytics", message.toString())
    }

    /**
     * Falls back to 0 when the application space id is null or not a valid long, e.g. "abc".
     */
    private fun getSpaceId(): Long {
        return try {
            (OathAnalytics.applicationSpaceId() ?: "0").toLong()
        } catch (e: NumberFormatException) {
            0L
        }
    }

    /**
     * A common logEvent method used for all Fireplace analytics events
     */
    override fun logEvent(eventName: FireplaceAnalytics.FlurryEvents,
                          eventTrigger: Config.EventTrigger,
                          eventType: Config.EventType,
                          isUserInteraction: Boolean,
                          parameters: HashMap<String, String>,
                          additionalTrackingParams: HashMap<String, String>?) {

        // Must run before createParamMap so that sdk_name and the merged caller keys end up in the
        // custom params.
        mergeParams(parameters, additionalTrackingParams)

        val paramsMap = createParamMap(parameters)
            .eventSpaceId(getSpaceId())
            .sdkName(FireplaceAnalytics.SDK_NAME)
            .userInteraction(isUserInteraction)

        OathAnalytics.logEvent(eventName.value, eventType, eventTrigger, paramsMap)

        if (loggingEnabled) logDebugEvent(eventName, eventType, paramsMap)
    }
}
