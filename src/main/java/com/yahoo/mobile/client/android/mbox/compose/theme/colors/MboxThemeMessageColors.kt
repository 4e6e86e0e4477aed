/*
 * Holds the five colors of a message row: title, description and time text, plus a normal and a
 * clicked background. The light and dark factories fill them from mboxLightColors or
 * mboxDarkColors.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.colors

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class MboxThemeMessageColors(
    val titleColor: Color,
    val descColor: Color,
    val timeColor: Color,
    val bg: Color,
    val bgClicked: Color,
) {
    companion object {
        fun createLightDefault(): MboxThemeMessageColors {
            // bg takes the palette's seen background and bgClicked takes its acted background. The
            // dark factory below keeps the same pairing.
            return MboxThemeMessageColors(
                titleColor = mboxLightColors.mboxMessageTitleColor,
                descColor = mboxLightColors.mboxMessageDescColor,
                timeColor = mboxLightColors.mboxMessageTimeColor,
                bg = mboxLightColors.mboxMessageBgSeen,
                bgClicked = mboxLightColors.mboxMessageBgActed,
            )
        }

        /**
         * Builds a new instance on each call with the same mapping, reading mboxDarkColors
         * instead.
         */
        fun createDarkDefault(): MboxThemeMessageColors {
            return MboxThemeMessageColors(
                titleColor = mboxDarkColors.mboxMessageTitleColor,
                descColor = mboxDarkColors.mboxMessageDescColor,
                timeColor = mboxDarkColors.mboxMessageTimeColor,
                bg = mboxDarkColors.mboxMessageBgSeen,
                bgClicked = mboxDarkColors.mboxMessageBgActed,
            )
        }
    }
}
