/*
 * Draws a stock quote chart: a close-price line with a gradient fill in the upper two thirds,
 * volume bars in the lower third, grid lines, high, low and close-price labels, time-axis labels,
 * and an optional centred message. The composable first works out which slice of quotes is visible
 * from a zoom scale and a pan portion, then derives price bounds and label text, and passes
 * everything to chartCacheDrawResult. That function runs inside drawWithCache: it builds the
 * paths, picks the quote nearest the long-press pointer, and returns a draw block that calls
 * drawChartOverlay to paint the layers in order. Gesture modifiers write shared state objects
 * (scale, pan portion, pointer position) that the cache block reads, so each gesture rebuilds the
 * cache. The canvas width goes the other way: the draw pass writes it and the horizontal-drag
 * handler reads it, so panning has no effect until a frame has been drawn.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.dpToPx
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.Chart
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Composes an empty Spacer whose modifiers do all the drawing and gesture handling.
 * onQuoteSelected gets the quote under a long press, or null when it ends. onTimeRangeChange gets
 * the first and last visible quote times whenever the visible window moves. Zoom and tooltips only
 * happen when zoomEnabled is true.
 */
@Composable
fun StockQuoteChart(
    data: QuoteChartData,
    modifier: Modifier = Modifier,
    zoomEnabled: Boolean = false,
    onChartClick: (() -> Unit)? = null,
    onQuoteSelected: ((QuoteChartData.ChartQuote?) -> Unit)? = null,
    onTimeRangeChange: ((Long, Long) -> Unit)? = null,
) {
    // The draw pass fills this in from the measured canvas. It stays 0 until the first frame, and
    // applyOffsetPan ignores drags while it is 0.
    val canvasWidth = remember { mutableFloatStateOf(0f) }
    val backgroundColor = StockTheme.colors.backgroundLevel1
    val highLowLineColor = StockTheme.colors.chartLine
    val chartLineColor = StockTheme.colors.chartCategory6
    val closePriceLineColor = StockTheme.colors.prevCloseLine
    val highLowLineWidth = 1.dpToPx()
    val chartLineWidth = 2.dpToPx()
    val pointerLineColor = StockTheme.colors.markerLine
    val pointerLineWidth = 2.dpToPx()
    val pointerDotRadius = 5.dpToPx()
    val volumeBarWidth = 1.dpToPx()
    val volumeBarColor = StockTheme.colors.priceNeutral
    val timeLabelStyle = StockTheme.typography.normal.copy(
        color = StockTheme.colors.textSecondary,
        fontSize = 10.toDpTextUnit(),
        textAlign = TextAlign.Center,
    )
    val highLowLabelGap = 8.dpToPx()
    val timeLabelGap = 12.dpToPx()
    val padding = 20.dpToPx()
    val closePriceLabelStyle = StockTheme.typography.medium.copy(
        color = StockTheme.colors.textPrimary,
        fontSize = 14.toDpTextUnit(),
        textAlign = TextAlign.End,
    )
    val messageLabelStyle = StockTheme.typography.normal.copy(
        color = StockTheme.colors.textSecondary,
        fontSize = 16.toDpTextUnit(),
        textAlign = TextAlign.Center,
    )
    val tooltipLabelStyle = StockTheme.typography.normal.copy(
        color = StockTheme.colors.textSecondary,
        fontSize = 12.toDpTextUnit(),
        textAlign = TextAlign.Start,
    )
    val labelSpanStyle = SpanStyle(
        color = StockTheme.colors.textPrimary,
        fontWeight = FontWeight.Medium
    )

    // Number of slots the full, unzoomed chart spans. For one-minute data over a 09:00–13:30
    // period, that is 270 slots, or 270 / 15 = 18 at fifteen minutes. This can exceed the number
    // of quotes received so far. A period with a null start or end counts that bound as 0. A null
    // period list falls back to the quote count.
    val defaultPeriodCount = when (data.range.defaultPeriod) {
        StockGqlConst.ChartPeriod.OneMin -> {
            // One point per minute of the trading periods, if they are known
            data.tradingPeriod?.fold(0) { acc, period ->
                acc + Duration.ofSeconds((period.end ?: 0L) - (period.start ?: 0L)).toMinutes().toInt()
            } ?: data.quoteList.size
        }
        StockGqlConst.ChartPeriod.FifteenMin -> {
            data.tradingPeriod?.fold(0) { acc, period ->
                acc + (Duration.ofSeconds((period.end ?: 0L) - (period.start ?: 0L)).toMinutes().toInt() / 15)
            } ?: data.quoteList.size
        }
        else -> data.quoteList.size
    }
    // chartScale 1 shows the full period and values above 1 zoom in. offsetPortion runs from 0 to
    // 1, where 0 puts the window at the earliest quotes and 1 at the latest. Both start at the
    // unzoomed, rightmost view.
    val chartScale = remember { mutableFloatStateOf(1f) }
    val offsetPortion = remember { mutableFloatStateOf(1f) }
    // Visible slot count. With 270 slots and a scale of 2, 135 slots are shown. Scales below 1
    // would produce more slots than the period has, so the count is capped at defaultPeriodCount.
    val quoteCount = (defaultPeriodCount / chartScale.chartScale).toInt()
        .coerceAtMost(defaultPeriodCount)
    // The window start slides over the unshown slots in proportion to offsetPortion. With 270
    // slots, 135 visible and offsetPortion 1, the start is 135. Both indices are capped by the
    // list size so subList stays in range when fewer quotes exist than slots.
    val startIndex = ((defaultPeriodCount - quoteCount) * offsetPortion.offsetPortion).toInt()
        .coerceAtMost(data.quoteList.size - 1)
    val endIndex = (startIndex + quoteCount).coerceAtMost(data.quoteList.size)
    // An empty quote list is kept as is, because the subList indices are only meaningful for a
    // non-empty list.
    val dataRange = data.takeIf { it.quoteList.isNotEmpty() }
        ?.copy(quoteList = data.quoteList.subList(startIndex, endIndex)) ?: data

    val isIntl = dataRange.symbol.isIntl
    val maxPrice =
        if (dataRange.quoteList.isEmpty()) null else dataRange.quoteList.maxOf { it.high ?: Double.MIN_VALUE }
    val minPrice =
        if (dataRange.quoteList.isEmpty()) null else dataRange.quoteList.minOf { it.low ?: Double.MAX_VALUE }
    val closePrice = dataRange.lastClosePrice ?: dataRange.quoteList.firstOrNull()?.open
    // The bounds map prices to vertical positions. They are null when there are no quotes or no
    // reference close, and then no line, close marker or high/low text is drawn.
    val upperBound: Double?
    val lowerBound: Double?
    if (maxPrice == null || minPrice == null || closePrice == null) {
        upperBound = null
        lowerBound = null
    } else if (isIntl) {
        // International symbols are scaled tightly to the visible high and low, stretched only as
        // far as needed to include the close.
        upperBound = max(maxPrice, closePrice)
        lowerBound = min(minPrice, closePrice)
    } else {
        // Otherwise the range is symmetric around the close. For close 100, high 103 and low 98,
        // the larger distance is 3, so the bounds are 103 and 97 and the close sits at mid-height.
        val highLowBoundDifference = max(abs(maxPrice - closePrice), abs(minPrice - closePrice))
        upperBound = closePrice + highLowBoundDifference
        lowerBound = closePrice - highLowBoundDifference
    }
    // The labelled high and low are the real extremes for international symbols and the symmetric
    // bounds otherwise. A non-positive low is dropped, so no low line or label appears for it.
    val printMaxPrice = if (isIntl) maxPrice else upperBound
    val printMinPrice = if (isIntl) (if (minPrice != null && minPrice > 0.0) minPrice else null) else if (lowerBound != null && lowerBound > 0.0) lowerBound else null
    // Each label is coloured against the close: up when above it, down when below, and even when
    // equal or when either value is missing.
    val priceColor1 =
        if (printMaxPrice == null || closePrice == null || printMaxPrice == closePrice) StockTheme.colors.priceEven else if (printMaxPrice > closePrice) StockTheme.colors.priceUp else StockTheme.colors.priceDown
    val priceColor2 =
        if (printMinPrice == null || closePrice == null || printMinPrice == closePrice) StockTheme.colors.priceEven else if (printMinPrice > closePrice) StockTheme.colors.priceUp else StockTheme.colors.priceDown
    // International prices use the symbol's priceHint for both decimal arguments of the separator
    // formatter. Other prices are rounded to two decimals. A missing value becomes an empty
    // string.
    val printMaxPriceValue = if (isIntl) StringUtils.addThousandSeparators(
        printMaxPrice, dataRange.priceHint, dataRange.priceHint
    ) ?: "" else printMaxPrice?.let { StringUtils.roundTwoDecimal(it) } ?: ""
    val printMinPriceValue = if (isIntl) StringUtils.addThousandSeparators(
        printMinPrice, dataRange.priceHint, dataRange.priceHint
    ) ?: "" else printMinPrice?.let { StringUtils.roundTwoDecimal(it) } ?: ""
    val maxPriceLabelStyle = StockTheme.typography.medium.copy(
        color = priceColor1,
        fontSize = 14.toDpTextUnit(),
        textAlign = TextAlign.End,
    )
    val minPriceLabelStyle = StockTheme.typography.medium.copy(
        color = priceColor2,
        fontSize = 14.toDpTextUnit(),
        textAlign = TextAlign.End,
    )
    val printClosePrice = closePrice?.let {
        if (isIntl) StringUtils.addThousandSeparators(
            closePrice, dataRange.priceHint, dataRange.priceHint
        ) ?: "" else StringUtils.roundTwoDecimal(closePrice)
    } ?: ""

    // Largest volume in the visible window. Bars are scaled against it, and 0 means every bar is
    // drawn with zero height.
    val maxVolume = dataRange.quoteList.map { it.volumeAdjusted ?: 0.0 }.maxOrNull()?.toFloat() ?: 0f
    val timeLabelFormat = when (dataRange.range) {
        StockGqlConst.ChartRange.OneDay -> "HH:mm"
        StockGqlConst.ChartRange.FiveDay -> "MM/dd"
        StockGqlConst.ChartRange.ThreeMonth,
        StockGqlConst.ChartRange.SixMonth,
        StockGqlConst.ChartRange.OneYear -> stringResource(R.string.chart_month_format)

        StockGqlConst.ChartRange.FiveYear,
        StockGqlConst.ChartRange.Max -> stringResource(R.string.chart_year_format)
    }
    val quoteTimeSeq = dataRange.quoteList.map { it.time }
    // Entries pair a quote slot index with its label text. The drawing multiplies the index by the
    // bar width to get x. The list is only rebuilt when dataRange changes, and the scale and
    // offset read here are the values at that moment.
    val timeLabelList = remember(dataRange) {
        if (isIntl) {
            getTimeLabelList(
                quoteTimeSeq,
                dataRange.range,
                dataRange.tradingPeriod,
                timeLabelFormat,
                chartScale.chartScale,
                offsetPortion.offsetPortion
            )
        } else {
            // Non-international symbols get one label per hour, from the first trading period's
            // start rounded down to the hour until its end. Each index is the number of minutes
            // since the real start. For a start of 09:05, the first mark is 09:00 with index -5,
            // which the drawing clamps to the left edge. The 10:00 mark gets index 55.
            val tradingPeriod = dataRange.tradingPeriod?.firstOrNull()
            val startTime = tradingPeriod?.start
            val endTime = tradingPeriod?.end
            if (startTime != null && endTime != null) {
                val startTimeIns = Instant.ofEpochSecond(startTime).truncatedTo(ChronoUnit.HOURS)
                val endTimeIns = Instant.ofEpochSecond(endTime)
                var mark = startTimeIns
                val tempTimeLabelList = mutableListOf<Pair<Int, String>>()
                while (mark.epochSecond <= endTimeIns.epochSecond) {
                    val index = Duration.ofSeconds(mark.epochSecond - startTime).toMinutes()
                    val hourText = getFormattedTimeFromLongSecond(mark.epochSecond, "HH")
                    tempTimeLabelList.add(index.toInt() to hourText)
                    mark = mark.plus(1, ChronoUnit.HOURS)
                }

                tempTimeLabelList
            } else {
                listOf()
            }
        }
    }
    // One measurer per label, so the drawing loop pairs measurer i with label i. The two lists
    // must have the same length.
    val timeLabelMeasurers = List(timeLabelList.size) { rememberTextMeasurer() }

    val closePriceLabel = stringResource(R.string.chart_quote_price)
    val volumeLabel = stringResource(R.string.chart_quote_volume)

    val closePriceTextMeasurer = rememberTextMeasurer()
    val minPriceTextMeasurer = rememberTextMeasurer()
    val maxPriceTextMeasurer = rememberTextMeasurer()
    val tooltipTextMeasurer = rememberTextMeasurer()
    // A message measurer exists only when data.message is non-null. drawChartOverlay relies on
    // this when it unwraps the message.
    val messageTextMeasurer = data.message?.let { rememberTextMeasurer() }

    val pointerPosition = remember { mutableStateOf(Offset.Unspecified) }
    val selectedQuote = remember { mutableStateOf<QuoteChartData.ChartQuote?>(null) }
    // Derived so the draw block can tell whether a quote is selected. The close-price badge is
    // hidden while one is.
    val isSelectedQuoteNull = remember {
        derivedStateOf {
            selectedQuote.selectedQuote == null
        }
    }
    val hapticFeedback = LocalHapticFeedback.current
    // The cache builder is remembered against every input it captures. A change to any of them
    // creates a new lambda for drawWithCache, which rebuilds the paths and selection. State
    // objects such as pointerPosition are passed as holders, so reads of their values inside the
    // cache block also trigger rebuilds.
    val cacheDrawScope: CacheDrawScope.() -> DrawResult =
        remember(
            highLowLabelGap,
            timeLabelGap,
            padding,
            quoteCount,
            dataRange,
            onQuoteSelected,
            hapticFeedback,
            canvasWidth,
            upperBound,
            lowerBound,
            chartScale,
            pointerPosition,
            selectedQuote,
            backgroundColor,
            printMaxPrice,
            highLowLineColor,
            highLowLineWidth,
            printMinPrice,
            timeLabelMeasurers,
            timeLabelStyle,
            chartLineColor,
            chartLineWidth,
            closePrice,
            closePriceLineColor,
            closePriceTextMeasurer,
            printClosePrice,
            closePriceLabelStyle,
            pointerDotRadius,
            pointerLineWidth,
            pointerLineColor,
            zoomEnabled,
            tooltipTextMeasurer,
            tooltipLabelStyle,
            messageTextMeasurer,
            messageLabelStyle,
            timeLabelList,
            timeLabelStyle,
            maxVolume,
            volumeBarColor,
            volumeBarWidth,
            maxPriceTextMeasurer,
            printMaxPriceValue,
            maxPriceLabelStyle,
            minPriceTextMeasurer,
            printMinPriceValue,
            minPriceLabelStyle,
            isSelectedQuoteNull,
            isIntl,
            labelSpanStyle,
            closePriceLabel,
            volumeLabel,
        ) {
            {
                chartCacheDrawResult(
                    highLowLabelGap,
                    timeLabelGap,
                    padding,
                    quoteCount,
                    dataRange,
                    onQuoteSelected,
                    hapticFeedback,
                    canvasWidth,
                    upperBound,
                    lowerBound,
                    chartScale,
                    pointerPosition,
                    selectedQuote,
                    backgroundColor,
                    printMaxPrice,
                    highLowLineColor,
                    highLowLineWidth,
                    printMinPrice,
                    timeLabelMeasurers,
                    chartLineColor,
                    chartLineWidth,
                    closePrice,
                    closePriceLineColor,
                    closePriceTextMeasurer,
                    printClosePrice,
                    closePriceLabelStyle,
                    pointerDotRadius,
                    pointerLineWidth,
                    pointerLineColor,
                    zoomEnabled,
                    tooltipTextMeasurer,
                    tooltipLabelStyle,
                    messageTextMeasurer,
                    messageLabelStyle,
                    timeLabelList,
                    timeLabelStyle,
                    maxVolume,
                    volumeBarColor,
                    volumeBarWidth,
                    maxPriceTextMeasurer,
                    printMaxPriceValue,
                    maxPriceLabelStyle,
                    minPriceTextMeasurer,
                    printMinPriceValue,
                    minPriceLabelStyle,
                    isSelectedQuoteNull,
                    isIntl,
                    labelSpanStyle,
                    closePriceLabel,
                    volumeLabel
                )
            }
        }

    // The start of long press is from Drag events.
    val pointerGestureModifier = modifier
        .drawWithCache(cacheDrawScope)
        .pointerInput(Unit) {
            // A plain tap forwards to onChartClick and does not affect selection.
            detectTapGestures(onTap = {
                onChartClick?.invoke()
            })
        }
        .pointerInput(Unit) {
            // A long press starts selection. Each drag update moves the pointer, and ending or
            // cancelling resets it to Unspecified, which clears the selected quote on the next
            // cache pass.
            detectDragGesturesAfterLongPress(onDragStart = {
                pointerPosition.pointerPosition = it
            }, onDragEnd = {
                pointerPosition.pointerPosition = Offset.Unspecified
            }, onDragCancel = {
                pointerPosition.pointerPosition = Offset.Unspecified
            }, onDrag = { change, _ ->
                pointerPosition.pointerPosition = change.position
            })
        }
        .transformable(
            state = rememberTransformableState { zoomChange: Float, panChange: Offset, rotationChange: Float ->
                chartScale.applyChartZoom(zoomChange, panChange, rotationChange)
            },
            canPan = {
                it.isPanAllowed()
            },
            lockRotationOnZoomPan = false,
            enabled = zoomEnabled
        )
        .draggable(state = rememberDraggableState {
            // Horizontal drags shift the window, but only while zoomed in past scale 1, since at
            // scale 1 there is nothing hidden to scroll to.
            offsetPortion.applyOffsetPan(canvasWidth, it)
        }, orientation = Orientation.Horizontal, enabled = chartScale.chartScale > 1f)

    Spacer(modifier = pointerGestureModifier)

    // A new chart range resets zoom and pan to the full, rightmost view.
    LaunchedEffect(key1 = dataRange.range) {
        offsetPortion.offsetPortion = 1f
        chartScale.chartScale = 1f
    }
    // Reports the times of the first and last visible quotes on first composition and whenever the
    // window indices change.
    LaunchedEffect(key1 = startIndex, key2 = endIndex) {
        if (quoteTimeSeq.isNotEmpty()) {
            onTimeRangeChange?.invoke(quoteTimeSeq.first(), quoteTimeSeq.last())
        }
    }
}

/**
 * Named accessors over the same float or object value. Each piece of state reads by its role, and
 * reads still go through the snapshot state, so the readers recompose or redraw.
 */
private var MutableFloatState.canvasWidth: Float
    get() = floatValue
    set(value) {
        floatValue = value
    }

private var MutableFloatState.chartScale: Float
    get() = floatValue
    set(value) {
        floatValue = value
    }

private var MutableFloatState.offsetPortion: Float
    get() = floatValue
    set(value) {
        floatValue = value
    }

private var MutableState<Offset>.pointerPosition: Offset
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<QuoteChartData.ChartQuote?>.selectedQuote: QuoteChartData.ChartQuote?
    get() = value
    set(value) {
        this.value = value
    }


/**
 * Multiplies the current scale by the gesture's zoom factor, so two successive 1.5× pinches give
 * 2.25. A factor of exactly 1 leaves the state untouched. The pan and rotation arguments do not
 * change the value.
 */
private fun MutableFloatState.applyChartZoom(
    zoom: Float,
    pan: Offset,
    rotation: Float,
) {
    if (zoom != 1f) chartScale = chartScale.times(zoom)
}

/**
 * Converts a horizontal drag in pixels into a change of offsetPortion. A full canvas width equals
 * the whole 0–1 range. Dragging 108 px to the right on a 1080 px canvas lowers the portion by 0.1,
 * moving toward earlier quotes. The result is clamped to 0–1, and nothing moves while the width is
 * still 0.
 */
private fun MutableFloatState.applyOffsetPan(canvasWidth: MutableFloatState, pan: Float) {
    val newOffsetPortion = (offsetPortion + (canvasWidth.canvasWidth.takeIf { it > 0 }?.let { -pan / it } ?: 0f)).coerceIn(0f, 1f)
    offsetPortion = newOffsetPortion
}

private fun Offset.isPanAllowed(): Boolean = false

/**
 * The first parameter named padding receives the caller's highLowLabelGap, and padding2 receives
 * the caller's padding. Inside, padding is the space under the time labels and padding2 is the top
 * margin of the plot area.
 */
private fun CacheDrawScope.chartCacheDrawResult(
    padding: Float,
    timeLabelGap: Float,
    padding2: Float,
    quoteCount: Int,
    dataRange: QuoteChartData,
    onQuoteSelected: ((QuoteChartData.ChartQuote?) -> Unit)?,
    hapticFeedback: HapticFeedback,
    canvasWidth: MutableFloatState,
    upperBound: Double?,
    lowerBound: Double?,
    chartScale: MutableFloatState,
    pointerPosition: MutableState<Offset>,
    selectedQuote: MutableState<QuoteChartData.ChartQuote?>,
    backgroundColor: Color,
    printMaxPrice: Double?,
    highLowLineColor: Color,
    highLowLineWidth: Float,
    printMinPrice: Double?,
    timeLabelMeasurers: List<TextMeasurer>,
    chartLineColor: Color,
    chartLineWidth: Float,
    closePrice: Double?,
    closePriceLineColor: Color,
    closePriceTextMeasurer: TextMeasurer,
    printClosePrice: String,
    closePriceLabelStyle: TextStyle,
    pointerDotRadius: Float,
    pointerLineWidth: Float,
    pointerLineColor: Color,
    zoomEnabled: Boolean,
    tooltipTextMeasurer: TextMeasurer,
    tooltipLabelStyle: TextStyle,
    messageTextMeasurer: TextMeasurer?,
    messageLabelStyle: TextStyle,
    timeLabelList: List<Pair<Int, String>>,
    timeLabelStyle2: TextStyle,
    maxVolume: Float,
    volumeBarColor: Color,
    volumeBarWidth: Float,
    maxPriceTextMeasurer: TextMeasurer,
    printMaxPriceValue: String,
    maxPriceLabelStyle: TextStyle,
    minPriceTextMeasurer: TextMeasurer,
    printMinPriceValue: String,
    minPriceLabelStyle: TextStyle,
    isSelectedQuoteNull: State<Boolean>,
    isIntl: Boolean,
    labelSpanStyle: SpanStyle,
    priceLabel: String,
    volumeLabel: String,
): DrawResult {
    // Publishes the measured width for applyOffsetPan. The drawing code also reads it for
    // full-width lines and label clamping.
    canvasWidth.canvasWidth = size.width
    // The plot area is what remains after the top margin, the label gap and the bottom spacing.
    // The upper two thirds hold prices and the lower third holds volume.
    val chartHeight = size.height - padding - timeLabelGap - padding2
    val priceRange = 2 * chartHeight / 3f
    val volumeRange = chartHeight / 3f
    val gridPortions = listOf(0, 2, 3)
    // Horizontal grid lines at the top of the plot area, at the boundary between prices and volume
    // (two thirds down), and at the bottom.
    val gridLocations = gridPortions.map { padding2 + it * volumeRange }
    // Horizontal distance between adjacent slots, so the first and last slots touch the edges.
    // With a width of 1080 and 271 slots, each step is 4 px. A slot count of 1 or less divides by
    // 1 instead of zero or a negative number.
    val barWidth = canvasWidth.canvasWidth / (quoteCount - 1).coerceAtLeast(1)
    // Quotes without a close price, or charts without bounds, get no position. Such quotes are
    // left out of the line, the volume bars and selection.
    val quotePositions = dataRange.quoteList.mapIndexedNotNull { position, item ->
        val close = item.close
        if (close != null && upperBound != null && lowerBound != null) {
            // For one-day charts, x comes from minutes elapsed rather than list position, so time
            // gaps stay visible. Unzoomed, minutes count from the trading period start. When
            // zoomed, they count from the first visible quote, so the window starts at the left
            // edge. Other ranges use the position in the visible list.
            val referenceTime = if (chartScale.chartScale == 1f) dataRange.tradingPeriod?.firstOrNull()?.start else dataRange.quoteList.firstOrNull()?.time
            val index = if (dataRange.range == StockGqlConst.ChartRange.OneDay && referenceTime != null) Duration.ofSeconds(item.time - referenceTime).toMinutes().toInt() else position
            item to Offset(index * barWidth, padding2 + getRatioWithinBounds(close, upperBound, lowerBound) * priceRange)
        } else {
            null
        }
    }.toMap()
    val lineChartPath = Path()
    val fillPath = Path()
    // Walks the map in insertion order, which is the quote order. The fill path starts at the
    // bottom of the volume area, climbs to the first point, follows the line, then drops back to
    // the bottom and closes. The gradient therefore reaches down behind the volume bars.
    quotePositions.entries.forEachIndexed { index, (_, offset) ->
        val (x, y) = offset
        if (index == 0) {
            lineChartPath.moveTo(x, y)
            fillPath.moveTo(x, padding2 + chartHeight)
            fillPath.lineTo(x, y)
        } else {
            lineChartPath.lineTo(x, y)
            fillPath.lineTo(x, y)
        }
        // Finish path drawing if it's last item.
        if (index == quotePositions.size - 1) {
            fillPath.lineTo(x, padding2 + chartHeight)
            fillPath.close()
        }
    }
    // Selection only exists when a listener is given and a long press is active. It picks the
    // quote whose plotted x is closest to the pointer, with the pointer clamped to the canvas.
    // Unplotted quotes count as infinitely far away.
    val selectedQuoteTemp = if (onQuoteSelected != null && pointerPosition.pointerPosition != Offset.Unspecified) {
        val targetX = pointerPosition.pointerPosition.x.coerceIn(0f, canvasWidth.canvasWidth)
        dataRange.quoteList.minByOrNull { quoteList ->
            quotePositions[quoteList]?.let { offset ->
                abs(offset.x - targetX).toDouble()
            } ?: Double.MAX_VALUE
        }
    } else {
        null
    }
    // The listener and the haptic tick fire only when the choice changes. This keeps a drag that
    // stays on one quote from repeating them, and clearing the selection gives no tick.
    if (selectedQuote.selectedQuote != selectedQuoteTemp) {
        selectedQuote.selectedQuote = selectedQuoteTemp
        if (onQuoteSelected != null) {
            onQuoteSelected(selectedQuote.selectedQuote)
        }
        selectedQuote.selectedQuote?.let { hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove) }
    }
    return onDrawBehind {
        drawChartOverlay(
            backgroundColor = backgroundColor,
            gridYs = gridLocations,
            highPrice = printMaxPrice,
            upperBound = upperBound,
            lowerBound = lowerBound,
            gridTop = padding2,
            priceAreaHeight = priceRange,
            gridColor = highLowLineColor,
            gridStrokeWidth = highLowLineWidth,
            lowPrice = printMinPrice,
            axisLabelMeasurers = timeLabelMeasurers,
            fillPath = fillPath,
            lineColor = chartLineColor,
            linePath = lineChartPath,
            lineStrokeWidth = chartLineWidth,
            data = dataRange,
            closePrice = closePrice,
            closeLineColor = closePriceLineColor,
            closePriceMeasurer = closePriceTextMeasurer,
            closePriceText = printClosePrice,
            closePriceStyle = closePriceLabelStyle,
            onQuoteSelected = onQuoteSelected,
            pointPositions = quotePositions,
            markerRadius = pointerDotRadius,
            markerGap = pointerLineWidth,
            markerLineColor = pointerLineColor,
            chartHeight = chartHeight,
            zoomEnabled = zoomEnabled,
            tooltipMeasurer = tooltipTextMeasurer,
            tooltipStyle = tooltipLabelStyle,
            messageMeasurer = messageTextMeasurer,
            messageStyle = messageLabelStyle,
            canvasWidth = canvasWidth,
            axisLabels = timeLabelList,
            axisLabelStyle = timeLabelStyle2,
            labelStepX = barWidth,
            labelYOffset = padding,
            maxVolume = maxVolume,
            volumeAreaHeight = volumeRange,
            volumeBarColor = volumeBarColor,
            volumeBarWidth = volumeBarWidth,
            highPriceMeasurer = maxPriceTextMeasurer,
            highPriceText = printMaxPriceValue,
            highPriceStyle = maxPriceLabelStyle,
            lowPriceMeasurer = minPriceTextMeasurer,
            lowPriceText = printMinPriceValue,
            lowPriceStyle = minPriceLabelStyle,
            isNoSelection = isSelectedQuoteNull,
            selectedQuote = selectedQuote,
            isIntl = isIntl,
            labelSpanStyle = labelSpanStyle,
            priceLabel = priceLabel,
            volumeLabel = volumeLabel,
        )
    }
}

@Suppress("NAME_SHADOWING")
private fun DrawScope.drawChartOverlay(
    backgroundColor: Color,
    gridYs: List<Float>,
    highPrice: Double?,
    upperBound: Double?,
    lowerBound: Double?,
    gridTop: Float,
    priceAreaHeight: Float,
    gridColor: Color,
    gridStrokeWidth: Float,
    lowPrice: Double?,
    axisLabelMeasurers: List<TextMeasurer>,
    fillPath: Path,
    lineColor: Color,
    linePath: Path,
    lineStrokeWidth: Float,
    data: QuoteChartData,
    closePrice: Double?,
    closeLineColor: Color,
    closePriceMeasurer: TextMeasurer,
    closePriceText: String,
    closePriceStyle: TextStyle,
    onQuoteSelected: ((QuoteChartData.ChartQuote?) -> Unit)?,
    pointPositions: Map<QuoteChartData.ChartQuote, Offset>,
    markerRadius: Float,
    markerGap: Float,
    markerLineColor: Color,
    chartHeight: Float,
    zoomEnabled: Boolean,
    tooltipMeasurer: TextMeasurer,
    tooltipStyle: TextStyle,
    messageMeasurer: TextMeasurer?,
    messageStyle: TextStyle,
    canvasWidth: MutableFloatState,
    axisLabels: List<Pair<Int, String>>,
    axisLabelStyle: TextStyle,
    labelStepX: Float,
    labelYOffset: Float,
    maxVolume: Float,
    volumeAreaHeight: Float,
    volumeBarColor: Color,
    volumeBarWidth: Float,
    highPriceMeasurer: TextMeasurer,
    highPriceText: String,
    highPriceStyle: TextStyle,
    lowPriceMeasurer: TextMeasurer,
    lowPriceText: String,
    lowPriceStyle: TextStyle,
    isNoSelection: State<Boolean>,
    selectedQuote: MutableState<QuoteChartData.ChartQuote?>,
    isIntl: Boolean,
    labelSpanStyle: SpanStyle,
    priceLabel: String,
    volumeLabel: String,
) {
    // Layers are painted bottom to top: background, grids, time labels, fill and line, volume,
    // price labels, close line and badge, pointer marker and tooltip, then the message. Later
    // layers cover earlier ones.
    drawRect(
        color = backgroundColor,
        size = size,
    )
    gridYs.forEach { y ->
        drawLine(
            gridColor,
            start = Offset(
                x = 0f,
                y = y
            ),
            end = Offset(
                x = canvasWidth.floatValue,
                y = y
            ),
            strokeWidth = gridStrokeWidth
        )
    }

    // High and low guide lines use the same price-to-y mapping as the chart line, so they pass
    // through its extremes. When the bounds or the price are missing, the line is skipped.
    val highY = highPrice?.let { price ->
        upperBound?.let { upper ->
            lowerBound?.let { lower ->
                getRatioWithinBounds(price, upper, lower) * priceAreaHeight + gridTop
            }
        }
    }
    if (highY != null) {
        drawLine(
            gridColor,
            start = Offset(
                x = 0f,
                y = highY
            ),
            end = Offset(
                x = canvasWidth.floatValue,
                y = highY
            ),
            strokeWidth = gridStrokeWidth
        )
    }

    val lowY = lowPrice?.let { price ->
        upperBound?.let { upper ->
            lowerBound?.let { lower ->
                getRatioWithinBounds(price, upper, lower) * priceAreaHeight + gridTop
            }
        }
    }
    if (lowY != null) {
        drawLine(
            gridColor,
            start = Offset(
                x = 0f,
                y = lowY
            ),
            end = Offset(
                x = canvasWidth.floatValue,
                y = lowY
            ),
            strokeWidth = gridStrokeWidth
        )
    }

    // For each label, the text is centred on its slot's x and shifted so it never overflows either
    // edge. A vertical grid line is drawn at the unshifted x. Labels sit below the plot area,
    // offset by labelYOffset.
    axisLabelMeasurers.forEachIndexed { index, textMeasurer ->
        val (barPosition, hourTxt) = axisLabels[index]
        val result = textMeasurer.measure(
            text = hourTxt,
            style = axisLabelStyle
        )
        val topLeftX = (barPosition * labelStepX - result.size.width / 2).let {
            when {
                it < 0 -> 0f
                it + result.size.width > canvasWidth.floatValue -> canvasWidth.floatValue - result.size.width
                else -> it
            }
        }
        drawText(
            result,
            topLeft = Offset(
                topLeftX,
                gridTop + chartHeight + labelYOffset
            )
        )
        drawLine(
            gridColor,
            start = Offset(
                x = barPosition * labelStepX,
                y = gridTop
            ),
            end = Offset(
                x = barPosition * labelStepX,
                y = gridTop + chartHeight
            ),
            strokeWidth = gridStrokeWidth
        )
    }

    // Line chart
    drawPath(
        path = fillPath, brush = Brush.verticalGradient(
            colors = listOf(
                lineColor.copy(alpha = 0.6f), lineColor.copy(alpha = 0.3f)
            )
        )
    )
    drawPath(
        path = linePath, color = lineColor, style = Stroke(
            width = lineStrokeWidth, cap = StrokeCap.Round
        )
    )

    // volume rect
    data.quoteList.forEach { quote ->
        val volumeAdjusted = quote.volumeAdjusted ?: 0.0
        // Bars grow upward from the bottom of the plot in proportion to volume. With a max of
        // 1000, a volume of 250 and a 300 px volume area, the bar is 75 px tall. A missing volume
        // counts as 0.
        val volumePercentage = if (maxVolume == 0f) 0f else volumeAdjusted.toFloat() * volumeAreaHeight / maxVolume
        val rectY = volumePercentage
        val offset = pointPositions[quote]
        if (offset != null) {
            drawRect(
                color = volumeBarColor, topLeft = Offset(
                    offset.x - volumeBarWidth / 2, gridTop + chartHeight - rectY
                ), size = Size(width = volumeBarWidth, height = rectY)
            )
        }
    }

    // High and low texts are right-aligned at the canvas edge and drawn just above their guide
    // lines.
    if (upperBound != null && lowerBound != null) {
        // High price indicator text
        if (highPrice != null) {
            val y = getRatioWithinBounds(highPrice, upperBound, lowerBound) * priceAreaHeight + gridTop
            val result = highPriceMeasurer.measure(
                text = highPriceText,
                style = highPriceStyle
            )
            drawText(result, topLeft = Offset(canvasWidth.floatValue - result.size.width, y - result.size.height))
        }

        // Low price indicator text
        if (lowPrice != null) {
            val y = getRatioWithinBounds(lowPrice, upperBound, lowerBound) * priceAreaHeight + gridTop
            val result = lowPriceMeasurer.measure(
                text = lowPriceText,
                style = lowPriceStyle
            )
            drawText(result, topLeft = Offset(canvasWidth.floatValue - result.size.width, y - result.size.height))
        }
    }

    // Close price line in chart
    if (closePrice != null && upperBound != null && lowerBound != null) {
        val y = getRatioWithinBounds(closePrice, upperBound, lowerBound) * priceAreaHeight + gridTop
        drawLine(
            closeLineColor,
            start = Offset(
                x = 0f,
                y = y
            ),
            end = Offset(
                x = canvasWidth.floatValue,
                y = y
            ),
            strokeWidth = gridStrokeWidth
        )
    }

    // Close price indicator text
    if (closePrice != null && upperBound != null && lowerBound != null) {
        // The close-price badge sits at the left, vertically centred on the close line, over a
        // translucent dark rounded rectangle. It is hidden while a quote is selected so it does
        // not clash with the marker.
        val y = getRatioWithinBounds(closePrice, upperBound, lowerBound) * priceAreaHeight + gridTop
        val result = closePriceMeasurer.measure(text = closePriceText, style = closePriceStyle)
        if (isNoSelection.value) {
            // Close price indicator background
            drawRoundRect(
                color = StockPalette.black.copy(alpha = 0.6f),
                topLeft = Offset(4.dp.toPx(), y - result.size.height / 2),
                size = Size(result.size.width + 8.dp.toPx(), result.size.height.toFloat()),
                cornerRadius = CornerRadius(4.dp.toPx())
            )
            drawText(result, topLeft = Offset(8.dp.toPx(), y - result.size.height / 2))
        }
    }

    // The marker draws a vertical line through the selected point, leaving a gap of radius plus
    // markerGap around the dot. Each half is drawn only if it has positive length inside the plot.
    // A selected quote without a plotted position ends the drawing at this point.
    if (onQuoteSelected != null && selectedQuote.selectedQuote != null) {
        // Pointer line with circle
        val (x, y) = pointPositions[selectedQuote.selectedQuote] ?: return
        val lineTop = y - markerRadius - markerGap
        val lineBottom = y + markerRadius + markerGap
        if (gridTop < lineTop) {
            drawLine(
                markerLineColor, start = Offset(
                    x = x, y = gridTop
                ), end = Offset(
                    x = x, y = lineTop
                ), strokeWidth = gridStrokeWidth
            )
        }
        if (lineBottom < gridTop + chartHeight) {
            drawLine(
                markerLineColor, start = Offset(
                    x = x, y = lineBottom
                ), end = Offset(
                    x = x, y = gridTop + chartHeight
                ), strokeWidth = gridStrokeWidth
            )
        }
        drawCircle(color = lineColor, radius = markerRadius, center = Offset(x, y))

        // The tooltip shows the quote's time, price and volume. Price uses the same formatting
        // rules as the other price labels, and volume is drawn with no decimals.
        if (zoomEnabled && selectedQuote.selectedQuote != null) {
            val timeText = selectedQuote.selectedQuote?.let { getFormattedTimeFromLongSecond(it.time, "yyyy/MM/dd HH:mm") }
            val priceText = selectedQuote.selectedQuote?.close?.let { price ->
                if (isIntl) StringUtils.addThousandSeparators(price, data.priceHint, data.priceHint) ?: "" else StringUtils.roundTwoDecimal(price)
            } ?: ""
            val volumeText = selectedQuote.selectedQuote?.volume?.let { volume ->
                StringUtils.addThousandSeparators(volume.toDouble(), 0, 0) ?: ""
            } ?: ""
            val tooltipLabelText = buildAnnotatedString {
                append("${timeText}\n")
                withStyle(labelSpanStyle) {
                    append("$priceLabel: $priceText\n")
                    append("$volumeLabel: $volumeText")
                }
            }
            val tooltipTextLayoutResult = tooltipMeasurer.measure(
                text = tooltipLabelText, style = tooltipStyle
            )
            // The tooltip box is the text size plus 24 dp wide and plus 20 dp tall. In the left
            // half it opens 8 dp to the right of the pointer. In the right half, subtracting the
            // text width and 32 dp leaves its right edge 8 dp left of the pointer.
            val tooltipX = if (x < canvasWidth.floatValue / 2) {
                x + 8.dp.toPx()
            } else {
                x - tooltipTextLayoutResult.size.width - 32.dp.toPx()
            }
            drawRoundRect(
                StockPalette.inkwell,
                topLeft = Offset(tooltipX, gridTop),
                cornerRadius = CornerRadius(4.dp.toPx()),
                size = Size(
                    tooltipTextLayoutResult.size.width + 24.dp.toPx(),
                    tooltipTextLayoutResult.size.height + 20.dp.toPx()
                )
            )
            drawText(
                tooltipTextLayoutResult, topLeft = Offset(tooltipX + 12.dp.toPx(), gridTop + 10.dp.toPx())
            )
        }
    }

    // Display message if we have it
    if (messageMeasurer != null) {
        // The forced unwrap holds because messageMeasurer is only created when data.message is
        // non-null. The text is centred on the whole canvas.
        val textLayoutResult: TextLayoutResult =
            messageMeasurer.measure(text = data.message!!, style = messageStyle)
        drawText(
            textLayoutResult, topLeft = center - Offset(
            textLayoutResult.size.width.div(2).toFloat(), textLayoutResult.size.height.div(2).toFloat()
        )
        )
    }
}

/**
 * Position of [price] between [upperBoundPrice] (0) and [lowerBoundPrice] (1).
 */
private fun getRatioWithinBounds(price: Double, upperBoundPrice: Double, lowerBoundPrice: Double): Float =
    if (lowerBoundPrice == upperBoundPrice) 0.5f else ((price - upperBoundPrice) / (lowerBoundPrice - upperBoundPrice)).toFloat()

/**
 * Builds label slot indices and texts for international symbols, capped at the range's
 * maxTimeLabelCount. An empty timestamp list yields no labels.
 */
private fun getTimeLabelList(
    timestamps: List<Long>,
    range: StockGqlConst.ChartRange,
    tradingPeriods: List<Chart.Meta.TradingPeriod>?,
    format: String,
    scale: Float = 1f,
    offset: Float = 1f,
): List<Pair<Int, String>> {
    if (timestamps.isEmpty()) return listOf()
    return when (range) {
        // One-day labels follow the zoomed window. For a 09:00–13:30 period at scale 2 and offset
        // 1, the visible span is 8100 s and the window starts at 11:15. Marks step from that start
        // in whole hours: the visible hours (2.25 here) divided by the label limit, rounded up,
        // and at least 1. Each index counts minutes from the window start.
        StockGqlConst.ChartRange.OneDay -> {
            val displayStart = tradingPeriods?.firstOrNull()?.start ?: timestamps.first()
            val displayEnd = tradingPeriods?.firstOrNull()?.end ?: timestamps.last()
            val totalDuration = displayEnd - displayStart
            val visibleDuration = (totalDuration / scale).toLong()
            val effectiveStart = displayStart + ((totalDuration - visibleDuration) * offset).toLong()
            val startInstant = Instant.ofEpochSecond(effectiveStart)
            val endInstant = Instant.ofEpochSecond(displayEnd)
            var mark = startInstant
            val gapHour = ceil(Duration.ofSeconds(visibleDuration).toMinutes() / 60.0 / range.maxTimeLabelCount).toLong()
                .coerceAtLeast(1L)
            mutableListOf<Pair<Int, String>>().apply {
                while (mark.epochSecond <= endInstant.epochSecond) {
                    val index = Duration.ofSeconds(mark.epochSecond - effectiveStart).toMinutes().toInt()
                    val hourText = getFormattedTimeFromLongSecond(mark.epochSecond, format)
                    add(index to hourText)
                    mark = mark.plus(gapHour, ChronoUnit.HOURS)
                }
            }
        }
        // Five-day charts get one label per trading period, placed at the quote whose timestamp
        // equals the period start exactly. A period with no such quote gets no label.
        StockGqlConst.ChartRange.FiveDay -> {
            tradingPeriods?.mapNotNull { tradingPeriod ->
                tradingPeriod.start?.let { start ->
                    timestamps.indexOf(start).takeIf { it >= 0 }?.let {
                        it to getFormattedTimeFromLongSecond(start, format)
                    }
                }
            }.orEmpty()
        }
        // Month labels go at the first quote of each new month text. The list is then reversed and
        // every monthGap-th entry kept, so the newest month always survives and one-year charts
        // show every other month.
        StockGqlConst.ChartRange.ThreeMonth,
        StockGqlConst.ChartRange.SixMonth,
        StockGqlConst.ChartRange.OneYear -> {
            val monthGap = if (range == StockGqlConst.ChartRange.OneYear) 2 else 1
            var mark: String? = null
            timestamps
                .mapIndexedNotNull { index, time ->
                    val monthText = getFormattedTimeFromLongSecond(time, format)
                    if (mark == null || mark != monthText) {
                        mark = monthText
                        index to monthText
                    } else {
                        // Same month as the previous label
                        null
                    }
                }
                .reversed()
                .filterIndexed { index: Int, _: Pair<Int, String> -> index % monthGap == 0 }
        }
        StockGqlConst.ChartRange.FiveYear,
        StockGqlConst.ChartRange.Max -> {
            // The year step is the span in years divided by the label limit, rounded up and at
            // least 1. As with months, the newest labels are kept after reversing.
            val yearGap = ceil(
                Duration.ofSeconds(timestamps.last() - timestamps.first()).toDays() / 365F
                    / range.maxTimeLabelCount
            ).toInt().coerceAtLeast(1)

            var mark: String? = null
            timestamps
                .mapIndexedNotNull { index, time ->
                    val yearText = getFormattedTimeFromLongSecond(time, format)
                    if (mark == null || mark != yearText) {
                        mark = yearText
                        index to yearText
                    } else {
                        // Same year as the previous label
                        null
                    }
                }
                .reversed()
                .filterIndexed { index: Int, _: Pair<Int, String> -> index % yearGap == 0 }
        }
    }.take(range.maxTimeLabelCount)
}
