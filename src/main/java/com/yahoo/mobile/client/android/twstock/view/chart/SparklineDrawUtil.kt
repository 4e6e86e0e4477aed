package com.yahoo.mobile.client.android.twstock.view.chart

import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path

import androidx.annotation.ColorInt
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.chart.SparklineModel
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Draws a horizontal dashed line on the sparkline chart indicating the previous close.
 *
 * @param sparklineModel The model containing the sparkline data to be rendered.
 * @param benchLineWidth The width of the benchmark line, default is 1dp converted to pixels.
 * @receiver Canvas The Canvas object on which the benchmark line will be drawn.
 */
@Composable
fun Canvas.drawBenchLine(
    sparklineModel: SparklineModel,
    /* 基準線的粗度*/
    benchLineWidth: Float = LocalDensity.current.run { 1.dp.toPx() },
) {
    // width and height are this Canvas's own pixel dimensions.
    val paint = getBenchLinePaint(benchLineWidth, width)
    // The inset keeps the round caps, which reach half a stroke past each end, inside the canvas
    // width.
    val halfStroke = benchLineWidth / 2
    val startPointX = 0 + halfStroke
    val startPointY = sparklineModel.getScaledY(sparklineModel.previousClose, height, benchLineWidth)
    val endPointX = (width - halfStroke)
    val endPointY = sparklineModel.getScaledY(sparklineModel.previousClose, height, benchLineWidth)
    drawLine(startPointX, startPointY, endPointX, endPointY, paint)
}

/**
 * Draws a graph representing the stock price movements in a sparkline chart.
 *
 * @param sparklineModel The model containing the sparkline data to be rendered.
 * @param graphLineWidth The width of the graph line, default is 2dp converted to pixels.
 * @receiver Canvas The [Canvas] object on which the graph will be drawn.
 */
@Composable
fun Canvas.drawGraph(
    sparklineModel: SparklineModel,
    graphLineWidth: Float = LocalDensity.current.run { 2.dp.toPx() }
) {

    val path = Path()

    // lastOrNull keeps an empty point list from throwing here and picks the neutral colour, though
    // the size check below then draws nothing.
    val lastPrice = sparklineModel.points.lastOrNull()?.price
    val graphLineColor = when {
        lastPrice == null -> getStrokePaint(
            StockTheme.colors.priceEven.toArgb(),
            graphLineWidth
        )
        lastPrice > sparklineModel.previousClose -> getStrokePaint(
            StockTheme.colors.priceUp.toArgb(),
            graphLineWidth
        )
        lastPrice < sparklineModel.previousClose -> getStrokePaint(
            StockTheme.colors.priceDown.toArgb(),
            graphLineWidth
        )
        else -> getStrokePaint(
            StockTheme.colors.priceEven.toArgb(),
            graphLineWidth
        )
    }

    // Fewer than three points draw nothing. The path is drawn once, after the last lineTo.
    if (sparklineModel.points.size > 2) {
        sparklineModel.points.forEachIndexed { i, formData ->
            val x = sparklineModel.getScaledX(formData.timestamp, width, graphLineWidth)
            val y = sparklineModel.getScaledY(formData.price, height, graphLineWidth)
            if (i == 0) { // keep record the start position and wait for other points forming the path
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
                if (i == sparklineModel.points.size - 1) { // last point and draw the whole path
                    drawPath(path, graphLineColor)
                }
            }
        }
    }
}

/**
 * This is composable only so it can read StockTheme colours. A new Paint is built on every call.
 */
@Composable
private fun getBenchLinePaint(
    benchLineWidth: Float,
    width: Int
): Paint {
    return Paint().apply {
        isAntiAlias = true
        isDither = false
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = benchLineWidth
        color = StockTheme.colors.prevCloseLine.toArgb()
        // Dash and gap are each width/30, so fifteen dash-and-gap cycles span the width. At 300px
        // that is a 10px dash and a 10px gap.
        val dash = width.toFloat() / 15 * 0.5f
        pathEffect = DashPathEffect(floatArrayOf(dash, dash), 0f)
    }
}

private fun getStrokePaint(
    @ColorInt color: Int,
    graphLineWidth: Float): Paint {
    return Paint().apply {
        isAntiAlias = true
        isDither = false
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = graphLineWidth
        this.color = color
        // Corners are rounded with a radius equal to the stroke width, 2dp by default, the same
        // radius the Compose version uses.
        pathEffect = CornerPathEffect(graphLineWidth)
    }
}
