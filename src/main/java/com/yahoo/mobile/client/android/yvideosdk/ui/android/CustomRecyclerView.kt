/*
 * RecyclerView with separate switches for vertical and horizontal scrolling. When a switch is off,
 * the view reports that it cannot scroll that way. If its layout manager scrolls only along a
 * disabled axis, it also lets all touches through to its parent.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose scrolling the lightbox switches off per direction, e.g. while a video fills
 * the screen in landscape.
 */
class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Both axes start enabled, so the view behaves like a plain RecyclerView until a switch is
     * turned off.
     */
    private var verticalScrollingEnabled = true
    private var horizontalScrollingEnabled = true

    fun enableVerticalScrolling(enabled: Boolean) {
        verticalScrollingEnabled = enabled
    }

    fun enableHorizontalScrolling(enabled: Boolean) {
        horizontalScrollingEnabled = enabled
    }

    /**
     * Returns false while vertical scrolling is disabled, so callers that ask before scrolling see
     * no room to scroll.
     */
    override fun canScrollVertically(direction: Int): Boolean =
        verticalScrollingEnabled && super.canScrollVertically(direction)

    override fun canScrollHorizontally(direction: Int): Boolean =
        horizontalScrollingEnabled && super.canScrollHorizontally(direction)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!isScrollAllowed()) {
            // Returning false without calling super lets the parent keep the gesture.
            return false
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isScrollAllowed()) {
            // Returns false, so the touch is not consumed and goes back to the parent.
            return false
        }
        return super.onTouchEvent(event)
    }

    private fun isScrollAllowed(): Boolean {
        // With no layout manager yet, touches are handled as usual.
        val manager = layoutManager ?: return true
        // Example: a vertical LinearLayoutManager after enableVerticalScrolling(false) scrolls
        // only vertically, so this is false and touches are ignored.
        return (manager.canScrollVertically() && verticalScrollingEnabled) ||
            (manager.canScrollHorizontally() && horizontalScrollingEnabled)
    }
}
