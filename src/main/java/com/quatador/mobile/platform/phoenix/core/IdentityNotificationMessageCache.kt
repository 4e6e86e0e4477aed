/*
 * Remembers recently seen push message ids and notification ids so duplicate messages can be
 * detected. Each id type is kept as an insertion-ordered set in memory, loaded from a
 * SharedPreferences JSON array when the object is constructed. addId appends to a set, evicts the
 * oldest entry once 25 are held, and rewrites the whole array to preferences. hasMessage matches
 * either id from a payload's meta object, while addMessage stores the message id and falls back to
 * the notification id. One instance is shared through getInstance.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.VisibleForTesting
import org.json.JSONArray
import org.json.JSONObject

/**
 * A class to store and provide a list of recently received message ids / notification ids.
 * The messages are stored in a shared preference.
 *
 * Objects of this class are intended to be accessed only through the getInstance singleton accessor.
 */
class IdentityNotificationMessageCache(appContext: Context) {

    @VisibleForTesting
    val messageCacheSharedPreference: SharedPreferences =
        appContext.getSharedPreferences("phoenixsdk_push_message_dedup", Context.MODE_PRIVATE)

    /**
     * init fills an entry for every enum value, so lookups in this map have a set after
     * construction.
     */
    @VisibleForTesting
    val idsSetsMap = mutableMapOf<IdentityNotificationIdType, MutableSet<String>>()

    enum class IdentityNotificationIdType(val typeKey: String) {
        MESSAGE_ID("message_id"),
        NOTIFICATION_ID("notification_id")
    }

    init {
        loadIdsSets()
    }

    /**
     * Parse, cache, and initialize message cache inside shared preference.
     */
    @VisibleForTesting
    fun loadIdsSets() {
        IdentityNotificationIdType.values().forEach { idType ->
            idsSetsMap[idType] = parseIdsSetFromSharedPreference(idType)
        }
    }

    @VisibleForTesting
    fun getPreferenceKey(idType: IdentityNotificationIdType): String {
        // For MESSAGE_ID this yields "phoenix_sdk_push_message_unique_id_list_message_id".
        return "phoenix_sdk_push_message_unique_id_list_${idType.typeKey}"
    }

    /**
     * Parse JSONArray string from shared preference into a Set<String> and returns it.
     * Return a empty Set<String> if shared preference for given key is empty,
     * or if there are any exceptions encountered during parsing.
     *
     * @param idType The id type whose cached array is retrieved
     * @return The parsed Set<String>
     */
    @VisibleForTesting
    fun parseIdsSetFromSharedPreference(idType: IdentityNotificationIdType): MutableSet<String> {
        val key = getPreferenceKey(idType)
        // A missing key defaults to "[]", so a fresh install parses to an empty set.
        val cacheArrayString = messageCacheSharedPreference.getString(key, "[]")

        // LinkedHashSet keeps insertion order, which addId relies on to find the oldest id.
        // Repeated entries in the stored array collapse to one.
        val cacheSet = LinkedHashSet<String>()
        try {
            val cacheArray = JSONArray(cacheArrayString)
            for (i in 0 until cacheArray.length()) {
                cacheSet.add(cacheArray.optString(i))
            }
        } catch (e: Exception) {
            // If the stored string is not a JSON array, the constructor throws before the loop
            // runs, so an empty set is returned after logging.
            GlobalUtils.Log.e(TAG, Log.getStackTraceString(e))
        }
        return cacheSet
    }

    /**
     * Check if id is present in the map of messageId lists.
     *
     * @param id An id.
     * @return True if the id is present. False otherwise.
     */
    @VisibleForTesting
    fun hasId(idType: IdentityNotificationIdType, id: String): Boolean {
        // optString returns "" for a missing key, so a payload without this id never matches a
        // cached entry.
        if (id.isBlank()) {
            return false
        }

        val idSet = idsSetsMap[idType]
        return idSet?.contains(id) ?: false
    }

    /**
     * Check if the message is present in the map of message lists based on its "id"
     *
     * @param jsonPayload The jsonPayload of the incoming push message.
     * @return True if the message is present. False otherwise.
     */
    fun hasMessage(jsonPayload: JSONObject): Boolean {
        val meta: JSONObject = jsonPayload.optJSONObject("meta")
            ?: return false

        val messageId = meta.optString(IdentityNotificationIdType.MESSAGE_ID.typeKey)
        // A match on either the message id or the notification id counts as a duplicate.
        if (hasId(IdentityNotificationIdType.MESSAGE_ID, messageId)) {
            return true
        }

        val notificationId = meta.optString(IdentityNotificationIdType.NOTIFICATION_ID.typeKey)
        if (hasId(IdentityNotificationIdType.NOTIFICATION_ID, notificationId)) {
            return true
        }
        return false
    }

    /**
     * Add an id to the cached set of the given type and store the set as a JSONArray in shared preference.
     *
     * @param idType The type of the id
     * @param id     The id that will be cached
     */
    @VisibleForTesting
    fun addId(idType: IdentityNotificationIdType, id: String) {
        val idSet = idsSetsMap[idType] ?: return

        if (idSet.contains(id)) {
            return
        }
        // The size check happens before adding. With 25 ids held, adding a 26th removes the
        // first-inserted one, so the set stays at 25.
        if (CACHE_SIZE == idSet.size) {
            // Remove the oldest id from the cache. The first item is the oldest.
            idSet.remove(idSet.first())
        }
        idSet.add(id)

        val key = getPreferenceKey(idType)
        // The whole set is serialised and written with apply, which commits to memory at once and
        // to disk asynchronously.
        val cacheArray = JSONArray(idSet)
        messageCacheSharedPreference
            .edit()
            .putString(key, cacheArray.toString())
            .apply()
    }

    /**
     * Add the message id, or else the notification id, of a message to the cache
     *
     * @param jsonPayload The JSON payload of an identity notification message
     */
    fun addMessage(jsonPayload: JSONObject) {
        val meta: JSONObject = jsonPayload.optJSONObject("meta")
            ?: return

        // Only one id is stored per message. The notification id is used only when the message id
        // is blank, which is why hasMessage checks both types.
        var idType = IdentityNotificationIdType.MESSAGE_ID
        var id = meta.optString(idType.typeKey)
        if (id.isNotBlank()) {
            addId(idType, id)
            return
        }

        idType = IdentityNotificationIdType.NOTIFICATION_ID
        id = meta.optString(idType.typeKey)
        if (id.isNotBlank()) {
            addId(idType, id)
        }
    }

    companion object {
        const val TAG = "IdentityNotificationMessageCache"
        const val CACHE_SIZE = 25

        @Volatile
        private var cachedInstance: IdentityNotificationMessageCache? = null

        /**
         * Double-checked locking on the volatile field creates a single instance. The context is
         * used only on the first call, and later calls ignore theirs.
         */
        fun getInstance(context: Context): IdentityNotificationMessageCache {
            return cachedInstance ?: synchronized(this) {
                cachedInstance ?: IdentityNotificationMessageCache(context).also {
                    cachedInstance = it
                }
            }
        }
    }
}
