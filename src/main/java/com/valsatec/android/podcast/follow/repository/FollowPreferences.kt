/*
 * Keeps only a SHA-256 hex hash of a user id in private shared preferences, so callers can check
 * with isSameUser whether stored follow data belongs to that user, and then record or reset it.
 */
package com.valsatec.android.podcast.follow.repository

import android.content.Context
import java.security.MessageDigest

class FollowPreferences(val context: Context) {

    private val preferences get() = context.getSharedPreferences("pctsdk_prefs_follow", Context.MODE_PRIVATE)

    /**
     * Returns false when nothing is stored, because the computed hash is never null.
     */
    fun isSameUser(userId: String) = preferences.getString("user_id_hash", null) == hashUserId(userId)

    fun clearUser() {
        preferences.edit().remove("user_id_hash").apply()
    }

    fun setUserId(userId: String) {
        preferences.edit().putString("user_id_hash", hashUserId(userId)).apply()
    }

    // Only the SHA-256 hex digest of the user id is stored.
    private fun hashUserId(value: String) = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray())
            .fold("") { str, it -> str + "%02x".format(it) }

    companion object
}
