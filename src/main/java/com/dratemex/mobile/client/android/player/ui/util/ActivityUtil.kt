package com.dratemex.mobile.client.android.player.ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
object ActivityUtil {
    /**
     * Degrees either side of an upright or sideways position that still count as that position.
     */
    private const val ANGLE_TOLERANCE = 20

    /**
     * The activity that the context belongs to, found through its context wrappers; null without
     * one.
     */
    @JvmStatic
    fun scanForActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) {
                return current
            }
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    /**
     * The screen orientation for a device angle from an orientation listener, or -1 (unspecified)
     * for an unknown angle or one between two positions. 90 degrees is the device turned right,
     * which shows the screen in reverse landscape.
     */
    @JvmStatic
    fun angleToOrientation(angle: Int): Int = when {
        angle < 0 -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        angle <= ANGLE_TOLERANCE || angle >= 360 - ANGLE_TOLERANCE -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        angle in 90 - ANGLE_TOLERANCE..90 + ANGLE_TOLERANCE -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        angle in 180 - ANGLE_TOLERANCE..180 + ANGLE_TOLERANCE -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        angle in 270 - ANGLE_TOLERANCE..270 + ANGLE_TOLERANCE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
