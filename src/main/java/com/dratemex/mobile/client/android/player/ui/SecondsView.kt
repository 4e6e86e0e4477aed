/*
 * Shows a quick-seek indicator made of an arrow icon and a seconds label, inflated from
 * seconds_view. start plays one cycle: a fade-in from 0 to 1 on both views whose end callback
 * starts a matching fade-out. stop cancels both animations. isForward rotates the icon container
 * by 180 degrees for backward seeks.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

class SecondsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * The animators read this once at construction, so the default 1000 gives 500 ms per fade.
     */
    var cycleDuration: Long = 1000

    @DrawableRes
    var icon: Int = R.drawable.ic_10_sec_forward
        set(value) {
            // Non-positive ids leave the current image in place, though the field still stores
            // them.
            if (value > 0) {
                firstTriangle.setImageResource(value)
            }
            field = value
        }

    var seconds: Int = 0
        set(value) {
            // The value serves as both plural quantity and format argument; for example, 10
            // selects the plural form for 10 and shows "10".
            secondsText.text = context.resources.getQuantityString(R.plurals.quick_seek_x_second, value, value)
            field = value
        }

    var isForward: Boolean = true
        set(value) {
            triangleContainer.rotation = if (value) 0f else 180f
            field = value
        }

    /**
     * Lazy lookups defer findViewById until after init has inflated the layout.
     */
    private val firstTriangle: ImageView by lazy { findViewById<ImageView>(R.id.triangle_icon) }
    private val secondsText: TextView by lazy { findViewById<TextView>(R.id.tv_seconds) }
    private val triangleContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.triangle_container) }

    /**
     * Its onEnd lambda refers to fadeOutAnimator, which is declared below but only read when the
     * callback runs.
     */
    private val fadeInAnimator: ValueAnimator = CustomValueAnimatorOfFloat(
            onStart = {
                firstTriangle.alpha = 0f
                secondsTextView.alpha = 0f
            },
            onUpdate = {
                firstTriangle.alpha = it
                secondsTextView.alpha = it
            },
            onEnd = {
                fadeOutAnimator.start()
            },
            duration = cycleDuration / 2,
            *floatArrayOf(0f, 1f)
    )

    private val fadeOutAnimator: ValueAnimator = CustomValueAnimatorOfFloat(
            onStart = {
                firstTriangle.alpha = 1f
                secondsTextView.alpha = 1f
            },
            onUpdate = {
                firstTriangle.alpha = 1 - it
                secondsTextView.alpha = 1 - it
            },
            onEnd = {
                //do nothing
            },
            duration = cycleDuration / 2,
            *floatArrayOf(0f, 1f)
    )

    init {
        inflate(context, R.layout.seconds_view, this)
    }

    val secondsTextView: TextView
        get() = secondsText

    private fun resetTriangleAlpha() {
        // Only the icon's alpha is zeroed here.
        firstTriangle.alpha = 0f
    }

    fun start() {
        // Stopping first makes a repeated start restart from the fade-in instead of overlapping a
        // running cycle.
        stop()
        fadeInAnimator.start()
    }

    fun stop() {
        fadeInAnimator.cancel()
        fadeOutAnimator.cancel()
        resetTriangleAlpha()
    }
}
