package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that takes the proportions of the content its child shows: once the content's size is
 * known it measures itself to the largest box of that ratio inside the space it is given, turned a
 * quarter when the content is still to be rotated by 90 or 270 degrees. Reset, it fills the space.
 */
open class ChildContentListenerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var contentRatio = 0f

    open fun onSizeChange(width: Int, height: Int, unAppliedRotationDegrees: Int) {
        if (width <= 0 || height <= 0) {
            return
        }
        val quarterTurned = unAppliedRotationDegrees == 90 || unAppliedRotationDegrees == 270
        val ratio = if (quarterTurned) height.toFloat() / width else width.toFloat() / height
        if (ratio != contentRatio) {
            contentRatio = ratio
            requestLayout()
        }
    }

    fun resetView() {
        if (contentRatio != 0f) {
            contentRatio = 0f
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val heightBounded = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
        if (contentRatio == 0f || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        var fittedWidth = width
        var fittedHeight = (width / contentRatio).toInt()
        if (heightBounded && fittedHeight > height) {
            fittedHeight = height
            fittedWidth = (height * contentRatio).toInt()
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(fittedWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(fittedHeight, MeasureSpec.EXACTLY)
        )
    }
}
