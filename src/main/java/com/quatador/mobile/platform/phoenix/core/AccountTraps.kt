/*
 * Parses a JSON reply that lists account traps and gives the time of the next check. The private
 * constructor is reached only through fromJSONString. init reads response.traps into Trap values
 * and response.nextCheckTimestamp into a Date. The original JSONObject is kept, so toString
 * returns it unchanged.
 */
package com.quatador.mobile.platform.phoenix.core

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

class AccountTraps private constructor(originTraps: JSONObject) {
    private val json: JSONObject = originTraps
    val traps: List<Trap>
    /**
     * Seconds from the reply converted to milliseconds. Mutable, so callers can replace it after
     * parsing.
     */
    var nextCheckTimestampDate: Date

    companion object {
        private val defaultIntervalMs = TimeUnit.HOURS.toMillis(24)
        /**
         * Default interval before the next traps check in case of any error
         */
        val DEFAULT_TIME_INTERVAL_FOR_ERROR_IN_MS = TimeUnit.HOURS.toMillis(1)
        /**
         * Throws JSONException when the text is not a JSON object or has no response or traps.
         */
        @JvmStatic
        fun fromJSONString(jsonString: String): AccountTraps = AccountTraps(JSONObject(jsonString))
    }

    data class Trap(
        val type: String,
        val handlerUrl: String,
        val toastTitle: String,
        val toastSubtitle: String,
        val toastActionText: String,
        val toastSkipText: String,
        val toastImageLink: String) {
        companion object {
            /**
             * type and handler.handlerUrl are required and throw JSONException when missing.
             * toastInfo and its fields are optional and fall back to empty strings. A JSON null
             * imageLink comes back from optString as the text null, so it is mapped to an empty
             * string.
             */
            fun fromJSONObject(trap: JSONObject): Trap  {
                val type = trap.getString("type")
                val handler = trap.getJSONObject("handler")
                val handlerUrl = handler.getString("handlerUrl")
                // optional toast info
                val toastInfo = handler.optJSONObject("toastInfo") ?: JSONObject()
                return Trap(
                    type,
                    handlerUrl,
                    toastInfo.optString("title"),
                    toastInfo.optString("subtitle"),
                    toastInfo.optString("actionText"),
                    toastInfo.optString("skipText"),
                    if (toastInfo.optString("imageLink") != "null") toastInfo.optString("imageLink") else ""
                )
            }
        }
    }

    init {
        val result = json.getJSONObject("response")
        val trapsJSON = result.getJSONArray("traps")
        val trapList = mutableListOf<Trap>()
        for (index in 0 until trapsJSON.length()) {
            trapList.add(Trap.fromJSONObject(trapsJSON.getJSONObject(index)))
        }
        traps = trapList
        val timestamp =
            try {
                result.getInt("nextCheckTimestamp").toLong()
            } catch (e: JSONException) {
                0L
            }
        // Example: a nextCheckTimestamp of 1000 seconds becomes Date(1000000).
        nextCheckTimestampDate = if (timestamp == 0L) Date(System.currentTimeMillis() + defaultIntervalMs) else Date(timestamp * 1000)
    }

    override fun toString(): String {
        return json.toString()
    }
}
