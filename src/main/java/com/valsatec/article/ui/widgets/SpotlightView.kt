/*
 * Callers pass a target to updateTarget, which rebuilds the circular path and invalidates; onDraw
 * then fills that path with a translucent paint whose colour depends on night mode.
 */
package com.valsatec.article.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.valsatec.article.ui.utils.ThemeUtils

/**
 * Dims the whole view except a transparent circle around the current target,
 * putting a spotlight on the view below
 *
 */
class SpotlightView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0,
                                              defStyleRes: Int = 0) :
        View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set only through updateTarget, which builds the path from it right away.
     */
    private lateinit var target: SpotlightTarget

    /**
     * Bounding box of the circle; for x=100, y=50, r=20 it spans 80 to 120 horizontally and 30 to
     * 70 vertically.
     */
    data class SpotlightTarget(val x: Int, val y: Int, val r: Int) {
        val left = x - r
        val top = y - r
        val right = x + r
        val bottom = y + r
    }

    private val paint: Paint = Paint().apply {
        // Alpha 153 of 255 gives about 60 percent opacity in both themes.
        color = if (!ThemeUtils.isNightMode(context))
            Color.argb(153, 0, 0, 0)
        else
            Color.argb(153, 33, 54, 63)
    }
    private val path: Path = Path().apply {
        // Inverse fill paints everything outside the circle, leaving the hole transparent.
        fillType = Path.FillType.INVERSE_WINDING
    }

    private fun refresh() {
        rebuildPath()
        invalidate()
    }

    private fun rebuildPath() {
        // Clearing first keeps a single hole for the current target.
        path.reset()
        path.addCircle(target.x.toFloat(), target.y.toFloat()
                , target.r.toFloat()
                , Path.Direction.CW)
    }

    internal fun updateTarget(target: SpotlightTarget) {
        this.target = target
        refresh()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }
}
