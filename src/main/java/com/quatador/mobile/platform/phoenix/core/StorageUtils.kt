package com.quatador.mobile.platform.phoenix.core

import android.content.Context

/**
 * Storage of the app lock's settings in the account SDK's preferences.
 */
internal object StorageUtils {

    /**
     * Writes the lock settings, and the short lock parameters recorded beside them, to the
     * account SDK's preferences.
     */
    object LockPreferencesWriter {
        const val ACCOUNT_LOCK_PARAM = "acl"
        const val APP_LOCK_PARAM = "apl"
        const val EXTRA_LOCK_PARAM = "exl"
        private const val PARAM_PREFIX = "lock_param_"

        private fun preferences(context: Context) = Utils.SharedPreferenceUtils.getPhoenixSharedPreference(context)

        @JvmStatic
        fun putBoolean(context: Context, key: String, value: Boolean) {
            preferences(context).edit().putBoolean(key, value).apply()
        }

        @JvmStatic
        fun putLong(context: Context, key: String, value: Long) {
            preferences(context).edit().putLong(key, value).apply()
        }

        @JvmStatic
        fun putBooleanParam(context: Context, param: String, value: Boolean) {
            putBoolean(context, PARAM_PREFIX + param, value)
        }

        @JvmStatic
        fun putLongParam(context: Context, param: String, value: Long) {
            putLong(context, PARAM_PREFIX + param, value)
        }

        /** The stored text, or "" when nothing is stored under the key. */
        @JvmStatic
        fun readString(context: Context, key: String): String = preferences(context).getString(key, null) ?: ""

        @JvmStatic
        fun writeString(context: Context, key: String, value: String) {
            preferences(context).edit().putString(key, value).apply()
        }

        @JvmStatic
        fun remove(context: Context, key: String) {
            preferences(context).edit().remove(key).apply()
        }
    }
}
