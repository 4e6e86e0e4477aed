/*
 * Sports header theme; only the light-mode text color differs from the defaults.
 */
package com.valsatec.article.ui.constants

import com.valsatec.article.ui.utils.ThemeUtils

object RelatedStorySportsHeaderTheme : RelatedStoryHeaderTheme(
    lightColor = ThemeUtils.BLUE_CHARCOAL_COMPOSE
)
