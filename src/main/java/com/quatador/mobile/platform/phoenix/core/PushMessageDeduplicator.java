/*
 * Remembers recent push message ids so the same broadcast is not handled twice. Ids are kept in
 * two insertion-ordered sets that are mirrored to SharedPreferences: set 0 holds meta.message_id
 * values and set 1 holds meta.notification_id values. Callers check a message with isDuplicate and
 * store it with recordMessageId. Both sets are loaded once, when the single shared instance is
 * created, and each newly added id rewrites that set's stored JSON array.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle deduplication of messages sent to account sdk
 */
class PushMessageDeduplicator {
    /**
     * Each set holds at most 25 ids; adding a 26th evicts the oldest one.
     */
    private static final int MAX_CACHE_SIZE = 25;
    private static final String TAG = "com.quatador.mobile.platform.phoenix.core.g5";

    @VisibleForTesting
    static volatile PushMessageDeduplicator instance;
    private Set<String>[] uniqueIdSets;
    private SharedPreferences prefs;

    private PushMessageDeduplicator(@NonNull Context context) {
        prefs = context.getSharedPreferences(
                "phoenixsdk_push_message_dedup",
                Context.MODE_PRIVATE);
        // Index 0 holds message ids and index 1 holds notification ids; loadFromPrefs fills both
        // slots before any lookup.
        uniqueIdSets = new Set[2];
        loadFromPrefs();
    }

    private void addUniqueId(int listId, String uniqueId) {
        Set<String> idList = getIdSet(listId);

        // If id already exists, no need to update cache. Otherwise, add and trim
        if (idList.contains(uniqueId)) {
            return;
        }
        // LinkedHashSet iterates in insertion order, so removing the iterator's first element
        // drops the oldest id. For example, with 25 ids stored, adding a new one removes the first
        // entry and leaves 25.
        if (idList.size() == MAX_CACHE_SIZE) {
            Iterator<String> iterator = idList.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
        idList.add(uniqueId);

        // Persist the updated ids in SharedPreferences
        prefs.edit().putString(prefKey(listId), toJsonArray(idList).toString()).apply();
    }

    private Set<String> getIdSet(int listId){
        return uniqueIdSets[listId];
    }

    /**
     * Returns instance of PushMessageDeduplicator
     **/
    static synchronized PushMessageDeduplicator getInstance(@NonNull Context context) {
        // Only the first caller's context is used to open the preferences; later calls return the
        // existing instance and ignore their argument.
        if (instance == null) {
            instance = new PushMessageDeduplicator(context);
        }
        return instance;
    }

    private String prefKey(int index) {
        return "accountsdk_push_message_unique_id_list_" + index;
    }

    private boolean containsId(int listId, @NonNull String uniqueId) {
        // An empty id never counts as a match, so a meta object that lacks an id field cannot be
        // reported as a duplicate.
        return !uniqueId.isEmpty() && getIdSet(listId).contains(uniqueId);
    }

    private static LinkedHashSet<String> parseIdSet(@NonNull JSONArray jsonArray) {
        LinkedHashSet<String> idSet = new LinkedHashSet<>(MAX_CACHE_SIZE);
        for (int i = 0; i < jsonArray.length(); i++) {
            idSet.add(jsonArray.optString(i));
        }
        return idSet;
    }

    private void loadFromPrefs() {
        int[] listIds = {0,1};
        for (int listId : listIds) {
            // A missing key yields an empty set; a stored value that is not a string
            // (ClassCastException) or not a valid JSON array is logged and also replaced with an
            // empty set.
            if (!prefs.contains(prefKey(listId))) {
                uniqueIdSets[listId] = new LinkedHashSet<>(MAX_CACHE_SIZE);
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(prefs.getString(prefKey(listId), "[]"));
                    uniqueIdSets[listId] =  parseIdSet(jsonArray);
                } catch (JSONException|ClassCastException e) {
                    GlobalUtils.Log.e(TAG, Log.getStackTraceString(e));
                    uniqueIdSets[listId] = new LinkedHashSet<>(MAX_CACHE_SIZE);
                }
            }
        }
    }

    private static JSONArray toJsonArray(@NonNull Set<String> idSet) {
        JSONArray jsonArray = new JSONArray();
        for (String id : idSet) {
            jsonArray.put(id);
        }
        return jsonArray;
    }

    void recordMessageId(@NonNull JSONObject broadcastMessage) {
        JSONObject meta = broadcastMessage.optJSONObject("meta");
        // The message_id takes priority: notification_id is recorded only when message_id is
        // absent or empty, and nothing is stored when meta is missing.
        if (meta != null) {
            String messageId = meta.optString("message_id");
            if (!messageId.isEmpty()) {
                addUniqueId(0, messageId);
            } else {
                String notificationId = meta.optString("notification_id");
                if (!notificationId.isEmpty()) {
                    addUniqueId(1, notificationId);
                }
            }
        }
    }

    boolean isDuplicate(@NonNull JSONObject broadcastMessage) {
        if (broadcastMessage != null) {
            JSONObject meta = broadcastMessage.optJSONObject("meta");
            if (meta != null) {
                // Both sets are checked, so a message counts as a duplicate if either its
                // message_id or its notification_id was recorded earlier.
                return containsId(0, meta.optString("message_id")) || containsId(1, meta.optString("notification_id"));
            }
        }
        return false;
    }
}
