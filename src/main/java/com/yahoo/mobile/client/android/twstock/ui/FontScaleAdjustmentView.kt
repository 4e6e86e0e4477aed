/*
 * Draws a rounded balloon with an upward arrow behind an inflated SeekBar, and reports a font
 * scale whenever the seek bar moves. The seek bar's progress is used directly as an index into
 * scaleList, and the chosen value goes to fontScaleAdjustedCallback. setInitialTickPosition
 * chooses the starting tick. onMeasure fixes the size to contentWidth by contentHeight plus
 * arrowHeight. The top padding and the drawn path both use arrowHeight, so the children sit below
 * the arrow.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * A balloon-shaped view holding a SeekBar for adjusting font scaling.
 */
class FontScaleAdjustmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val contentHeight = getDpInt(68)
    private val contentWidth = getDpInt(286)
    private val arrowWidth = getDpInt(12)
    private val arrowHeight = getDpInt(8)
    /**
     * Built on first use from the size fields. The arrow's right end sits 32dp before the point
     * where the top-right corner starts.
     */
    private val path: Path by lazy { setupPathWithArrow(arrowWidth, arrowHeight, getDpInt(32)) }
    private val fillPaint: Paint
    private val seekBar: SeekBar
    /**
     * onProgressChanged indexes this list by raw progress, so the seek bar's range must stay
     * within these five indices.
     */
    val scaleList = listOf(0.85f, 0.9f, 1.0f, 1.15f, 1.3f)
    var fontScaleAdjustedCallback: ((Float) -> Unit)? = null

    init {
        // Enable onDraw() for this ViewGroup
        setWillNotDraw(false)
        LayoutInflater.from(context).inflate(R.layout.view_font_size_adjustment, this, true)
        seekBar = findViewById(R.id.seek_bar_font_size_adjustment)
        seekBar.tickMark = drawable(R.drawable.seek_bar_tick_mark)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so a change of progress made by setInitialTickPosition also
                // invokes the callback.
                fontScaleAdjustedCallback?.invoke(scaleList[progress])
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        fillPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.bg_popup_window)
        }

        // Leave room for the arrow at the top
        setPadding(0, arrowHeight, 0, 0)
    }

    /**
     * Each corner rect is radius wide, so every arc starts and ends radius/2 in from the edges. In
     * dp, with width 286, radius 16 and arrow 12, the top-left arc ends at x=8. The line runs
     * 286-16-44=226 to x=234, the arrow spans 12 to x=246, and the 32 offset reaches x=278, where
     * the top-right arc starts.
     */
    private fun setupPathWithArrow(arrowWidth: Int, arrowHeight: Int, arrowRightOffsetToCorner: Int): Path {
        // radius of rounded corner
        val radius = getDpInt(16)
        val width = contentWidth
        val height = contentHeight

        return Path().apply {
            // Start from the top-left rounded corner (shifted down by arrowHeight)
            arcTo(RectF().apply {
                left = 0.0f
                top = (arrowHeight).toFloat()
                right = (radius).toFloat()
                bottom = (arrowHeight + radius).toFloat()
            }, 180.0f, 90.0f, false)

            // move right to arrow path / start point (shift right by arrowRightOffsetToCorner)
            rLineTo((width - radius - (arrowWidth + arrowRightOffsetToCorner)).toFloat(),
                0.0f)

            // draw the arrow
            rLineTo((arrowWidth / 2).toFloat(), -arrowHeight.toFloat())
            rLineTo((arrowWidth / 2).toFloat(), arrowHeight.toFloat())

            // move to the top right corner
            rLineTo(arrowRightOffsetToCorner.toFloat(), 0.0f)

            // top right rounded corner
            arcTo(RectF().apply {
                left = (width - radius).toFloat()
                top = (arrowHeight).toFloat()
                right = width.toFloat()
                bottom = (arrowHeight + radius).toFloat()
            }, 270.0f, 90.0f, false)

            // Drops from arrowHeight+8 to arrowHeight+60, which is where the bottom-right arc
            // starts when height is 68.
            rLineTo(0.0f, (height - radius).toFloat())

            // bottom right rounded corner
            arcTo(RectF().apply {
                left = (width - radius).toFloat()
                top = (arrowHeight + height - radius).toFloat()
                right = width.toFloat()
                bottom = (arrowHeight + height).toFloat()
            }, 0.0f, 90.0f, false)

            // Goes from x=278 back to x=8, the start of the bottom-left arc.
            rLineTo(-(width - radius).toFloat(), 0.0f)

            // bottom left rounded corner
            arcTo(RectF().apply {
                left = 0.0f
                top = (arrowHeight + height - radius).toFloat()
                right = (radius).toFloat()
                bottom = (arrowHeight + height).toFloat()
            }, 90.0f, 90.0f, false)

            // Closes the left edge back to the start of the first arc.
            close()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Force the software renderer
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        // onDraw runs before the children are drawn, so the SeekBar is painted over the balloon.
        canvas.drawPath(path, fillPaint)

        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored, and the view always takes its fixed balloon
        // size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                contentWidth,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(contentHeight + arrowHeight, MeasureSpec.EXACTLY)
        )
    }

    /**
     * Picks the first scale at or above the given value. For example, 1.0 gives index 2, 1.2
     * rounds up to 1.3 at index 4, 0.5 gives index 0, and 1.5 matches nothing, so it falls back to
     * index 2.
     */
    fun setInitialTickPosition(scale: Float) {
        val position = scaleList.indexOfFirst { scale <= it }
            .takeIf { it >= 0 }
        // Fall back to the middle tick when no scale matches
        seekBar.progress = position ?: 2
    }
}
