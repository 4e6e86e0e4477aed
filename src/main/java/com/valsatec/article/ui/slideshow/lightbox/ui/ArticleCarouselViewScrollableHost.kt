/*
 * Wraps one scrollable child inside a ViewPager2 and settles who owns each gesture. A down event
 * blocks ancestor interception and records the start point. Later move events that pass the touch
 * slop are measured from that point, and either keep the gesture for the child or release it to
 * the pager.
 */
package com.valsatec.article.ui.slideshow.lightbox.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL
import kotlin.math.abs

class ArticleCarouselViewScrollableHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchStartX = 0f
    private var touchStartY = 0f

    /**
     * Whether the first child can scroll against the given delta along the given orientation.
     */
    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Negated because a positive delta means the content moves toward its start, so direction
        // -1 is checked.
        val direction = -Math.signum(delta).toInt()
        return when (orientation) {
            // 0 and 1 are ViewPager2's horizontal and vertical orientations; with no child the
            // answer is false.
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun getChild(): View? {
        return if (childCount > 0) getChildAt(0) else null
    }

    private fun handleParentIntercept(e: MotionEvent) {
        getParentViewPager()?.let { parentViewPager ->
            val orientation = parentViewPager.orientation
            // Nothing is done when the child cannot scroll either way along the pager's axis, so
            // the pager keeps normal control.
            if (
                canChildScroll(orientation, -1f) ||
                canChildScroll(orientation, 1f)
            ) {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    touchStartX = e.x
                    touchStartY = e.y
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (e.action == MotionEvent.ACTION_MOVE) {
                    val dx = e.x - touchStartX
                    val dy = e.y - touchStartY
                    val isVpHorizontal = orientation == ORIENTATION_HORIZONTAL
                    // Halving movement along the pager's axis biases the choice toward the child.
                    // Example, horizontal pager with slop 16: dx 30 and dy 20 give 15 and 20. 20
                    // passes the slop and exceeds 15, so ancestors may intercept again.
                    val scaledDx = abs(dx) * (if (isVpHorizontal) .5f else 1f)
                    val scaledDy = abs(dy) * (if (isVpHorizontal) 1f else .5f)
                    if (scaledDx > touchSlop || scaledDy > touchSlop) {
                        if (isVpHorizontal == (scaledDy > scaledDx)) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // Along the pager's axis the child keeps the gesture only while it can
                            // scroll that way; at its edge the pager may page.
                            if (canChildScroll(orientation, delta = if (isVpHorizontal) dx else dy)) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleParentIntercept(e)
        return super.onInterceptTouchEvent(e)
    }
}
