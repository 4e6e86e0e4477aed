/*
 * Keeps a per-account history of notification acknowledgement stats in the shared preference
 * store, keyed by guid. init restores the saved JSON, appends this attempt's Stats entry and keeps
 * the result in statsJson. onError then tags that newest entry with an error type and writes the
 * whole object back, while onSuccess deletes the saved history. Because statsJson is lateinit,
 * init must run before onError or the update helpers. History builds up only while attempts keep
 * failing, and it is capped at ten entries with a running count of the dropped ones.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AuthNotificationAck(private val guid: String, private val stats: Stats) {

    /**
     * Holds the restored history plus the new entry. Only appendStats assigns it.
     */
    @VisibleForTesting
    lateinit var statsJson: JSONObject

    fun init(appContext: Context) {
        appendStats(appContext)
    }

    /**
     * Removes the stored history; the in-memory statsJson is left as it is.
     */
    fun onSuccess(appContext: Context) = clearSavedStats(appContext)

    fun onError(appContext: Context, e: HttpConnectionException) {
        // Codes 2300 and 2303 both give no_connection; any code not listed falls back to network.
        val type = when (e.respCode) {
            2200 -> "parse"
            2304 -> "timeout"
            2300, 2303 -> "no_connection"
            else -> "network"
        }
        // The error is attached in memory first and the whole object is saved afterwards, so the
        // stored entry carries it.
        appendErrorToMostRecentStatsEntry(type)
        updateSavedStats(appContext)
    }

    @VisibleForTesting
    fun appendStats(appContext: Context) {
        statsJson = restoreSavedStats(appContext)
        try {
            // A missing stats key starts a fresh array, as happens on the first attempt.
            val statsJsonArray = if (statsJson.has("stats")) {
                statsJson.getJSONArray("stats")
            } else {
                JSONArray()
            }

            // Keep at most 10 entries, counting the ones dropped
            if (statsJsonArray.length() >= 10) {
                // With 10 entries and droppedStats 3, the oldest entry is removed, droppedStats
                // becomes 4, and the new entry brings the count back to 10. optInt gives 0 when
                // droppedStats is absent.
                statsJsonArray.remove(0)
                val dropped = statsJson.optInt("droppedStats") + 1
                statsJson.put("droppedStats", dropped)
            }
            statsJsonArray.put(stats.toJson())
            statsJson.put("stats", statsJsonArray)
        } catch (e: JSONException) {
            GlobalUtils.Log.e("AuthNotificationAck", "Error in appendStats")
        }
    }

    @VisibleForTesting
    fun appendErrorToMostRecentStatsEntry(error: String) {
        try {
            val statsArray = statsJson.getJSONArray("stats")
            // Targets the last entry, which is the one appendStats added. An empty or missing
            // array raises JSONException, which is only logged.
            val entryObject = statsArray.getJSONObject(statsArray.length() - 1)
            entryObject.put("error", error)
        } catch (e: JSONException) {
            GlobalUtils.Log.e("AuthNotificationAck", "Unable to append error " + e.localizedMessage)
        }
    }

    @VisibleForTesting
    fun updateSavedStats(appContext: Context) {
        Utils.SharedPreferenceUtils
            .putStringToPhoenixSharedPreference(appContext, getNotificationStatsPreferenceKey(guid),
                statsJson.toString())
    }

    @VisibleForTesting
    fun restoreSavedStats(appContext: Context): JSONObject {
        val stats = Utils.SharedPreferenceUtils
            .getStringFromPhoenixSharedPreference(appContext, getNotificationStatsPreferenceKey(guid))
        // Stored text that cannot be parsed falls back to an empty object, so the history
        // restarts.
        return try {
            JSONObject(stats)
        } catch (e: JSONException) {
            GlobalUtils.Log.e("AuthNotificationAck", "Error parsing JSON stats")
            JSONObject()
        }
    }

    @VisibleForTesting
    fun clearSavedStats(appContext: Context) {
        Utils.SharedPreferenceUtils
            .clearPhoenixSharedPreference(appContext, getNotificationStatsPreferenceKey(guid))
    }


    /**
     * Builder for one attempt's entry. Every setter returns the same instance, so calls can be
     * chained.
     */
    class Stats {
        private var timestamp: Long = 0
        private var networkType: String = ""
        private var notificationEnabled: Boolean = false
        private var expired: Boolean = false
        private var notificationPriority: Int = 0
        /**
         * Tracks whether setNotificationPriority was called, so a priority is written only when
         * set and not for the default 0.
         */
        private var notificationPriorityset: Boolean = false

        fun setTimestamp(timestamp: Long) = apply {
            this.timestamp = timestamp
        }

        fun setNetworkType(networkType: String) = apply {
            this.networkType = networkType
        }

        fun setNotificationEnabled(notificationEnabled: Boolean) = apply {
            this.notificationEnabled = notificationEnabled
        }

        fun setNotificationPriority(priority: Int) = apply {
            this.notificationPriority = priority
            this.notificationPriorityset = true
        }

        fun setExpired(expired: Boolean) = apply {
            this.expired = expired
        }

        fun toJson(): JSONObject = JSONObject().apply {
            put("network", networkType)
            put("notif", notificationEnabled)
            put("ts", timestamp)
            put("expired", expired)
            // notif_priority is written only on API 26 or later, and only after
            // setNotificationPriority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationPriorityset) {
                put("notif_priority", notificationPriority)
            }
        }
    }

    companion object {
        /**
         * Each guid gets its own preference entry, so the histories of different accounts never
         * mix.
         */
        fun getNotificationStatsPreferenceKey(guid: String): String {
            return "authNotifStats_" + guid
        }
    }
}
