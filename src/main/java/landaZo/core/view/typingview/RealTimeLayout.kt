/*
 * Moves the notice with the finger once a drag passes the touch slop. On release it chooses
 * between sliding off and returning home. Listeners hear about each stage, and a release with no
 * drag counts as a tap.
 */
package landaZo.core.view.typingview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * The realtime notice (who is typing, how many new comments): a tap on it, or a sideways swipe
 * that takes it off the screen; a short drag lets it snap back.
 */
internal class RealTimeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The distance in pixels a finger may move before the touch counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val swipeListeners = mutableListOf<TypingLayoutSwipeListener>()
    private var isTouchEnabled = true
    /**
     * Raw screen x is used because translation moves the view under the finger, which would shift
     * view-relative coordinates.
     */
    private var downX = 0f

    var isBeingDragged: Boolean = false
        private set

    fun setTouch(isEnabled: Boolean) {
        isTouchEnabled = isEnabled
    }

    fun addSwipeListener(listener: TypingLayoutSwipeListener) {
        // A listener that is already registered is not added again.
        if (listener !in swipeListeners) swipeListeners.add(listener)
    }

    fun removeListeners() {
        swipeListeners.clear()
    }

    fun cancelAllAnimations() {
        animate().cancel()
        clearAnimation()
    }

    /**
     * While touch is enabled, every gesture is taken from the children and handled here.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = isTouchEnabled

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isTouchEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.rawX
            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - downX
                // With a slop of 8 px, a move of 5 px does nothing. A move of 12 px starts the
                // drag, and the view shifts 12 px.
                if (!isBeingDragged && abs(deltaX) > touchSlop) {
                    isBeingDragged = true
                    swipeListeners.forEach { it.onViewStartDrag() }
                }
                if (isBeingDragged) translationX = deltaX
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isBeingDragged) {
                    // A cancel without a drag is not a tap.
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        performClick()
                        swipeListeners.forEach { it.onViewClicked() }
                    }
                } else {
                    isBeingDragged = false
                    // With a width of 300 px, a translation past 100 px slides the view off, and
                    // 90 px snaps it back.
                    if (abs(translationX) > width / 3f) swipeOff() else snapBack()
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun swipeOff() {
        // The view leaves toward the side it was dragged to.
        animate().translationX(if (translationX > 0) width.toFloat() else -width.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Clearing the listener stops it from running again on later animate() calls,
                    // which share the same animator.
                    animate().setListener(null)
                    // The view returns to its place once off screen. What follows is left to the
                    // listeners.
                    translationX = 0f
                    // The listeners are copied first, so a callback may remove listeners without
                    // breaking the loop.
                    swipeListeners.toList().forEach { it.onViewOffScreen() }
                }
            })
    }

    private fun snapBack() {
        animate().translationX(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animate().setListener(null)
                swipeListeners.forEach { it.onViewResetPosition() }
            }
        })
    }
}
