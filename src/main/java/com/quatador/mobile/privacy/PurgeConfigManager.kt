/*
 * Stores a validated purge configuration in private SharedPreferences and later acts on it by
 * clearing cached data. updateConfig parses incoming JSON and saves it only if shouldPurge accepts
 * it. purgeCachedDataIfRequired reloads the stored config and checks it again. When its objects
 * list holds "All", it runs the PrivacyCache and ACookieProvider purges, records the purge id and
 * time, and removes the stored config. The saved last purge id stops the same config from purging
 * twice, and any rejected config is cleared from storage.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences
import com.vzm.mobile.acookieprovider.ACookieProvider
import org.json.JSONObject

/**
 * A Purge Config Manager which is a Singleton responsible for handling data purge based off of a
 * stored purge configuration
**/
object PurgeConfigManager {
    /**
     * The keys purgeConfig, lastPurgeId and lastPurgedAt all live in this one private preferences
     * file.
     */
    private fun getPreferences(context: Context) = context.getSharedPreferences(
        "com_quatador_mobile_privacy_shared_prefs_purge_config", Context.MODE_PRIVATE
    )

    private val Context.purgeSharedPrefs: SharedPreferences
        get() = getPreferences(this)

    private fun loadStoredConfig(context: Context): PurgeConfig? {
        val storedConfigStringJson = getStringSafely(context.purgeSharedPrefs, "purgeConfig") ?: return null
        // Unparseable stored JSON yields null, so a corrupt entry is treated like no config.
        return try {PurgeConfig.from(JSONObject(storedConfigStringJson))} catch (e: Exception) {null}
    }

    private fun getLastPurgeId(context: Context): String? {
        val purgeSharedPrefs: SharedPreferences = context.purgeSharedPrefs
        return getStringSafely(purgeSharedPrefs, "lastPurgeId")
    }

    private fun saveLastPurgeId(context: Context, purgeId: String) {
        val purgeSharedPrefs: SharedPreferences = context.purgeSharedPrefs
        purgeSharedPrefs.edit()
            .putString("lastPurgeId", purgeId)
            .putLong("lastPurgedAt", System.currentTimeMillis())
            .apply()
    }

    private fun clearStoredConfig(context: Context) {
        context.purgeSharedPrefs.edit().remove("purgeConfig").apply()
    }

    /**
     * Accepts only an active config whose id differs from the last purge id and whose version
     * range contains the current version. Any false result, including a null config, removes the
     * stored config as a side effect, so a rejected update in updateConfig also drops the
     * previously stored one.
     */
    private fun shouldPurge(context: Context, currentSDKVersion: String, config: PurgeConfig?): Boolean {
        val lastPurgeId = getLastPurgeId(context)
        return ((config != null && config.isActive
                && config.id != lastPurgeId
                && isVersionInRange(currentSDKVersion, config)).also {
            if (!it) { clearStoredConfig(context) }
        })
    }

    /**
     * Both bounds are inclusive; a non-numeric version part makes toInt throw, and that counts as
     * out of range.
     */
    private fun isVersionInRange(currentSDKVersion: String, config: PurgeConfig): Boolean {
        try {
            return compareVersions(currentSDKVersion, config.minSdkVersion) >= 0
                    && compareVersions(currentSDKVersion, config.maxSdkVersion) <= 0
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Compares dot-separated numeric parts, padding the shorter version with zeros: "10.2" vs
     * "10.2.0" gives 0, and "10.10" vs "10.9" gives a positive result because 10 > 9.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        val v1Parts = version1.split(".")
        val v2Parts = version2.split(".")

        val maxParts = maxOf(v1Parts.size, v2Parts.size)

        for (i in 0 until maxParts) {
            val part1 = v1Parts.getOrElse(i) { "0" }.toInt()
            val part2 = v2Parts.getOrElse(i) { "0" }.toInt()

            if (part1 != part2) {
                return part1.compareTo(part2)
            }
        }
        return 0
    }

    fun purgeCachedDataIfRequired(context: Context, version: String) {
        // Read saved response from Preferences and do the purging logic
        val config = loadStoredConfig(context)
        if (config != null && shouldPurge(
                context,
                version,
                config
            )
        ) {
            // Only an "All" entry triggers a purge, and the break after the first match means
            // duplicate "All" entries purge once.
            for (obj in config.objects) {
                if (obj.equals("All", true)) {
                    try {
                        // If either purge throws, the id is not saved and the config stays stored,
                        // so the next call retries the same config.
                        PrivacyCache.purgeCachedData(context)
                        ACookieProvider.purgeCachedData(context)
                        //Store the purge id
                        saveLastPurgeId(context, config.id)

                        //clear Config from stored shared preference
                        clearStoredConfig(context)

                        //Log event
                        PrivacyLog.with().id(config.id).logEventWithSample(
                            context,
                            "privacy_data_purge_success"
                        )
                    } catch (e: Exception) {
                        //Log Error event
                        PrivacyLog.with().id(config.id)
                            .errorMessage("Purging Failed with reason: ${e.message}")
                            .logEvent(context, "privacy_data_purge_failure")
                    }
                    break
                }
            }
        }
    }

    fun updateConfig(context: Context, currentSDKVersion: String, newConfig: JSONObject?) {
        if (newConfig == null) return
        val config = PurgeConfig.from(newConfig)

        // The config is saved in its toString form, which loadStoredConfig parses again through
        // PurgeConfig.from.
        if (shouldPurge(context, currentSDKVersion, config)) {
            context.purgeSharedPrefs.edit().putString("purgeConfig", config.toString()).apply()
        }
    }
}
