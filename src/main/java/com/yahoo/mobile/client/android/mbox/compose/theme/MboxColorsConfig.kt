/*
 * Bundles the tab, empty-state, message and message-list colour groups for one colour mode. Each
 * factory builds all four groups from that group's own light or dark preset.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme

import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeEmptyColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageListColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeTabColors

/**
 * The fields are var, so one group can be replaced in place while the other three keep their
 * preset values.
 */
data class MboxColorsConfig (
    var tab: MboxThemeTabColors,
    var empty: MboxThemeEmptyColors,
    var message: MboxThemeMessageColors,
    var messageList: MboxThemeMessageListColors
) {

    companion object {

        /**
         * Every group comes from its dark preset, so none of the light values appear in this
         * result.
         */
        fun createDarkDefault(): MboxColorsConfig {
            return MboxColorsConfig(
                tab = MboxThemeTabColors.createDarkDefault(),
                empty = MboxThemeEmptyColors.createDarkDefault(),
                message = MboxThemeMessageColors.createDarkDefault(),
                messageList = MboxThemeMessageListColors.createDarkDefault()
            )
        }

        fun createLightDefault(): MboxColorsConfig {
            return MboxColorsConfig(
                tab = MboxThemeTabColors.createLightDefault(),
                empty = MboxThemeEmptyColors.createLightDefault(),
                message = MboxThemeMessageColors.createLightDefault(),
                messageList = MboxThemeMessageListColors.createLightDefault()
            )
        }
    }
}
