package com.dratemex.mobile.client.android.player.ui

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * ValueAnimator preset with duration, float values and callbacks: start runs when the animation
 * starts, end when it ends, which ValueAnimator also reports after a cancel.
 */
class CustomValueAnimatorOfFloat(
    start: () -> Unit,
    update: (Float) -> Unit,
    end: () -> Unit,
    durationMs: Long,
    values: FloatArray
) : ValueAnimator() {
    init {
        this.duration = durationMs
        setFloatValues(*values)

        // The cast holds because setFloatValues makes animatedValue a Float.
        addUpdateListener { animation ->
            update((animation.animatedValue as Float))
        }

        addListener(object: AnimatorListener {
            override fun onAnimationRepeat(anim: Animator) {}

            override fun onAnimationEnd(anim: Animator) {}

            override fun onAnimationCancel(anim: Animator) {}

            override fun onAnimationStart(anim: Animator) {
                start()
            }
        })

        addListener(object: AnimatorListener {
            override fun onAnimationRepeat(anim: Animator) {}

            override fun onAnimationEnd(anim: Animator) {
                end()
            }

            override fun onAnimationCancel(anim: Animator) {}

            override fun onAnimationStart(anim: Animator) {}
        })
    }
}
