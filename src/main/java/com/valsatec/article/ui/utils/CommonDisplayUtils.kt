package com.valsatec.article.ui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color

/**
 * Sizes of the screen and its status bar.
 */
object CommonDisplayUtils {
    fun getDisplayHeightPixels(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * The system's status bar height, or 0 when the system does not name one.
     */
    fun getStatusBarHeightPixels(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * True when the context is an activity whose window draws a transparent status bar.
     */
    fun isStatusBarTransparent(context: Context): Boolean =
        (context as? Activity)?.window?.statusBarColor == Color.TRANSPARENT
}
