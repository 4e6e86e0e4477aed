/*
 * ValueAnimator over the given int array that forwards each animated value to update, calls start
 * when the animation starts and calls end when it ends, each through its own listener. Because
 * ValueAnimator.cancel() dispatches onAnimationEnd after onAnimationCancel, end also runs when the
 * animation is cancelled. Callers still call start() on the animator themselves.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.Animator
import android.animation.ValueAnimator

class CustomValueAnimatorOfInt(
    start: () -> Unit,
    update: (Int) -> Unit,
    end: () -> Unit,
    durationMs: Long,
    values: IntArray
) : ValueAnimator() {
    init {
        this.duration = durationMs
        setIntValues(*values)

        addUpdateListener { animation ->
            update((animation.animatedValue as Int))
        }

        addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(anim: Animator) {}

            override fun onAnimationEnd(anim: Animator) {}

            override fun onAnimationCancel(anim: Animator) {}

            override fun onAnimationStart(anim: Animator) {
                start()
            }
        })

        addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(anim: Animator) {}

            override fun onAnimationEnd(anim: Animator) {
                end()
            }

            override fun onAnimationCancel(anim: Animator) {}

            override fun onAnimationStart(anim: Animator) {}
        })
    }
}
