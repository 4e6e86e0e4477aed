/*
 * Header theme that takes its font from the caller and fixes line height 30, font size 24f and
 * both colors.
 */
package com.valsatec.article.ui.constants

import com.valsatec.article.ui.utils.ThemeUtils

class RelatedStoryGTAmericaHeaderTheme(public override val headerFont: Int) : RelatedStoryHeaderTheme(
    headerFont = headerFont,
    headerLineHeight = 30,
    headerFontSize = 24f,
    lightColor = ThemeUtils.BLUE_CHARCOAL_COMPOSE,
    darkColor = ThemeUtils.ATHENS_GRAY_COMPOSE
)
