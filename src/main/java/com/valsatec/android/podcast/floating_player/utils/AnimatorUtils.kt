/*
 * Runs a block when an animator ends by adding a listener whose other callbacks do nothing.
 */
package com.valsatec.android.podcast.floating_player.utils

import android.animation.Animator

inline fun Animator.doOnAnimationEnd(crossinline action: () -> Unit) {
    addListener(object : Animator.AnimatorListener {
        // The listener is never removed, so action runs on every later end, including an end that
        // follows cancel.
        override fun onAnimationEnd(animation: Animator) {
            action()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    })
}
