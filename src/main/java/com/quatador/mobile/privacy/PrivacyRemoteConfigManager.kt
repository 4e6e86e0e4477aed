/*
 * Copies privacy settings from a remote JSON config into PrivacyCache and reads them back with
 * defaults. updatePrivacyConfig writes every key in one pass and hands the purge sub-object to
 * PurgeConfigManager. The getters read only the cache, so they return their defaults until an
 * update has been saved with a non-null context.
 */
package com.quatador.mobile.privacy

import android.content.Context
import org.json.JSONObject

object PrivacyRemoteConfigManager {
    const val KEY_DO_NOT_SELL_LINK_TEXT = "do_not_sell_link_text"
    const val KEY_PRIVACY_DASHBOARD_LINK_TEXT = "privacy_dashboard_link_text"
    const val KEY_ENABLE_AGENT_AUTH = "enable_agent_auth"
    const val KEY_SAMPLE_PERCENTAGE = "privacy_sampling_percentage"
    const val KEY_PURGE = "purge"

    const val DEFAULT_VALUE_ENABLE_AGENT_AUTH = false

    /**
     * A null context makes the whole save a no-op. A key missing from the config still overwrites
     * any earlier cached value, because the opt* defaults are written: optString's empty default,
     * DEFAULT_VALUE_ENABLE_AGENT_AUTH for the flag, and 0 for the percentage.
     */
    private fun saveConfig(context: Context?, config: JSONObject) {
        context?.let {
            PrivacyCache.putString(context, KEY_DO_NOT_SELL_LINK_TEXT, config.optString(KEY_DO_NOT_SELL_LINK_TEXT))
            PrivacyCache.putString(context, KEY_PRIVACY_DASHBOARD_LINK_TEXT, config.optString(KEY_PRIVACY_DASHBOARD_LINK_TEXT))
            PrivacyCache.putBoolean(context, KEY_ENABLE_AGENT_AUTH, config.optBoolean(KEY_ENABLE_AGENT_AUTH, DEFAULT_VALUE_ENABLE_AGENT_AUTH))
            PrivacyCache.putInt(context, KEY_SAMPLE_PERCENTAGE, config.optInt(KEY_SAMPLE_PERCENTAGE))
            PurgeConfigManager.updateConfig(context,
                    "4.11.0", config.optJSONObject(KEY_PURGE))
        }
    }

    /**
     * Should agent auth be used for authentication headers on PrivacyLinks or not.
     * @param context A Context that will be used to retrieve cached value. Cannot be null
     * @return  `true` if agent auth is enabled. `false` otherwise.
     */
    @JvmStatic
    fun isAgentAuthEnabled(context: Context): Boolean {
        return PrivacyCache.getBoolean(context, KEY_ENABLE_AGENT_AUTH, DEFAULT_VALUE_ENABLE_AGENT_AUTH)
    }

    fun getDoNotSellLinkText(context: Context): String {
        return PrivacyCache.getString(context, KEY_DO_NOT_SELL_LINK_TEXT, "").toString()
    }

    fun getPrivacyDashboardLinkText(context: Context): String {
        return PrivacyCache.getString(context, KEY_PRIVACY_DASHBOARD_LINK_TEXT, "").toString()
    }
    /**
     * A cached 0 is treated as unset and replaced by 5. saveConfig writes 0 when the key is
     * missing, so a config with 20 yields 20, while a config without the key, or one with 0,
     * yields 5.
     */
    internal fun getSamplePercentage(context: Context): Int {
        return PrivacyCache.getInt(context, KEY_SAMPLE_PERCENTAGE, 0)
            .takeIf { it != 0 } // Using default value if it's not set.
            ?: 5 // Default sampling percentage.
    }

    fun updatePrivacyConfig(context: Context?, config: JSONObject) {
        this.saveConfig(context, config)
    }
}
