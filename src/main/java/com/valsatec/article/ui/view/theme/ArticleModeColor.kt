package com.valsatec.article.ui.view.theme

import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color

/**
 * Holds a light-mode and a dark-mode color, as resource ids or Compose colors.
 */
data class ArticleModeColor(
    @ColorRes val lightModeResId: Int = 0,
    @ColorRes val darkModeResId: Int = 0,
    val composeLightColor: Color? = null,
    val composeDarkColor: Color? = null,
)
