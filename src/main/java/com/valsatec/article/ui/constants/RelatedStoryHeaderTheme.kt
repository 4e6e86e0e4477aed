package com.valsatec.article.ui.constants

import androidx.compose.ui.graphics.Color
import com.valsatec.article.ui.utils.ThemeUtils
import com.yahoo.android.fonts.R

/**
 * Style guide for related stories header.
 * @param headerFont set font for the header
 * @param headerFontSize set font size for the header
 * @param headerLightColor set font color for the header in light mode
 * @param headerDarkColor set font color for the header in dark mode
 */
abstract class RelatedStoryHeaderTheme(
    internal open val headerFont: Int = R.font.yfont_bold,
    internal val headerFontSize: Float = 18f,
    @Deprecated("Moved to Compose use lightColor", replaceWith = ReplaceWith(".lightColor"))
    internal val headerLightColor: String = "#000000",
    @Deprecated("Moved to Compose use darkColor", replaceWith = ReplaceWith(".darkColor"))
    internal val headerDarkColor: String = "#FFFFFF",
    internal val lightColor: androidx.compose.ui.graphics.Color = Color.Black,
    internal val darkColor: androidx.compose.ui.graphics.Color = Color.White,
    internal val headerLineHeight: Int = 0,
    internal val dividerDarkColor: androidx.compose.ui.graphics.Color = ThemeUtils.BLUE_CHARCOAL_COMPOSE,
    internal val dividerLightColor: androidx.compose.ui.graphics.Color = ThemeUtils.DIRTY_SEAGULL
)
