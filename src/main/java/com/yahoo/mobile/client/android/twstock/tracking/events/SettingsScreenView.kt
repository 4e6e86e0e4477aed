/*
 * Builds the screen-view record for the settings page; create passes no extras, so params stays
 * empty and paramMap holds only the three fixed keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class SettingsScreenView private constructor(
        val params: Map<String, String> = mapOf()
) : Yi13nScreenView() {
    override val spaceId: Long
        get() = 964309684L
    override val name: String
        get() = "settings_screen"

    /**
     * Shows the name and the extra params, which here is always an empty map.
     */
    override val breadCrumb: String
        get() = "name: $name, params: $params"

    override val paramMap: Map<String, String>
        get() = mapOf("_sn" to name, "pt" to "utility", "p_sec" to "settings") + params

    companion object {
        fun create(): SettingsScreenView {
            return SettingsScreenView()
        }
    }
}
