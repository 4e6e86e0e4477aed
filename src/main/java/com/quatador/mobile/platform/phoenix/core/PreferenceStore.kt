package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The account SDK's settings, in the preferences file named after the app's package, the file
 * that CurrentAccount reads the current user name from.
 */
object PreferenceStore {
    private const val CACHED_PREFIX = "cached_"

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String): String? = getPreferences(context).getString(key, null)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        getPreferences(context).edit().putString(key, value).apply()
    }

    /** Keeps a copy that survives the clearing of key, such as the last signed-in user name. */
    @JvmStatic
    fun putCachedString(context: Context, key: String, value: String?) {
        getPreferences(context).edit().putString(CACHED_PREFIX + key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String, defaultValue: Long): Long = getPreferences(context).getLong(key, defaultValue)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) {
        getPreferences(context).edit().putLong(key, value).apply()
    }
}
