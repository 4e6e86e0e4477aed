package com.valsatec.android.podcast.floating_player.utils

import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

private const val FADE_ALPHA = 0.5f
private const val CLICK_MAX_DISTANCE_PX = 20f

/**
 * Dims the view, as the player does while it is dragged over the trash.
 */
fun View.fade() {
    alpha = FADE_ALPHA
}

fun View.noFade() {
    alpha = 1f
}

/**
 * A touch is a tap when it ends near where it went down and before a long press would start.
 */
fun isClick(x: Float, y: Float, downX: Float, downY: Float, downTime: Long): Boolean =
    abs(x - downX) < CLICK_MAX_DISTANCE_PX &&
        abs(y - downY) < CLICK_MAX_DISTANCE_PX &&
        System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()
