/*
 * Groups the four colors of an empty state that carries an action button. Each factory builds a
 * new instance by copying the matching fields from mboxLightColors or mboxDarkColors.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Data class equality compares all four colors, and copy() can override a single color on top of a
 * default.
 */
data class MboxThemeEmptyColors(
    val buttonTextColor: Color,
    val buttonBgColor: Color,
    val emptyBgColor: Color,
    val emptyTextColor: Color,
) {
    companion object {
        fun createLightDefault(): MboxThemeEmptyColors {
            return MboxThemeEmptyColors(
                buttonTextColor = mboxLightColors.mboxButtonTextColor,
                buttonBgColor = mboxLightColors.mboxButtonBgColor,
                emptyBgColor = mboxLightColors.mboxEmptyBgColor,
                emptyTextColor = mboxLightColors.mboxEmptyTextColor,
            )
        }

        /**
         * Uses the same field mapping as the light factory but reads from mboxDarkColors.
         */
        fun createDarkDefault(): MboxThemeEmptyColors {
            return MboxThemeEmptyColors(
                buttonTextColor = mboxDarkColors.mboxButtonTextColor,
                buttonBgColor = mboxDarkColors.mboxButtonBgColor,
                emptyBgColor = mboxDarkColors.mboxEmptyBgColor,
                emptyTextColor = mboxDarkColors.mboxEmptyTextColor,
            )
        }
    }
}
