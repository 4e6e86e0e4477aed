/*
 * Parses and validates a purge configuration JSON object into an immutable PurgeConfig, and writes
 * it back out in the same nested layout. The factory from() reads id, active, objects and
 * android.versionThreshold.min/max in that order. When a check fails or a key is missing, it logs
 * a JSON error record through PrivacyLogger and returns null. Because toString emits exactly the
 * shape that from() accepts, a stored string can be parsed again later.
 */
package com.quatador.mobile.privacy

import org.json.JSONArray
import org.json.JSONObject

/*
 JSON parser for the purge configuration
*/
internal class PurgeConfig private constructor(
    val id: String,
    val isActive: Boolean,
    val objects: List<String>,
    val minSdkVersion: String,
    val maxSdkVersion: String
) {

    /**
     * Writes objects as an array and nests min and max under android.versionThreshold, matching
     * the keys from() reads, so the output round-trips through from().
     */
    override fun toString() = JSONObject().apply {
        put("id", id)
        put("active", isActive)
        put("objects", JSONArray().apply { objects.forEach { put(it) } })
        put("android", JSONObject().apply {
            put("versionThreshold", JSONObject().apply {
                put("min", minSdkVersion)
                put("max", maxSdkVersion)
            })
        })
    }.toString()


    companion object {
        fun from(json: JSONObject?): PurgeConfig? {
            if (json == null) return null

            // Holds the key currently being read so the catch block can report which lookup threw;
            // each step sets it before its get call, and the first assignment comes before any
            // lookup.
            var notFoundValue: String? = null
            fun logError(errorAtKey: String, errorMessage: String, purgeObj: JSONObject) {
                PrivacyLogger.d("PurgeConfig",
                    buildErrorJson(errorAtKey, errorMessage, purgeObj))
            }

            try {
                notFoundValue = "id"
                val id: String? = json.getString("id")
                // A literal "null" string, compared case-insensitively, is rejected just like a
                // blank id.
                if (id == null || id.isBlank() || id.equals("null", true)) {
                    logError("id", "Invalid id", json)
                    return null
                }

                notFoundValue = "active"
                val isActive: Boolean = json.getBoolean("active")
                // An inactive config is rejected rather than returned, so every PurgeConfig built
                // here has isActive true.
                if (!isActive){
                    logError("active", "Purge is not active", json)
                    return null
                }

                notFoundValue = "objects"
                val objectsJsonArray = json.getJSONArray("objects")
                var objects: List<String>? = null
                // The array must be non-empty and contain "All" in any case: ["cookies"] is
                // rejected, while ["cookies","all"] is kept whole.
                if (objectsJsonArray.length() > 0) {
                    val objectsList = mutableListOf<String>()
                    for (i in 0 until objectsJsonArray.length()) {
                        objectsList.add(objectsJsonArray.getString(i))
                    }
                    if (objectsList.isNotEmpty()
                        && objectsList.find{it.equals("All", true)} != null){
                        objects = objectsList
                    } else {
                        logError("objects", "Invalid Objects: Couldn't find All/all in it", json)
                        return null
                    }
                } else {
                    logError("objects", "Invalid objects", json)
                    return null
                }

                // Both min and max are read through android.versionThreshold; a missing android or
                // versionThreshold object throws here and is reported under the key "min".
                notFoundValue = "min"
                val minThresholdSdkVersion: String? =
                    json.getJSONObject("android").getJSONObject("versionThreshold")
                        .getString("min")

                if (minThresholdSdkVersion == null
                    || minThresholdSdkVersion.isBlank()
                    || minThresholdSdkVersion.equals("null", true)){
                    logError("min", "Invalid min SDK version", json)
                    return null
                }

                notFoundValue = "max"
                val maxThresholdSdkVersion: String? =
                    json.getJSONObject("android").getJSONObject("versionThreshold")
                        .getString("max")

                if (maxThresholdSdkVersion == null
                    || maxThresholdSdkVersion.isBlank()
                    || maxThresholdSdkVersion.equals("null", true)) {
                    logError("max", "Invalid max SDK version", json)
                    return null
                }

                return PurgeConfig(
                    id,
                    isActive,
                    objects,
                    minThresholdSdkVersion,
                    maxThresholdSdkVersion
                )
            } catch (e: Exception) {
                // Any JSON exception lands here, such as a missing key or a value that cannot be
                // coerced to the requested type.
                logError(notFoundValue!!, "No value found for key", json)
                return null
            }
        }

        // The log payload holds an "error" object with at_key and message, plus the whole input
        // under purge_obj.
        private fun buildErrorJson(errorAtKey: String, errorMessage: String, purgeObj: JSONObject) =
            JSONObject().apply {
                put("error", JSONObject().apply {
                    put("at_key", errorAtKey)
                    put("message", errorMessage)
                })
                put("purge_obj", purgeObj)
            }.toString()
    }
}
