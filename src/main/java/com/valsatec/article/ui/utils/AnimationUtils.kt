package com.valsatec.article.ui.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * Utility object for animation functions.
 */
object AnimationUtils {

    const val VISIBLE_ALPHA = 1.0f
    const val GONE_ALPHA = 0.0f

    /**
     * Makes the given view visible, if it is not already, and animates its alpha to the given
     * alpha level.
     *
     * @param view The given view.
     * @param durationMs The amount of time the animation should take.
     * @param alpha The desired alpha level of the View.
     */
    fun fadeInToAlpha(view: View, durationMs: Long, alpha: Float) {
        // A view that is already VISIBLE is left untouched, and its alpha is not animated either.
        if (view.visibility != View.VISIBLE) {
            with(view) {
                visibility = View.VISIBLE
                // The fade starts from the view's current alpha. Clearing the listener stops a
                // listener from an earlier animation being called.
                animate().alpha(alpha)
                    .setDuration(durationMs)
                    .setListener(null)
            }
        }
    }

    /**
     * Scale out a [View] with a scale animation that stays applied once finished.
     *
     * @param view the [View] to scale out.
     */
    fun scaleOut(
        view: View,
        fromX: Float,
        toX: Float,
        fromY: Float,
        toY: Float,
        pivotX: Float,
        pivotY: Float,
        duration: Int
    ) {
        // With RELATIVE_TO_SELF, pivots are fractions of the view's own size, so 0.5f is its
        // centre.
        val animation = ScaleAnimation(
            fromX,
            toX,
            fromY,
            toY,
            Animation.RELATIVE_TO_SELF,
            pivotX,
            Animation.RELATIVE_TO_SELF,
            pivotY
        ).apply {
            // This keeps the final scale once the animation ends.
            fillAfter = true
            this.duration = duration.toLong()
        }
        view.startAnimation(animation)
    }
}
