/*
 * Base chart marker that places its popup beside the highlighted point: to the right when the
 * point is in the left half of the chart, otherwise to the left, with the vertical position kept
 * inside the chart. Subclasses fill in content through refresh, which runs before MarkerView's own
 * refreshContent.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import androidx.annotation.LayoutRes
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

abstract class StockBaseMarkerView(context: Context, @LayoutRes layoutRes: Int) : MarkerView(context, layoutRes) {

    override fun getOffset(): MPPointF {
        // 12 dp in pixels, e.g. 36 px at density 3; the y offset of -height lifts the marker so
        // its bottom edge sits at the point.
        val dPad = 12 * context.resources.displayMetrics.density
        return MPPointF(dPad, -height.toFloat())
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val chartView = chartView

        if (chartView == null) {
            return offset
        }

        val offset = MPPointF(offset.x, offset.y)

        val width = width.toFloat()
        val height = height.toFloat()

        // chartView.width / 2 is integer division; e.g. width 1000, posX 600 and offset.x 36 give
        // 636 ≥ 500, so x becomes -36 - width and the marker's right edge ends 36 px left of the
        // point.
        if (posX + this.offset.x < chartView.width / 2) {
            offset.x = this.offset.x
        } else {
            offset.x = -this.offset.x - width
        }

        // Clamp the top to 0 and the bottom to the chart height; the top check runs first.
        if (posY + this.offset.y < 0) {
            offset.y = -posY
        } else if (posY + height + this.offset.y > chartView.height) {
            offset.y = chartView.height - posY - height
        }

        return offset
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        refresh(e, highlight)
        super.refreshContent(e, highlight)
    }

    abstract fun refresh(e: Entry, highlight: Highlight)
}
