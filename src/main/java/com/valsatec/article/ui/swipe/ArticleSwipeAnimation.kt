/*
 * Builds an unstarted animator that waits 3 s, then over 1.5 s follows one sine cycle: up to 200,
 * down to -200, back to 0.
 */
package com.valsatec.article.ui.swipe

import android.animation.ValueAnimator
import android.view.animation.CycleInterpolator

internal object ArticleSwipeAnimation {
    fun createAnimator() = ValueAnimator().apply {
        startDelay = 3000
        setFloatValues(0f, 200f)
        duration = 1500
        repeatMode = ValueAnimator.RESTART
        interpolator = CycleInterpolator(1f)
    }
}
