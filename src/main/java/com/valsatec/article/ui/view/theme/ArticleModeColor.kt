/*
 * Picks the light or dark color resource id by the ThemeUtils night-mode state, and also offers
 * this as a plain function.
 */
package com.valsatec.article.ui.view.theme

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color
import com.valsatec.article.ui.utils.ThemeUtils

data class ArticleModeColor(
    @ColorRes val lightModeResId: Int = 0,
    @ColorRes val darkModeResId: Int = 0,
    val composeLightColor: Color? = null,
    val composeDarkColor: Color? = null,
)

/**
 * The color resource for the current light or dark mode.
 */
@ColorRes
fun ArticleModeColor.mode(context: Context): Int =
    if (ThemeUtils.isNightMode(context)) darkModeResId else lightModeResId

/**
 * JvmName avoids a JVM signature clash, because the extension above also compiles to a static
 * mode(ArticleModeColor, Context).
 */
@ColorRes
@JvmName("modeOf")
fun mode(color: ArticleModeColor, context: Context): Int = color.mode(context)
