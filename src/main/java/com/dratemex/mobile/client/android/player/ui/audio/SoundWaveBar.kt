/*
 * Draws one filled bar anchored to the bottom edge. Its height comes from a lazily built animator
 * that targets barMaxHeight and repeats forever, reversing each cycle. Each update stores the
 * value in currentHeight and invalidates, and onDraw paints from it; callers reach the animator
 * through getAnimator.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DimenRes
import com.dratemex.mobile.client.android.player.ui.CustomValueAnimatorOfFloat
import com.dratemex.mobile.client.android.player.ui.R
import kotlin.jvm.JvmOverloads

/**
 * An indefinitely expanding-collapsing bar animation.
 */
class SoundWaveBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {
    @DimenRes private val barWidth = resources.getDimension(R.dimen.soundwave_bar_width).toInt()
    @DimenRes private val barMaxHeight = resources.getDimension(R.dimen.soundwave_bar_height).toInt()

    internal var currentHeight = 0F

    private val barPaint: Paint = Paint().apply {
        color = resources.getColor(R.color.color_purple)
        style = Paint.Style.FILL
    }

    /**
     * Created on first access, whether from the animationDurationMs setter, getAnimator or
     * onDetachedFromWindow, and reads animationDurationMs at that moment.
     */
    private val heightAnimator: ValueAnimator by lazy {
        CustomValueAnimatorOfFloat(
                onStart = {},
                onUpdate = {
                    currentHeight = it
                    invalidate()
                },
                onEnd = {},
                duration = animationDurationMs,
                values = *floatArrayOf(barMaxHeight.toFloat())
        ).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    /**
     * Can be modified anytime.
     */
    var animationDurationMs = 750L
        set(value) {
            // If this setter triggers the lazy creation, the animator is built with the old
            // duration and then receives the new one here.
            heightAnimator.duration = value
            field = value
        }

    val getAnimator: ValueAnimator
        get() = heightAnimator

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        with(heightAnimator) {
            // Pausing rather than cancelling keeps the current fraction, so a later resume
            // continues from there.
            pause()
            removeAllListeners()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
        // Moving the origin to the bottom and flipping y makes the bar grow upward: with height 40
        // and currentHeight 10, the rect covers view rows 30 to 40.
        canvas.translate(0F, height.toFloat())
        canvas.scale(1F, -1F)
        canvas.drawRect(0F, currentHeight, barWidth.toFloat(), 0F, barPaint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Asks for barWidth by barMaxHeight; resolveSizeAndState returns the spec size under
        // EXACTLY and caps at the spec size under AT_MOST.
        setMeasuredDimension(
                resolveSizeAndState(barWidth, widthMeasureSpec, 0),
                resolveSizeAndState(barMaxHeight, heightMeasureSpec, 0))
    }
}
