/*
 * Moves a sheet up and down in response to nested vertical scrolls. onNestedPreScroll drags it
 * through moveBy, and onStopNestedScroll settles it when the touch ends. dragOffset is the one
 * piece of state these share: the pixels the child sits below its laid-out top. onLayoutChild
 * applies it again after every layout. A registered BottomSheetCallback hears each slide,
 * pre-scroll and state change.
 */
package com.valsatec.article.ui.view.behavior

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Lets the article be dragged down and dismissed: once the content is scrolled to its top, a
 * further pull moves the sheet down; released past a quarter of its height it collapses to
 * [peekHeight] (state [STATE_COLLAPSED]), otherwise it goes back to [STATE_EXPANDED].
 */
class ArticleCoordinatorLayoutBehavior<V : View> : CoordinatorLayout.Behavior<V>() {

    interface BottomSheetCallback {
        fun onSlide(bottomSheet: View, slideOffset: Float, top: Int)
        fun onPreScroll(bottomSheet: View, upward: Boolean)
        fun onStateChanged(bottomSheet: View, newState: Int)
    }

    var peekHeight = 0
    var allowDragging = true
    private var callback: BottomSheetCallback? = null
    private var hostViewDestroyed = false
    private var dragOffset = 0

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
    }

    fun setHostViewDestroyed(destroyed: Boolean) {
        hostViewDestroyed = destroyed
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        // Layout resets the child's position, so the stored offset is added again; without this,
        // any relayout would snap a dragged sheet back to expanded.
        ViewCompat.offsetTopAndBottom(child, dragOffset)
        return true
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View,
        axes: Int, type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int,
        consumed: IntArray, type: Int
    ) {
        // Once the host view is destroyed, neither callbacks nor dragging happen.
        if (hostViewDestroyed) return
        callback?.onPreScroll(child, dy > 0)
        if (!allowDragging || type != ViewCompat.TYPE_TOUCH) return
        // A pull down at the content's top, or a push up while the sheet is dragged down.
        val delta = when {
            // Example: dy = -30 while the content cannot scroll further up gives delta 30, moving
            // the sheet 30 px down.
            dy < 0 && !target.canScrollVertically(-1) -> -dy
            // Example: dy = 50 with dragOffset 20 gives delta -20, so the sheet never rises above
            // its laid-out top.
            dy > 0 && dragOffset > 0 -> -minOf(dy, dragOffset)
            else -> return
        }
        moveBy(child, delta)
        // Reports the move in the scroll's own sign as consumed, so the content does not also
        // scroll by it.
        consumed[1] = -delta
        callback?.onStateChanged(child, STATE_DRAGGING)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (hostViewDestroyed || dragOffset == 0 || type != ViewCompat.TYPE_TOUCH) return
        val collapsedOffset = child.height - peekHeight
        // Example: height 1000, peekHeight 200, dragOffset 300 exceeds 250, so the sheet moves by
        // 500 to offset 800 and only peekHeight stays visible.
        if (dragOffset > child.height / 4) {
            moveBy(child, collapsedOffset - dragOffset)
            callback?.onStateChanged(child, STATE_COLLAPSED)
        } else {
            moveBy(child, -dragOffset)
            callback?.onStateChanged(child, STATE_EXPANDED)
        }
    }

    private fun moveBy(child: V, delta: Int) {
        ViewCompat.offsetTopAndBottom(child, delta)
        dragOffset += delta
        // slideOffset is 1 at offset 0 and 0 at the collapsed offset. Range is at least 1, so a
        // child no taller than peekHeight never divides by zero.
        val range = (child.height - peekHeight).coerceAtLeast(1)
        callback?.onSlide(child, 1f - dragOffset.toFloat() / range, child.top)
    }

    companion object {
        const val STATE_DRAGGING = 1
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
    }
}
