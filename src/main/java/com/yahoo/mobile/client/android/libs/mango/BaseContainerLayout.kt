/*
 * The full-screen root of a FeatureCue popup: a vertical column that holds the top arrow, the
 * bubble and the bottom arrow, stacked from the top or the bottom as FeatureCue sets its gravity.
 * Over the highlight background it marks the anchor: a circle of the highlight radius around the
 * anchor center, or a rectangle of the anchor's size, as the shape type says.
 */
package com.yahoo.mobile.client.android.libs.mango

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.LinearLayout

class BaseContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(96, 255, 255, 255) }
    private var position: PointF? = null
    private var shapeType = FeatureCue.HighlightBackgroundShapeType.CIRCLE
    private var anchorWidth = 0
    private var anchorHeight = 0

    var highlightRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    init {
        orientation = VERTICAL
        setWillNotDraw(false)
    }

    fun setRadius(radius: Float) {
        highlightRadius = radius
    }

    fun setPosition(position: PointF) {
        this.position = position
        invalidate()
    }

    fun setShapeType(shapeType: FeatureCue.HighlightBackgroundShapeType) {
        this.shapeType = shapeType
        invalidate()
    }

    fun setAnchorWidth(anchorWidth: Int) {
        this.anchorWidth = anchorWidth
    }

    fun setAnchorHeight(anchorHeight: Int) {
        this.anchorHeight = anchorHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val center = position ?: return
        when (shapeType) {
            FeatureCue.HighlightBackgroundShapeType.CIRCLE ->
                canvas.drawCircle(center.x, center.y, highlightRadius, highlightPaint)
            FeatureCue.HighlightBackgroundShapeType.RECT ->
                canvas.drawRect(
                    center.x - anchorWidth / 2f,
                    center.y - anchorHeight / 2f,
                    center.x + anchorWidth / 2f,
                    center.y + anchorHeight / 2f,
                    highlightPaint
                )
        }
    }
}
