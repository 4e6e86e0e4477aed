package com.quatador.mobile.privacy

import android.content.SharedPreferences
import org.json.JSONObject

/** The stored string, or defaultValue when the key is missing or holds another type. */
internal fun SharedPreferences.getStringSafely(key: String, defaultValue: String?): String? = try {
    getString(key, defaultValue)
} catch (e: ClassCastException) {
    defaultValue
}

/** The JSON string under key, or defaultValue when it is missing or null. */
internal fun getStringSafely(json: JSONObject, key: String, defaultValue: String?): String? =
    if (json.isNull(key)) defaultValue else json.optString(key, defaultValue)

/** The stored string, or null when the key is missing or holds another type. */
internal fun getStringSafely(preferences: SharedPreferences, key: String): String? = preferences.getStringSafely(key, null)

internal fun SharedPreferences.getBooleanSafely(key: String, defaultValue: Boolean): Boolean = try {
    getBoolean(key, defaultValue)
} catch (e: ClassCastException) {
    defaultValue
}

internal fun SharedPreferences.getLongSafely(key: String, defaultValue: Long): Long = try {
    getLong(key, defaultValue)
} catch (e: ClassCastException) {
    defaultValue
}

internal fun SharedPreferences.getIntSafely(key: String, defaultValue: Int): Int = try {
    getInt(key, defaultValue)
} catch (e: ClassCastException) {
    defaultValue
}
