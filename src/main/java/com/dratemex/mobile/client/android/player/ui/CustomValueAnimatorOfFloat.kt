/*
 * ValueAnimator over the given float values that forwards each animated value to onUpdate, calls
 * onStart when the animation starts and calls onEnd when it ends, each through its own listener.
 * Because ValueAnimator.cancel() dispatches onAnimationEnd after onAnimationCancel, onEnd also
 * runs when the animation is cancelled. Callers still call start() themselves.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.Animator
import android.animation.ValueAnimator

class CustomValueAnimatorOfFloat(
    onStart: () -> Unit,
    onUpdate: (Float) -> Unit,
    onEnd: () -> Unit,
    duration: Long,
    vararg values: Float
) : ValueAnimator() {
    init {
        this.duration = duration
        setFloatValues(*values)

        // animatedValue is cast to Float, which matches the values passed to setFloatValues.
        addUpdateListener { animation ->
            onUpdate((animation.animatedValue as Float))
        }

        addListener(object: AnimatorListener {
            override fun onAnimationRepeat(anim: Animator) {}

            override fun onAnimationEnd(anim: Animator) {}

            override fun onAnimationCancel(anim: Animator) {}

            override fun onAnimationStart(anim: Animator) {
                onStart()
            }
        })

        addListener(object: AnimatorListener {
            override fun onAnimationRepeat(anim: Animator) {}

            override fun onAnimationEnd(anim: Animator) {
                onEnd()
            }

            override fun onAnimationCancel(anim: Animator) {}

            override fun onAnimationStart(anim: Animator) {}
        })
    }
}
