/*
 * Draws a loader icon that spins without stop while the view is attached and visible. One rotation
 * animator is built on first use and reused after that. Each turn lasts one second and is shaped
 * by a sine-based interpolator, so the speed rises and falls.
 */
package com.yahoo.mobile.client.android.libs.mango

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.mango.loader.R
import kotlin.math.sin

/**
 * The [Loader] is displayed to inform user app is busy and loading something
 */
open class Loader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator? = null

    private val loaderInterpolator: LoaderInterpolator = LoaderInterpolator()

    init {
        init()
    }

    private fun init() {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_loader))
    }

    @SuppressLint("Recycle")
    private fun startAnimation() {
        // The animator is built lazily and cached, so each new start reuses the same instance
        // rather than stacking up new animators.
        val animator = animator ?: kotlin.run {
            ObjectAnimator.ofFloat(this, ImageView.ROTATION, LOADER_ROTATE_DEGREE).apply {
                duration = LOADER_DURATION
                interpolator = loaderInterpolator
                repeatCount = Animation.INFINITE
                repeatMode = ValueAnimator.RESTART
                this@Loader.animator = this
            }
        }
        animator.start()
    }

    private fun stopAnimation() {
        animator?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        // Cancelling before the view leaves the window stops the infinite animation from holding
        // on to the view.
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The spin runs only while the loader is attached and shown; any other state cancels it.
        if (visibility == View.VISIBLE && isAttachedToWindow && isShown) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    /**
     * Returns t + 0.3/(4π)·sin(4πt). At t = 0 it gives 0 and at t = 1 it gives 1, so each turn
     * ends exactly at 360°. The slope 1 + 0.3·cos(4πt) stays between 0.7 and 1.3, so the rotation
     * never goes backwards. At t = 0.125 the value is 0.125 + 0.0239 ≈ 0.149.
     */
    private class LoaderInterpolator : Interpolator {

        companion object {
            private const val ACCELERATION = 0.3 / (4 * Math.PI)
            private const val VARIABLE = 0.3
            private const val FOUR_PI = 4 * Math.PI
        }

        override fun getInterpolation(time: Float): Float {
            return (time +
                    (ACCELERATION * sin(FOUR_PI * time))).toFloat()
        }
    }

    companion object {
        private const val LOADER_DURATION = 1000L
        private const val LOADER_ROTATE_DEGREE = 360f
    }
}
