package com.valsatec.android.podcast.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View

fun Context.getDisplayWidthPixels(): Int = resources.displayMetrics.widthPixels

@JvmName("displayWidthPixelsOf")
fun getDisplayWidthPixels(context: Context): Int = context.getDisplayWidthPixels()

/**
 * The display's width and height in pixels.
 */
fun getDisplaySize(activity: Activity): Pair<Int, Int> =
    activity.resources.displayMetrics.let { it.widthPixels to it.heightPixels }

/**
 * The heights in pixels that the window leaves to the system bars: above it and below it.
 */
fun getWindowBoundaryVertical(activity: Activity): Pair<Int, Int> {
    val visibleFrame = Rect()
    activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
    val displayHeight = activity.resources.displayMetrics.heightPixels
    if (visibleFrame.height() <= 0) return 0 to 0
    return visibleFrame.top to (displayHeight - visibleFrame.bottom).coerceAtLeast(0)
}

/**
 * Runs the action now when the view is attached, else once it is attached.
 */
fun View.doOnAttached(action: () -> Unit) {
    if (isAttachedToWindow) {
        action()
        return
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            view.removeOnAttachStateChangeListener(this)
            action()
        }

        override fun onViewDetachedFromWindow(view: View) = Unit
    })
}
