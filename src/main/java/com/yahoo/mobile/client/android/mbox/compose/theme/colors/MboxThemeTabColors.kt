/*
 * Describes tab colors: plain and selected text, the indicator, an unread marker and a background.
 * Unlike the other groups here, background is an MboxBackground rather than a Color, and it is
 * taken from the palette as is. The light and dark factories copy the matching entries.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.colors

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Data class equality also calls MboxBackground's equals, so two instances match only when their
 * backgrounds compare equal as well.
 */
@Immutable
data class MboxThemeTabColors(
    val textColor: Color,
    val selectedTextColor: Color,
    val indicatorColor: Color,
    val unreadIndicatorColor: Color,
    val background: MboxBackground,
) {
    companion object {
        fun createLightDefault(): MboxThemeTabColors {
            return MboxThemeTabColors(
                textColor = mboxLightColors.mboxTabTextColor,
                selectedTextColor = mboxLightColors.mboxTabSelectedTextColor,
                indicatorColor = mboxLightColors.mboxTabIndicatorColor,
                unreadIndicatorColor = mboxLightColors.mboxTabUnreadIndicatorColor,
                background = mboxLightColors.mboxTabBackground,
            )
        }

        fun createDarkDefault(): MboxThemeTabColors {
            // Builds the dark variant with the same field mapping, reading from mboxDarkColors.
            return MboxThemeTabColors(
                textColor = mboxDarkColors.mboxTabTextColor,
                selectedTextColor = mboxDarkColors.mboxTabSelectedTextColor,
                indicatorColor = mboxDarkColors.mboxTabIndicatorColor,
                unreadIndicatorColor = mboxDarkColors.mboxTabUnreadIndicatorColor,
                background = mboxDarkColors.mboxTabBackground,
            )
        }
    }
}
