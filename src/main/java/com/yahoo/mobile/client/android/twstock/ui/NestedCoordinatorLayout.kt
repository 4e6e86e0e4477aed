/*
 * Acts both as a nested scrolling parent, through CoordinatorLayout, and as a nested scrolling
 * child, through a NestedScrollingChildHelper, so each scroll from an inner child is relayed to
 * the outer parent. A start also starts the outer scroll. A pre-scroll first offers the distance
 * to the outer parent, then gives the rest to this layout's behaviours. A post-scroll passes on
 * what the behaviours left, and a stop ends the outer scroll. The remaining NestedScrollingChild3
 * methods delegate to the helper.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

/**
 * A CoordinatorLayout that also takes part in its parent's nested scrolling, so a coordinator
 * inside another coordinator passes the scrolls of its children on to the outer one.
 */
class NestedCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CoordinatorLayout(context, attrs, defStyleAttr), NestedScrollingChild3 {

    /**
     * Enabled in its initializer so the layout dispatches to its parent without callers turning it
     * on.
     */
    private val childHelper = NestedScrollingChildHelper(this).apply { isNestedScrollingEnabled = true }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Evaluated into a val first, so the || below can't skip it and the outer parent is
        // started even when a behaviour accepts.
        val handledByParent = startNestedScroll(axes, type)
        // Accepting when either side accepts keeps the inner child sending events as long as one
        // level wants them.
        return super.onStartNestedScroll(child, target, axes, type) || handledByParent
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val parentConsumed = IntArray(2)
        // The outer parent goes first and writes its share into a fresh array, kept apart from the
        // caller's consumed.
        dispatchNestedPreScroll(dx, dy, parentConsumed, null, type)
        // Behaviours see only what the outer parent left: dy 30 with the parent taking 10 gives
        // super a dy of 20.
        super.onNestedPreScroll(target, dx - parentConsumed[0], dy - parentConsumed[1], consumed, type)
        // Adds the parent's share to what super wrote, so the inner child sees the total consumed
        // by both levels.
        consumed[0] += parentConsumed[0]
        consumed[1] += parentConsumed[1]
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        // consumed can already hold values from the caller, so the before values let innerX and
        // innerY isolate what super added.
        val consumedXBefore = consumed[0]
        val consumedYBefore = consumed[1]
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        val innerX = consumed[0] - consumedXBefore
        val innerY = consumed[1] - consumedYBefore
        // Moves what the behaviours took from unconsumed to consumed before forwarding: dyConsumed
        // 0 and dyUnconsumed 50, with 20 taken, go out as 20 and 30. The outer parent adds its
        // share to the same consumed array.
        dispatchNestedScroll(dxConsumed + innerX, dyConsumed + innerY, dxUnconsumed - innerX, dyUnconsumed - innerY, null, type, consumed)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        // Ends the outer scroll only after the behaviours have handled their own stop.
        stopNestedScroll(type)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // Called from the View constructor before childHelper exists.
        @Suppress("SENSELESS_COMPARISON")
        if (childHelper != null) childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    /**
     * The overloads without a type count as touch input.
     */
    override fun startNestedScroll(axes: Int): Boolean = startNestedScroll(axes, ViewCompat.TYPE_TOUCH)

    override fun startNestedScroll(axes: Int, type: Int): Boolean = childHelper.startNestedScroll(axes, type)

    override fun stopNestedScroll() = stopNestedScroll(ViewCompat.TYPE_TOUCH)

    override fun stopNestedScroll(type: Int) = childHelper.stopNestedScroll(type)

    override fun hasNestedScrollingParent(): Boolean = hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)

    override fun hasNestedScrollingParent(type: Int): Boolean = childHelper.hasNestedScrollingParent(type)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray,
    ) = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
    ): Boolean = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)
}
