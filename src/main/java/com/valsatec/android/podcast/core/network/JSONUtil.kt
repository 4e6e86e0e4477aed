/*
 * Null-tolerant helpers for reading org.json values, plus a URL scheme rewrite.
 */
package com.valsatec.android.podcast.core.network

import org.json.JSONObject

object JSONUtil {

    /**
     * A missing key, a JSON null or a null object all yield 0.0; a present value that can't be
     * read as a number still throws JSONException.
     */
    fun getDouble(jsonObject: JSONObject?, key: String?): Double {
        return if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonObject.getDouble(key)
        } else 0.0
    }

    fun getInt(jsonObject: JSONObject?, key: String?): Int {
        return if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonObject.getInt(key)
        } else 0
    }

    /**
     * Returns null, not an empty string, for a missing key or a JSON null.
     */
    fun getString(jsonObject: JSONObject?, key: String?): String? {
        return if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonObject.getString(key)
        } else null
    }

    fun toHttps(url: String?): String? {
        return if (!url.isNullOrEmpty()) {
            url.replace("http://", "https://")
        } else {
            url
        }
    }
}
