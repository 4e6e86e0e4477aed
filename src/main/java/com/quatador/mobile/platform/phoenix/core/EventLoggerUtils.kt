/*
 * Logs analytics for a web view activity result without ever logging raw intent values.
 * logWebViewOnActivityResultEvent always records the request and result codes, adds the map from
 * parseIntentData and the attribute only when they have content, and sends one sign-in event.
 * parseIntentData turns each Uri query parameter and each extras entry into a marker saying
 * whether a value is present.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import kotlin.jvm.JvmStatic

object EventLoggerUtils {
    @JvmStatic
    fun logWebViewOnActivityResultEvent(xphxAttribute: String?, requestCode: Int, resultCode: Int, data: Intent?) {
        val additionalParams = mutableMapOf<String, Any?>()
        additionalParams["phnx_webview_request_code"] = requestCode
        additionalParams["phnx_webview_result_code"] = resultCode
        // A null intent, or one with neither a data Uri nor extras, gives an empty map; that case
        // first logs a separate event, so the caller emits two events.
        val parsedIntentData = data?.let { parseIntentData(it) } ?: emptyMap()
        if (parsedIntentData.isNotEmpty()) {
            additionalParams["phnx_webview_intent"] = parsedIntentData
        } else {
            AnalyticsHelper.getInstance().logEvent("phnx_webview_intent_is_null_or_empty", null)
        }
        if (!xphxAttribute.isNullOrBlank()) {
            additionalParams["xphxattr"] = xphxAttribute
        }
        AnalyticsHelper.getInstance().logEvent("phnx_sign_in_on_activity_result", additionalParams)
    }

    @VisibleForTesting
    fun parseIntentData(data: Intent): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        //parse and log data from Uri
        if (data.data != null) {
            val dataSet = data.data!!.queryParameterNames.map { key ->
                val dataValue = data.data!!.getQueryParameter(key)
                // Values become markers, e.g. ?a=1&b= yields {a=hasValue, b=valueIsNullOrBlank}; a
                // repeated key appears only once.
                key to if (!dataValue.isNullOrBlank()) "hasValue" else "valueIsNullOrBlank"
            }.toMap()
            // A data Uri with no query string still stores an empty uriParams map, which makes the
            // result non-empty and suppresses the null-or-empty event.
            result["uriParams"] = dataSet
        }

        //parse and log data from Extras
        val extras = data.extras
        if (extras != null) {
            val extrasSet = extras.keySet().map { key ->
                key to when (val extras = extras.get(key)) {
                    null -> {
                        "valueIsNull"
                    }
                    is String -> {
                        if (extras.isNotBlank()) {
                            "hasValue"
                        } else {
                            "valueIsBlankString"
                        }
                    }
                    is Boolean -> {
                        // Booleans are the only values logged as their own text, "true" or
                        // "false"; any other non-null value that is not a string becomes
                        // "hasValue".
                        extras.toString()
                    }
                    else -> {
                        "hasValue"
                    }
                }
            }.toMap()
            result["bundleExtras"] = extrasSet
        }
        return result
    }
}
