/*
 * Renders a price sparkline in Compose. Sparkline picks the line colour by comparing the last
 * point's price with previousClose: up, down or even. It then draws into a Canvas, first a dashed
 * previous-close line and then the price path over it. Both draw functions map values to pixels
 * through SparklineModel.getScaledX/getScaledY, using the canvas size and the stroke width. Each
 * receives the result of SparklineReducerUtil.reduceSparklinePoints rather than the raw model.
 */
package com.yahoo.mobile.client.android.twstock.view.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.chart.SparklineModel
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Composable
fun Sparkline(sparklineModel: SparklineModel, modifier: Modifier = Modifier) {
    val analyticsColor = StockTheme.colors.prevCloseLine
    // points must not be empty, since last() is read before anything is drawn.
    val chartLineColor = if (sparklineModel.points.last().price > sparklineModel.previousClose) {
        StockTheme.colors.priceUp
    } else if(sparklineModel.points.last().price < sparklineModel.previousClose){
        StockTheme.colors.priceDown
    } else {
        StockTheme.colors.priceEven
    }
    // The bench line is drawn before the graph so the price path paints on top of it.
    Canvas(modifier = modifier.defaultMinSize(minWidth = 60.dp, minHeight = 30.dp), onDraw = {
        drawBenchLine(analyticsColor, SparklineReducerUtil.reduceSparklinePoints(sparklineModel), width = size.width.toInt(), height = size.height.toInt())
        drawGraph(chartLineColor, width = size.width.toInt(), height = size.height.toInt(), SparklineReducerUtil.reduceSparklinePoints(sparklineModel))
    })
}

fun DrawScope.drawBenchLine(
    benchLineColor: Color,
    sparklineModel: SparklineModel,
    width: Int = 60.dp.roundToPx(),
    height: Int = 30.dp.roundToPx(),
    benchLineWidth: Float = 1.dp.toPx()
) {
    // Insetting both ends by half the stroke makes the round caps end exactly at 0 and width
    // instead of being clipped.
    val halfStroke = benchLineWidth / 2
    val startPointX = 0 + halfStroke
    // Start and end Y are computed from the same previousClose, so the line is always horizontal.
    val startPointY = sparklineModel.getScaledY(sparklineModel.previousClose, height, benchLineWidth)
    val endPointX = (width - halfStroke)
    val endPointY = sparklineModel.getScaledY(sparklineModel.previousClose, height, benchLineWidth)

    // Dash and gap are each width/30, for example 10px each on a 300px canvas, giving about 15
    // dash-gap pairs across the width.
    drawLine(
        color = benchLineColor,
        start = Offset(startPointX,startPointY),
        end = Offset(endPointX,endPointY),
        strokeWidth = benchLineWidth,
        cap = StrokeCap.Round,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(width.toFloat() / 15 * 0.5f, width.toFloat() / 15 * 0.5f))
    )
}

fun DrawScope.drawGraph(graphLineColor: Color,
                        width: Int = 60.dp.roundToPx(),
                        height: Int = 30.dp.roundToPx(),
                        sparklineModel: SparklineModel,
                        graphLineWidth: Float = 2.dp.toPx()) {

    val path = Path()
    // A line is drawn only when there are three or more points; with two or fewer the canvas gets
    // no graph.
    if (sparklineModel.points.size > 2) {
        sparklineModel.points.forEachIndexed { i, formData ->
            val x = sparklineModel.getScaledX(formData.timestamp, width, graphLineWidth)
            val y = sparklineModel.getScaledY(formData.price, height, graphLineWidth)
            if (i == 0) { // keep record the start position and wait for other points forming the path
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
                // drawPath runs once, at the last index, after every segment has been appended.
                if (i == sparklineModel.points.size - 1) { // last point and draw the whole path
                    // The corner effect rounds the joins between segments with a 2dp radius.
                    drawPath(
                        path,
                        graphLineColor,
                        style = Stroke(
                            width = graphLineWidth,
                            cap = StrokeCap.Round,
                            pathEffect = PathEffect.cornerPathEffect(2.dp.toPx())
                        )
                    )
                }
            }
        }
    }
}
