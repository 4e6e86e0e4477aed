/*
 * Holds the module's theme colors both as hex strings and as Compose Color values, and reads
 * whether the system is in night mode.
 */
package com.valsatec.article.ui.utils

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.graphics.Color

object ThemeUtils {
    const val BLACK = "#000000"
    const val DARK_GRAY = "#1D2228"
    const val WHITE = "#FFFFFF"
    const val ATHENS_GRAY = "#F0F3F5"
    const val BLUE_CHARCOAL = "#232A31"
    const val ALICE_BLUE = "#F0F3F5"

    internal val STRONG_VIOLET = Color(96, 1, 210)           //#6001D2
    internal val GRAPE_JELLY = Color(126, 102, 127)          //#7E667F
    internal val BLUE_MAGENTA = Color(67, 12, 96)            //#430C60
    internal val MED_DARK_CYAN_BLUE = Color(91, 99, 106)     //#5B636A
    internal val GRAYISH_BLUE = Color(199, 205, 210)         //#C7CDD2
    internal val BLUE_CHARCOAL_COMPOSE = Color(35, 42, 49)   //#232A31
    internal val ATHENS_GRAY_COMPOSE = Color(240, 243, 245)  //#F0F3F5
    internal val DIRTY_SEAGULL = Color(224, 228, 233)        //#E0E4E9
    /**
     * The AA alpha byte is 170 of 255, about 67% opacity.
     */
    internal val SemiTransparentWhite = Color(0xAAFFFFFF)    //#AAFFFFFF

    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        // Masking uiMode with UI_MODE_NIGHT_MASK drops the other UI mode bits, so only the night
        // setting is compared with UI_MODE_NIGHT_YES.
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
