/*
 * Keeps long values in one private SharedPreferences file behind a lazily created, process-wide
 * singleton. Callers get the instance from getInstance and then read or write by key.
 */
package com.quatador.mobile.ads.promotions.store

import android.content.Context
import android.content.SharedPreferences

class PromotionsSharedStore private constructor(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(
        STORE_FILE_NAME, Context.MODE_PRIVATE
    )

    fun getLong(key: String?, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    fun setLong(key: String?, value: Long) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getLong right after sees the new value.
        preferences.edit().putLong(key, value).apply()
    }

    companion object {
        const val STORE_FILE_NAME = "promotions_global_settings"
        const val KEY_PROMOTION_LAST_SEEN_TIMESTAMP = "key_promotion_last_seen_timestamp"

        @Volatile
        private var instance: PromotionsSharedStore? = null
        fun getInstance(context: Context): PromotionsSharedStore? {
            if (instance == null) {
                // The volatile field lets the unlocked check skip the lock once the instance
                // exists. The second check stops two racing threads from each building one. Later
                // callers' contexts are ignored.
                synchronized(PromotionsSharedStore::class.java) {
                    if (instance == null) {
                        instance = PromotionsSharedStore(context)
                    }
                }
            }
            return instance
        }
    }

}
