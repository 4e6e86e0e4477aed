/*
 * Abstract animation driver built on a ValueAnimator from 0 to 1. Its duration comes from a frame
 * count at 60 frames per second, and each update is passed to the subclass's onFrame. An optional
 * old-style Animation listener is told when the animation starts and ends.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.Interpolator
import com.yahoo.mobile.client.android.yvideosdk.ui.android.AnimationListenerAdapter

/**
 * Runs an animation of the given number of frames (one per display frame of 60 per second) and
 * hands each frame its interpolated progress, from 0 to 1, in [onFrame].
 */
abstract class FrameAnimator(context: Context, frameCount: Int, interpolator: Interpolator) {

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        // Integer math: 30 frames gives 30 * 1000 / 60 = 500 ms, and 1 frame gives 16 ms.
        duration = frameCount * 1000L / FRAMES_PER_SECOND
        this.interpolator = interpolator
        // The update listener is added once here and stays attached, because removeAllListeners
        // does not remove update listeners.
        addUpdateListener { onFrame(it.animatedValue as Float) }
    }

    abstract fun onFrame(deltaTime: Float)

    fun setAnimationListener(animationListener: AnimationListenerAdapter?) {
        // Replaces any earlier start/end listener, so only one is attached at a time. Passing null
        // just removes it.
        animator.removeAllListeners()
        if (animationListener == null) {
            return
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // The adapter's callbacks get null because no Animation object exists here.
            override fun onAnimationStart(animation: Animator) = animationListener.onAnimationStart(null)

            // Also runs after cancel, because a ValueAnimator reports end after cancellation.
            override fun onAnimationEnd(animation: Animator) = animationListener.onAnimationEnd(null)
        })
    }

    fun start() = animator.start()

    fun cancel() = animator.cancel()

    private companion object {
        const val FRAMES_PER_SECOND = 60
    }
}
