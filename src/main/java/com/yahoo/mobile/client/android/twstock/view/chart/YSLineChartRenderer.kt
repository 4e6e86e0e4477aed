/*
 * Draws each line data set's fill in chunks, reusing the renderer's shared path buffer. For each
 * chunk, drawLinearFill gets a closed value-space path from generateFilledPath, converts it to
 * pixels and paints it with the set's drawable or colour. With a YSFillFormatter that has boundary
 * entries, the fill spans the line and that boundary; otherwise it drops to the formatter's fill
 * position.
 */
package com.yahoo.mobile.client.android.twstock.view.chart

import android.graphics.Canvas
import android.graphics.Path

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class YSLineChartRenderer(chart: LineDataProvider,
                          animator: ChartAnimator,
                          viewPortHandler: ViewPortHandler) : LineChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Builds a closed polygon: up from the fill position to the first entry, along each entry to
     * endIndex, then back down to the fill position, with y scaled by the animation phase.
     */
    private fun defaultGenerateFilledPath(dataSet: ILineDataSet, startIndex: Int, endIndex: Int, outputPath: Path) {
        val filledLineDashedPosition = dataSet.fillFormatter.getFillLinePosition(dataSet, mChart)
        val phaseY = mAnimator.phaseY
        val isDrawSteppedEnabled = dataSet.mode == LineDataSet.Mode.STEPPED

        outputPath.reset()

        var e = dataSet.getEntryForIndex(startIndex)
        var prev : Entry? = e
        var current: Entry? = null
        outputPath.moveTo(e.x, filledLineDashedPosition)
        outputPath.lineTo(e.x, e.y * phaseY)

        for (x in startIndex + 1..endIndex) {
            current = dataSet.getEntryForIndex(x)

            // Stepped mode first draws a level segment at the previous y, so (0,1) followed by
            // (1,3) passes through (1,1).
            if (isDrawSteppedEnabled) {
                outputPath.lineTo(current.x, prev!!.y * phaseY)
            }

            outputPath.lineTo(current.x, current.y * phaseY)
            prev = current
        }

        // close up
        if (current != null) {
            // current stays null when startIndex equals endIndex, so only the first vertical edge
            // is drawn before the path is closed.
            outputPath.lineTo(current.x, filledLineDashedPosition)
        }

        outputPath.close()
    }

    /**
     * Fills between the data set and the boundary entries that share its indices, tracing the line
     * forward and the boundary backward so that close() joins the two ends.
     */
    private fun generateFilledPath(dataSet: ILineDataSet, startIndex: Int, endIndex: Int, filled: Path) {
        val fillFormatter = dataSet.fillFormatter
        var bottomLineBoundary: List<Entry?>? = null

        if (fillFormatter is YSFillFormatter) {
            bottomLineBoundary = fillFormatter.getFillLineBoundary()
        }
        if (bottomLineBoundary == null) {
            defaultGenerateFilledPath(dataSet, startIndex, endIndex, filled)
            return
        }

        val phaseY = mAnimator.phaseY

        filled.reset()

        val startEntry = dataSet.getEntryForIndex(startIndex)
        // With no boundary entry at startIndex, the path stays reset and empty, so nothing is
        // filled for this chunk.
        val startBoundaryEntry = bottomLineBoundary.getOrNull(startIndex) ?: return

        filled.moveTo(startEntry.x, startBoundaryEntry.y)
        filled.lineTo(startEntry.x, startEntry.y * phaseY)

        for (x in startIndex + 1..endIndex) {
            val currentEntry = dataSet.getEntryForIndex(x)
            filled.lineTo(currentEntry.x, currentEntry.y * phaseY)
        }

        // Skips indices that have no boundary entry; the final hop back to the start boundary
        // point is left to close().
        for (x in endIndex downTo startIndex + 1) {
            val currentBoundaryEntry = bottomLineBoundary.getOrNull(x)
            currentBoundaryEntry?.let {
                filled.lineTo(it.x, it.y * phaseY)
            }
        }

        filled.close()
    }

    override fun drawLinearFill(c: Canvas, dataSet: ILineDataSet, trans: Transformer, bounds: BarLineScatterCandleBubbleRenderer.XBounds) {
        val filled = mGenerateFilledPathBuffer

        val startingIndex = bounds.min
        val endingIndex = bounds.range + startingIndex
        // Adjacent chunks share an edge index. With min 0 and range 300, the chunks are 0–128,
        // 128–256 and 256–300; the next start, 384, passes the end and the loop stops.
        val indexInterval = 128
        var currentStartIndex = 0
        var currentEndIndex = 0
        var iterations = 0


        // Fill the path in chunks of 128 entries.
        do {
            currentStartIndex = startingIndex + iterations * indexInterval
            currentEndIndex = currentStartIndex + indexInterval
            currentEndIndex = if (currentEndIndex > endingIndex) endingIndex else currentEndIndex

            if (currentStartIndex <= currentEndIndex) {
                generateFilledPath(dataSet, currentStartIndex, currentEndIndex, filled)

                trans.pathValueToPixel(filled)

                val fillDrawable = dataSet.fillDrawable

                if (fillDrawable != null) {
                    drawFilledPath(c, filled, fillDrawable)
                } else {
                    drawFilledPath(c, filled, dataSet.fillColor, dataSet.fillAlpha)
                }
            }

            iterations++
        } while (currentStartIndex <= currentEndIndex)
    }
}
