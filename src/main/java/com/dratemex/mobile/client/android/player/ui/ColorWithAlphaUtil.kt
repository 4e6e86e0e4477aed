package com.dratemex.mobile.client.android.player.ui

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * Gives a color with its alpha replaced by the given fraction (0 transparent, 1 opaque).
 */
object ColorWithAlphaUtil {
    @JvmStatic
    fun getColorWithAlpha(color: Int, alpha: Float): Int =
        Color.argb((alpha.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
}
