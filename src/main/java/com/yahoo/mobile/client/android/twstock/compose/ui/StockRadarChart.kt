/*
 * Draws a radar chart that compares each index's score with its sector score, with a label at the
 * tip of every axis. StockRadarChart first works out one unit direction per index, a pixel push
 * that moves each label outward, and a measured label layout whose font is shrunk until it fits.
 * It passes all of these to createRadarDrawResult through a remembered drawWithCache block on a
 * Spacer. That function scales the directions to the available size, builds the ring and polygon
 * paths, and paints them in onDrawBehind, with the labels last. getPercentageBoundingBoxes
 * supplies the rectangle for the highlight behind an above-average percentage.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * The preview has four indices, one title long enough to force the font-shrinking loop, and a
 * large font scale to stress label fitting.
 */
@Preview(
    name = "RadarChart",
    widthDp = 360,
    fontScale = 1.7F,
    showBackground = true
)
@Composable
private fun RadarChartPreview() {
    StockTheme(darkTheme = true) {
        StockRadarChart(
            indices = listOf(
                StockRadarChartIndex(
                    title = "更高更高更高更高更高更高更高更高更高更高更高更高的股利成長",
                    symbolPassedRate = "100",
                    sectorPassedRate = "40",
                    aboveAverageBySector = true,
                ),
                StockRadarChartIndex(
                    title = "更好的安全性",
                    symbolPassedRate = "80",
                    sectorPassedRate = "60",
                    aboveAverageBySector = false,
                ),
                StockRadarChartIndex(
                    title = "高股利成長",
                    symbolPassedRate = "0",
                    sectorPassedRate = "80",
                    aboveAverageBySector = false,
                ),
                StockRadarChartIndex(
                    title = "相對較低的溢價",
                    symbolPassedRate = "50",
                    sectorPassedRate = "20",
                    aboveAverageBySector = true,
                )
            )
        )
    }
}

/**
 * Labels are measured during composition because their sizes are needed before drawing.
 * rememberTextMeasurer is called once per index, so the number of remembered measurers follows
 * indices.size.
 */
@OptIn(ExperimentalTextApi::class)
@Composable
fun StockRadarChart(
    indices: List<StockRadarChartIndex>,
    modifier: Modifier = Modifier
) {
    // Both values are in dp: the width labels wrap at, and the largest chart diameter, 140 dp,
    // which gives a radius of 70 dp.
    val maxTextWidth = 96
    val chartSize = 140
    val levelLineColor = StockTheme.colors.backgroundLevel3
    val splitLineColor = StockTheme.colors.dividerSecondary
    val percentageFillColor = StockTheme.colors.chartCategory1.copy(alpha = 0.4f)
    val percentageLineColor = StockTheme.colors.chartCategory1
    val sectorLineColor = StockTheme.colors.chartCategory2
    val percentageHighlightColor = StockTheme.colors.backgroundHighlightPurple

    val density = LocalDensity.current
    val splitLineWidth = with(density) { 1.dp.toPx() }
    val percentageStrokeWidth = with(density) { 2.dp.toPx() }

    // Axis 0 points straight up and the angle drops by 360/size per index, so later axes go
    // clockwise. y is negated because screen y grows downward. With four indices the angles are
    // 90, 0, -90 and -180, giving roughly (0,-1), (1,0), (0,1) and (-1,0).
    val unitOffsets = indices.indices.map { index ->
        val degree = 90F - (360F / indices.size * index)
        val radian = degree / 180 * PI.toFloat()

        Offset(
            cos(radian),
            -sin(radian)
        )
    }
    // Labels are pushed past the outer ring by up to half of a 104 dp frame horizontally and 27 dp
    // vertically. Dividing by the largest component lets the most extreme axis get exactly that
    // push. With three indices max |x| is about 0.866, so compensateX is about 60 dp and the side
    // labels get 52 dp.
    val frameSquareSize = 104F
    val compensateX =
        (frameSquareSize / 2F) / unitOffsets.maxOf { offset -> abs(offset.x) }
    val compensateY =
        27F / unitOffsets.maxOf { offset -> abs(offset.y) }
    // Axes that are nearly vertical have a small x, so their labels move mostly up or down and
    // stay centered on the spoke.
    val unitOffsetCompensations = with(density) {
        unitOffsets.map { unitOffset ->
            // scale each unit offset by the compensation of its axis; y is already reversed in the unit offsets
            Offset(
                compensateX.dp.toPx() * unitOffset.x,
                compensateY.dp.toPx() * unitOffset.y
            )
        }
    }
    val textMeasurers = indices.indices.map { rememberTextMeasurer() }
    val percentageTextLayouts = mutableListOf<TextLayoutResult>()
    textMeasurers.forEachIndexed { i, textMeasurer ->
        val text = buildAnnotatedString {
            appendLine(indices[i].title)
            // Only an explicit true gets the highlighted style.
            if (indices[i].aboveAverageBySector == true) {
                withStyle(
                    style = SpanStyle(
                        color = StockTheme.colors.textInverted,
                        fontSize = 14.toDpTextUnit(),
                        fontWeight = FontWeight.SemiBold
                    )
                ) {
                    // The draw step looks up the "percentage" tag to find this span's character
                    // range for the highlight box. The annotation value is never read, and the
                    // padding spaces widen the box.
                    withAnnotation("percentage", "ignored") {
                        append(" ${indices[i].percentageText} ")
                    }
                }
            } else {
                // Otherwise the score is shown in purple text with no box behind it.
                withStyle(
                    style = SpanStyle(
                        color = StockTheme.colors.textHighLightPurple,
                        fontSize = 14.toDpTextUnit()
                    )
                ) {
                    append(indices[i].percentageText)
                }
            }
            withStyle(
                style = SpanStyle(
                    fontSize = 14.toDpTextUnit()
                )
            ) {
                append(" / ")
            }
            withStyle(
                style = SpanStyle(
                    color = StockTheme.colors.textLink,
                    fontSize = 14.toDpTextUnit()
                )
            ) {
                append(indices[i].sectorPercentageText)
            }
        }
        // This size applies only to text without its own fontSize, that is the title. The score
        // spans stay at 14 whatever size this reaches.
        var fontSizeSp = 18

        // The function reads fontSizeSp at each call, so measuring again after a decrement uses
        // the smaller size. maxLines 2 with a width limit means a title that wraps pushes the
        // score line into overflow.
        @Composable
        fun measureTextResult(): TextLayoutResult = textMeasurer.measure(
            text = text,
            style = StockTheme.typography.normal.copy(
                color = StockTheme.colors.textPrimary,
                fontSize = fontSizeSp.toDpTextUnit(),
                textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Visible,
            maxLines = 2,
            constraints = Constraints(
                maxWidth = with(LocalDensity.current) { maxTextWidth.dp.toPx() }.toInt()
            )
        )

        var textLayoutResult = measureTextResult()
        // The font shrinks by 1 sp each pass while text still overflows. The check happens before
        // the decrement, so the last pass measures at 11 sp: 12 passes the check, drops to 11, is
        // measured, and then the loop stops. Text that still overflows is drawn anyway with
        // Visible overflow.
        while (textLayoutResult.hasVisualOverflow && fontSizeSp >= 12) {
            fontSizeSp -= 1
            textLayoutResult = measureTextResult()
        }
        percentageTextLayouts.add(textLayoutResult)
    }

    // Keying on every input gives a new draw block only when one of them changes. Otherwise the
    // same lambda instance is reused across recompositions.
    val drawFunction = remember<CacheDrawScope.() -> DrawResult>(
        unitOffsets,
        splitLineWidth,
        percentageStrokeWidth,
        indices,
        unitOffsetCompensations,
        percentageFillColor,
        sectorLineColor,
        percentageLineColor,
        levelLineColor,
        splitLineColor,
        percentageTextLayouts,
        percentageHighlightColor
    ) {
        {
            createRadarDrawResult(
                labelWrapWidth = maxTextWidth,
                chartSize = chartSize,
                unitOffsets = unitOffsets,
                levelStrokeWidth = splitLineWidth,
                percentageStrokeWidth = percentageStrokeWidth,
                unitOffsetCompensations = unitOffsetCompensations,
                indices = indices,
                percentageFillColor = percentageFillColor,
                sectorLineColor = sectorLineColor,
                percentageLineColor = percentageLineColor,
                levelLineColor = levelLineColor,
                splitLineColor = splitLineColor,
                percentageTextLayouts = percentageTextLayouts,
                percentageHighlightColor = percentageHighlightColor,
                cacheDrawScope = this
            )
        }
    }

    // A Spacer paints nothing itself, so the chart covers exactly the size the caller's modifier
    // gives it.
    Spacer(
        modifier = modifier
            .drawWithCache(drawFunction)
    )
}

private fun createRadarDrawResult(
    labelWrapWidth: Int,
    chartSize: Int,
    unitOffsets: List<Offset>,
    levelStrokeWidth: Float,
    percentageStrokeWidth: Float,
    unitOffsetCompensations: List<Offset>,
    indices: List<StockRadarChartIndex>,
    percentageFillColor: Color,
    sectorLineColor: Color,
    percentageLineColor: Color,
    levelLineColor: Color,
    splitLineColor: Color,
    percentageTextLayouts: MutableList<TextLayoutResult>,
    percentageHighlightColor: Color,
    cacheDrawScope: CacheDrawScope
): DrawResult = with(cacheDrawScope) {
    // scaleRatio is the pixel radius for a value of 1. It is the smaller of half the width minus
    // the label width and half of chartSize, divided by max |x| so the widest axis reaches that
    // radius. At 360 dp wide and density 1: min(180 - 96, 70) / 1 = 70 px.
    val scaleRatio = minOf(
        (size.width / 2F - labelWrapWidth.dp.toPx().toInt()),
        (chartSize / 2).dp.toPx()
    ).div(
        unitOffsets.maxOf { abs(it.x) }
    )
    val centerOffset = Offset(size.width, size.height) / 2f

    // Each vertex sits along its axis at value times scaleRatio from the center. The first vertex
    // starts the path, the others draw lines to it, and close() joins the last vertex back to the
    // first.
    fun radarStatePath(valueProvider: (index: Int) -> Float) = Path().apply {
        unitOffsets.forEachIndexed { index, unitOffset ->
            val offset = centerOffset + unitOffset * valueProvider(index) * scaleRatio
            when (index) {
                0 -> moveTo(offset.x, offset.y)
                else -> lineTo(offset.x, offset.y)
            }
        }
        close()
    }

    // These are the rings at quarter steps. The outer ring uses the thicker stroke, and its path
    // also serves as the filled background.
    val levelPaths = listOf(
        0.25F to levelStrokeWidth,
        0.50F to levelStrokeWidth,
        0.75F to levelStrokeWidth,
        1.00F to percentageStrokeWidth,
    ).map {
        radarStatePath { _ -> it.first } to it.second
    }
    val sectorStatePath = radarStatePath { index ->
        indices[index].sectorPercentage
    }
    val percentageStatePath = radarStatePath { index ->
        indices[index].percentage
    }
    // Each label is centered on the outer-ring vertex of its axis, moved outward by that axis's
    // compensation.
    val textOffsets = unitOffsetCompensations.zip(unitOffsets) { unitOffsetCompensation, unitOffset ->
        centerOffset + unitOffset * scaleRatio + unitOffsetCompensation
    }
    // Painting order sets the layering: background, spokes, rings, sector outline, then the
    // translucent score fill. That fill tints the sector line under it, and the score outline and
    // labels sit on top.
    onDrawBehind {
        with(receiver = this) {
            // level box
            drawPath(
                path = levelPaths.last().first,
                color = levelLineColor,
                style = Fill
            )

            // split line
            unitOffsets.forEach { unitOffset ->
                drawLine(
                    splitLineColor,
                    centerOffset,
                    centerOffset + unitOffset * scaleRatio,
                    levelStrokeWidth
                )
            }

            levelPaths.forEach { levelPath ->
                drawPath(
                    path = levelPath.first,
                    color = splitLineColor,
                    style = Stroke(
                        width = levelPath.second
                    )
                )
            }

            // sector box
            drawPath(
                path = sectorStatePath,
                color = sectorLineColor,
                style = Stroke(
                    width = percentageStrokeWidth,
                    cap = StrokeCap.Round
                )
            )

            // percentage box
            drawPath(
                path = percentageStatePath,
                color = percentageFillColor,
                style = Fill
            )
            drawPath(
                path = percentageStatePath,
                color = percentageLineColor,
                style = Stroke(
                    width = percentageStrokeWidth,
                    cap = StrokeCap.Round
                )
            )

            // texts
            textOffsets.forEachIndexed { i, offset ->
                val textLayoutResult = percentageTextLayouts[i]
                // The layout is moved up and left by half its size, so it is centered on the
                // anchor point.
                val textTopLeftOffset =
                    offset - Offset(
                        textLayoutResult.size.width / 2F,
                        textLayoutResult.size.height / 2F
                    )
                // For above-average labels the tag range is read back from the layout's own text,
                // the rounded box is painted, and the text is drawn over it. When no annotation is
                // found this branch draws nothing for that label.
                if (indices[i].aboveAverageBySector == true) {
                    val annotation =
                        textLayoutResult.layoutInput.text.getStringAnnotations(
                            "percentage",
                            0,
                            textLayoutResult.layoutInput.text.length
                        ).firstOrNull()
                    if (annotation != null) {
                        val rects = textLayoutResult.getPercentageBoundingBoxes(
                            annotation.start,
                            annotation.end
                        )
                        // Only the first rectangle is boxed, so a score span that wrapped would be
                        // highlighted on its first line alone.
                        val rect = rects.first()
                        drawRoundRect(
                            color = percentageHighlightColor,
                            topLeft = textTopLeftOffset + rect.topLeft,
                            size = rect.size,
                            cornerRadius = CornerRadius(4.dp.toPx()),
                            style = Fill
                        )
                        drawText(
                            textLayoutResult = textLayoutResult,
                            topLeft = textTopLeftOffset
                        )
                    }
                } else {
                    drawText(
                        textLayoutResult = textLayoutResult,
                        topLeft = textTopLeftOffset
                    )
                }
            }
        }
    }
}

/**
 * Returns one rectangle per line the range covers, from line top to line bottom. The first line
 * starts at startOffset's x position, the last line ends at endOffset's x position, and lines in
 * between span their full left-to-right extent. A range on a single line gives one rectangle from
 * the start x to the end x.
 */
fun TextLayoutResult.getPercentageBoundingBoxes(
    startOffset: Int,
    endOffset: Int
): List<Rect> {
    val startLine = getLineForOffset(startOffset)
    val endLine = getLineForOffset(endOffset)
    return (startLine..endLine).map { line ->
        val top = getLineTop(line)
        val bottom = getLineBottom(line)
        // Passing true takes the primary-direction position of the caret at that offset.
        val left =
            if (line == startLine) getHorizontalPosition(startOffset, true) else getLineLeft(line)
        val right =
            if (line == endLine) getHorizontalPosition(endOffset, true) else getLineRight(line)
        Rect(left, top, right, bottom)
    }
}
