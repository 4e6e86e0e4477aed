/*
 * Lets this scroll view take over only gestures that are mostly vertical, so mostly horizontal
 * drags stay with its children. On each down it resets its counters and remembers the touch point.
 * On each move it adds the absolute x and y change to running totals and compares them to decide
 * who keeps the gesture.
 */
package com.valsatec.article.ui.xray.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * Class ArticleXRayNestedScrollView
 *
 * [NestedScrollView] ignoring horizontal scrolling
 */
class ArticleXRayNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    /**
     * The last pointer position, reset on each down and updated on every move.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var totalDx = 0f
    private var totalDy = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                totalDy = 0f
                totalDx = 0f
                lastX = ev.x
                lastY = ev.y
                computeScroll()
                return super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x
                val currentY = ev.y
                val dx = Math.abs(currentX - lastX)
                val dy = Math.abs(currentY - lastY)
                totalDx += dx
                totalDy += dy

                val tempLastX = currentX
                val tempLastY = currentY

                // Example: moves of (dx 3, dy 1) then (dx 1, dy 4) give totals 4 and 5, so the
                // gesture counts as vertical; equal totals also count as vertical.
                val isVerticalScroll = totalDx <= totalDy

                lastX = tempLastX
                lastY = tempLastY
                // Returning false leaves the gesture with the child for this event.
                if (!isVerticalScroll) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
