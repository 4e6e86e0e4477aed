package com.valsatec.article.ui.xray.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_VERTICAL
import kotlin.math.abs
import kotlin.math.sign

/**
 * A layout that lets its first child scroll along the enclosing ViewPager2's orientation
 * before the pager takes over the gesture.
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Scaled slop for this display, read once at construction.
     */
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private val childView: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Content moves against the finger. A delta of +12f gives direction -1, so the check is
        // whether the child can scroll back toward its start. A delta of 0 gives direction 0.
        val direction = -delta.sign.toInt()
        // Any orientation other than the two ViewPager2 constants throws.
        return when (orientation) {
            ORIENTATION_VERTICAL -> childView?.canScrollVertically(direction) ?: false
            ORIENTATION_HORIZONTAL -> childView?.canScrollHorizontally(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private val parentViewPager: ViewPager2?
        get() {
            // Walks up from the direct parent to the nearest ViewPager2. With none, touch handling
            // is left untouched.
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private fun updateParentIntercept(e: MotionEvent) {
        val parentViewPager = parentViewPager ?: return
        val orientation = parentViewPager.orientation

        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            // A child that cannot scroll either way along the pager's axis leaves the pager's
            // default interception in place.
            return
        }

        if (e.action == ACTION_DOWN) {
            // Origin for the deltas measured on later ACTION_MOVE events.
            downX = e.x
            downY = e.y
            // Disallow parent to intercept touch event
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == ACTION_MOVE) {
            val dx = e.x - downX
            val dy = e.y - downY
            val isHorizontal = orientation == ORIENTATION_HORIZONTAL

            // movement along the pager's axis counts at half weight
            val scaledDx = abs(dx) * if (isHorizontal) .5f else 1f
            val scaledDy = abs(dy) * if (isHorizontal) 1f else .5f

            // Nothing is decided until the weighted movement passes the slop. With a slop of 16,
            // dx = 30 on a horizontal pager gives only 15.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // True when the dominant movement runs across the pager's axis. The parent is then
                // allowed to intercept.
                if (isHorizontal == (scaledDy > scaledDx)) {
                    // allow parent
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is primarily the child's to consume
                    if (canChildScroll(orientation, if (isHorizontal) dx else dy)) {
                        // Child can scroll in this direction, do not let parent intercept
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Child cannot scroll in this direction, let parent intercept
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        updateParentIntercept(e)
        // This host never intercepts on its own. It only changes whether ancestors may.
        return super.onInterceptTouchEvent(e)
    }
}
