/*
 * Drives a ProgressBar's progress from one value to another over a set duration; the run extension
 * builds the animation and starts it on the bar itself.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

class ProgressBarAnimation (
    val progressBar: ProgressBar,
    val from: Int,
    val to: Int,
    durationMillis: Long
) : Animation() {

    init {
        duration = durationMillis
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)
        // With from 20, to 80 and interpolatedTime 0.5, progress becomes 50; toInt truncates
        // fractions.
        progressBar.progress = (from + (to - from) * interpolatedTime).toInt()
    }

}

fun ProgressBar.run(from: Int, to: Int, durationMillis: Long) =
    startAnimation(
        ProgressBarAnimation(
            this,
            from,
            to,
            durationMillis
        )
    )
