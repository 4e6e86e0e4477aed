/*
 * Draws a translucent circle that grows from a tap point and is clipped to the half of the view
 * holding that point, with the clip's inner edge bent by arcSize. A caller sets the point with
 * updatePosition, often inside resetAnimation. The animator then grows the radius from zero to the
 * view's diagonal over animationDuration, redrawing each frame. After a natural end the radius
 * drops to zero and the performAtEnd action runs, but a cancel skips the action. The clip path
 * depends on the point, arcSize and view size, so each of them rebuilds it.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.hypot

/**
 * The ripple of a double tap to seek: a circle that grows from the tap point, drawn inside the
 * tapped half of the view, whose inner edge curves by arcSize.
 */
class CircleRippleEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = DEFAULT_CIRCLE_COLOR }
    private val clipPath = Path()
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private var performAtEnd: () -> Unit = {}

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = DEFAULT_ANIMATION_DURATION
        addUpdateListener {
            // With a 300 by 400 view the radius ends at 500, the diagonal, so the circle covers
            // the whole view from any tap point inside it.
            radius = (it.animatedValue as Float) * hypot(width.toFloat(), height.toFloat())
            invalidate()
        }
        addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator.cancel also calls onAnimationEnd, so this flag keeps a cancelled
            // ripple from running performAtEnd. Each start clears it again.
            private var canceled = false

            override fun onAnimationStart(animation: Animator) {
                canceled = false
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // Zeroing the radius makes onDraw draw nothing once the ripple ends or is
                // cancelled.
                radius = 0f
                invalidate()
                if (!canceled) {
                    performAtEnd()
                }
            }
        })
    }

    var animationDuration: Long
        get() = animator.duration
        set(value) {
            animator.duration = value
        }

    var arcSize: Float = DEFAULT_ARC_SIZE
        set(value) {
            field = value
            updateClipPath()
            invalidate()
        }

    var circleColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    fun setPerformAtEnd(action: () -> Unit) {
        performAtEnd = action
    }

    fun updatePosition(x: Float, y: Float) {
        centerX = x
        centerY = y
        updateClipPath()
    }

    /**
     * Stops a running ripple, runs the given update (e.g. a new position), then starts again.
     */
    fun resetAnimation(update: () -> Unit) {
        // Cancelling first ends the old ripple without its end action. The update then moves the
        // point before start grows the circle again from zero.
        animator.cancel()
        update()
        animator.start()
    }

    private fun updateClipPath() {
        val halfWidth = width / 2f
        clipPath.reset()
        // A tap on or left of the middle clips to the left half. With width 1000 and arcSize 80
        // the edge runs from x 420 at the top, through a curve with control point x 580, to x 420
        // at the bottom, so at mid-height it reaches x 500, the middle.
        if (centerX <= halfWidth) {
            clipPath.moveTo(0f, 0f)
            clipPath.lineTo(halfWidth - arcSize, 0f)
            clipPath.quadTo(halfWidth + arcSize, height / 2f, halfWidth - arcSize, height.toFloat())
            clipPath.lineTo(0f, height.toFloat())
        } else {
            clipPath.moveTo(width.toFloat(), 0f)
            clipPath.lineTo(halfWidth + arcSize, 0f)
            clipPath.quadTo(halfWidth - arcSize, height / 2f, halfWidth + arcSize, height.toFloat())
            clipPath.lineTo(width.toFloat(), height.toFloat())
        }
        clipPath.close()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path is built from width and height, so a resize must rebuild it.
        updateClipPath()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (radius <= 0f) {
            return
        }
        canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawCircle(centerX, centerY, radius, paint)
        canvas.restore()
    }

    private companion object {
        const val DEFAULT_ANIMATION_DURATION = 650L
        const val DEFAULT_ARC_SIZE = 80f
        val DEFAULT_CIRCLE_COLOR = Color.argb(64, 255, 255, 255)
    }
}
