/*
 * Shared MPAndroidChart setup for bar, line, combined and pie charts, plus builders for their
 * data. Each chart's setDefaultConfig first calls setup, which sets the no-data text, turns off
 * zoom, legend, description and every axis, and installs a long-press gesture that shows markers.
 * It then re-enables and styles only the requested axes through the private x- and y-axis helpers.
 * The x-axis helper labels one index in every groupItemCount, and that count comes from the screen
 * width. The create functions turn nullable Float lists and bar entry lists into styled data sets,
 * and the list extensions forward to them.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.graphics.Typeface
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object ChartUtils {

    /**
     * The font is loaded once, when the object is first used. If getFont returns null, the
     * platform default typeface is used.
     */
    val typeFace: Typeface = ResourcesCompat.getFont(
        ContextRegistry.getApplicationContext(),
        R.font.yahoo_sans_financial_regular
    ) ?: Typeface.DEFAULT

    // Fewer items per group on wider screens (width in dp)
    val groupItemCount: Int by lazy {
        val displayMetrics = ContextRegistry.getApplicationContext().resources.displayMetrics
        // Pixels divided by density gives dp. Example: 1080 px at density 3 is 360 dp, which is
        // not below 360 but is below 427, so the count is 3.
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        when {
            screenWidthDp < 360f -> 4
            screenWidthDp < 427f -> 3
            else -> 2
        }
    }

    @AttrRes
    @JvmField
    val gridColorAttr = R.attr.ysDividerPrimary

    @AttrRes
    @JvmField
    val axisLabelTextColorAttr = R.attr.ysTextSecondary

    @AttrRes
    @JvmField
    val emptyTextColorAttr = R.attr.ysTextSecondary

    @StringRes
    @JvmField
    val emptyTextRes = R.string.chart_no_data

    const val fillAlpha = 178

    /**
     * The next numbers match the literals in createBarData: 0.65 is the single bar width, and in
     * the grouped case 0.3 is the bar width, 0.05 the bar space, 0.3 the group space and -0.5 the
     * start x.
     */
    const val singleBarWidth = 0.65f

    const val groupSpace = 0.3f
    const val barSpace = 0.05f
    const val groupBarWidth = 0.3f
    const val groupBarFromX = -0.5f

}

fun BarChart.setDefaultConfig(
    xLabelCount: Int,
    xLabelGroupItemCount: Int = ChartUtils.groupItemCount,
    xLabelProvider: (Int) -> String = { "" },
    yValueFormatter: ValueFormatter? = null,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
) {
    // setup must run first because it disables every axis. The steps below then re-enable only the
    // ones wanted.
    setup()

    if (xLabelCount > 0) {
        setDefaultConfig(
            xAxis,
            context,
            xLabelCount,
            xLabelGroupItemCount,
            xLabelProvider
        )
    } else {
        xAxis.isEnabled = false
    }

    // Only the chosen side gets styling and grid lines. The opposite side is switched off just
    // below.
    val axis = when (axisDependency) {
        YAxis.AxisDependency.RIGHT -> axisRight
        YAxis.AxisDependency.LEFT -> axisLeft
    }
    setDefaultConfig(axis, context, yValueFormatter)

    // disable other
    when (axisDependency) {
        YAxis.AxisDependency.RIGHT -> axisLeft.isEnabled = false
        YAxis.AxisDependency.LEFT -> axisRight.isEnabled = false
    }

    // Limits the visible window to xLabelCount x units, so any further entries are reached by
    // dragging. A non-positive xLabelCount leaves the visible range unlimited.
    if (xLabelCount > 0) {
        setVisibleXRangeMaximum(xLabelCount.toFloat())
    }
}

fun LineChart.setDefaultConfig(
    xLabelCount: Int,
    xLabelGroupItemCount: Int = ChartUtils.groupItemCount,
    xLabelProvider: (Int) -> String = { "" },
    yValueFormatter: ValueFormatter? = null,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
) {
    // setup runs first here as well, so the axis settings below are not hidden again.
    setup()

    if (xLabelCount > 0) {
        setDefaultConfig(
            xAxis,
            context,
            xLabelCount,
            xLabelGroupItemCount,
            xLabelProvider
        )
    } else {
        xAxis.isEnabled = false
    }

    val axis = when (axisDependency) {
        YAxis.AxisDependency.RIGHT -> axisRight
        YAxis.AxisDependency.LEFT -> axisLeft
    }
    setDefaultConfig(axis, context, yValueFormatter)

    // disable other
    when (axisDependency) {
        YAxis.AxisDependency.RIGHT -> axisLeft.isEnabled = false
        YAxis.AxisDependency.LEFT -> axisRight.isEnabled = false
    }
}

fun CombinedChart.setDefaultConfig(
    xLabelCount: Int,
    xLabelGroupItemCount: Int = ChartUtils.groupItemCount,
    xLabelProvider: (Int) -> String = { "" },
    axisRightValueFormatter: ValueFormatter? = null,
    axisLeftValueFormatter: ValueFormatter? = null
) {
    // setup hides all axes, and this overload then turns on both y axes along with the x axis when
    // labels are asked for.
    setup()
    // draw lines over bars
    drawOrder = arrayOf(
        CombinedChart.DrawOrder.BAR,
        CombinedChart.DrawOrder.LINE
    )

    // Captured so the apply blocks below pass the chart's context rather than resolving context
    // against the axis receiver.
    val context = this.context

    // x-axis
    xAxis.apply {
        if (xLabelCount > 0) {
            setDefaultConfig(
                this,
                context,
                xLabelCount,
                xLabelGroupItemCount,
                xLabelProvider
            )
        } else {
            isEnabled = false
        }
    }

    axisLeft.apply {
        setDefaultConfig(this, context, axisLeftValueFormatter)
    }

    axisRight.apply {
        setDefaultConfig(this, context, axisRightValueFormatter)
        // In MPAndroidChart, spaceBottom is a percentage of the axis range, so 20 adds a fifth of
        // the range below the lowest value.
        spaceBottom = 20f // extra space below the right axis values
        // Only the left axis draws horizontal grid lines, so the two axes never draw two sets of
        // lines.
        setDrawGridLines(false)
    }
}

fun PieChart.setDefaultConfig() {
    isDrawHoleEnabled = true
    // The hole colour is only themed when a context is present. Otherwise the library's own hole
    // colour stays.
    context?.getStyledAttrs()?.apply {
        setHoleColor(getColor(R.attr.ysBackgroundLevel1))
    }
    setTransparentCircleRadius(0f)
    isRotationEnabled = true
    // In MPAndroidChart, holeRadius is a percentage of the pie radius, so the ring takes the outer
    // 40 percent.
    holeRadius = 60f
    legend.isEnabled = false
    // A blank no-data text leaves an empty pie area invisible instead of showing a message.
    setNoDataText("")
    // left, top, right, bottom
    setExtraOffsets(5f, 10f, 5f, 5f)
    // Disable highlight on tap
    setHighlightPerTapEnabled(false)
}

fun PieDataSet.setDefaultConfig() {
    xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
    // length of the first part of the value line
    valueLinePart1Length = 0.3f
    // length of the second part of the value line
    valueLinePart2Length = 0.4f
    // angle of the first line, not be absolute degree but percentage
    valueLinePart1OffsetPercentage = 90f
    // sliceSpace is the gap between slices, and valueTextSize is the label size. Value drawing
    // itself is turned off on the next line.
    sliceSpace = 3f
    valueTextSize = 12f
    setDrawValues(false)
}

@SuppressLint("ClickableViewAccessibility")
fun BarLineChartBase<*>.setup() {
    // Text shown when there is no data
    setNoDataText(string(R.string.chart_no_data))
    // The colour is resolved from the chart's own context, so it follows that context's theme.
    setNoDataTextColor(context.getStyledAttrs().getColor(R.attr.ysTextSecondary))
    setNoDataTextTypeface(ChartUtils.typeFace)
    this.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)

    description.isEnabled = false

    // Disable legend
    legend.isEnabled = false

    // Disable scaling
    setPinchZoom(false)
    setDoubleTapToZoomEnabled(false)
    setScaleXEnabled(false)
    setScaleYEnabled(false)

    // Enable dragging
    setDragXEnabled(true)
    setDragYEnabled(false)

    // Hide all axes by default
    xAxis.isEnabled = false
    axisRight.isEnabled = false
    axisLeft.isEnabled = false

    // This per-chart flag is captured by both listeners below. Calling setup again installs new
    // listeners with a fresh flag.
    var isLongClicked = false

    setOnLongClickListener {
        isLongClicked = true
        true
    }

    // On every touch event, highlighting and markers are set to the long-press state. A plain drag
    // therefore scrolls without highlighting, and only after a long press do moves highlight
    // values.
    setOnTouchListener { v, event ->
        fun updateChartMarkerConfig(isMarkerEnabled: Boolean) {
            // data is null until the chart has data, and the safe call then skips the highlight
            // flag.
            data?.setHighlightEnabled(isMarkerEnabled)
            setDrawMarkers(isMarkerEnabled)
        }

        updateChartMarkerConfig(isLongClicked)
        if (isLongClicked) {
            // Disallow parent intercept touch event when Long_Click triggered.
            v.parent.requestDisallowInterceptTouchEvent(true)

            // Re-enable the scrolling if finger is lifted.
            if (event.action == MotionEvent.ACTION_UP) {
                // After the finger lifts, markers are turned off and the current highlight is
                // cleared, so the next plain drag scrolls again.
                isLongClicked = false
                updateChartMarkerConfig(isLongClicked)
                highlightValue(null)
            }
        }
        // Returning false lets the chart's own touch handling run after this listener.
        false
    }
}

fun createLineData(
    values: List<Float?>,
    @ColorInt color: Int,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): LineData {
    // Wraps a single series as one pair, so both overloads build data sets in the same way.
    return createLineData(listOf(values to color), axisDependency)
}
fun createLineData(
    valuesColorPairs: List<Pair<List<Float?>, Int>>,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): LineData {
    // Each pair becomes one data set, in list order. Upcasting to ILineDataSet matches the list
    // type that LineData takes.
    return valuesColorPairs
        .map { (values, color) ->
            createLineDataSet(values, color, axisDependency)
        }
        .toMutableList<ILineDataSet>()
        .let { lineDataSets ->
            LineData(lineDataSets)
        }
}

fun createLineDataSet(
    values: List<Float?>,
    @ColorInt color: Int,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): LineDataSet {

    val lineDataEntryList = mutableListOf<Entry>().apply {
        // A null value adds no entry, but later entries keep their own index as x. For example,
        // [1f, null, 3f] gives entries at x 0 and x 2.
        values.forEachIndexed { index, data ->
            data
                ?.let {
                    Entry(index.toFloat(), it)
                }
                ?.let {
                    add(it)
                }
        }
    }

    val lineDataSet = LineDataSet(lineDataEntryList, "")
    lineDataSet.apply {
        lineWidth = 1.5f
        this.color = color
        setCircleColor(color)
        circleRadius = 2.5f
        // The hole radius is set to the same 2.5f as the circle.
        circleHoleRadius = circleRadius
        mode = LineDataSet.Mode.LINEAR
        this.axisDependency = axisDependency
        setDrawValues(false)
    }

    // highlightLineWidth and highLightColor style the crosshair shown when the long press in setup
    // enables highlighting.
    lineDataSet.highlightLineWidth = 1f
    lineDataSet.highLightColor = ContextRegistry.getApplicationContext().getColor(R.color.stock_palette_gray_hair)

    return lineDataSet
}

fun createRiverLineDataSet(
    values: List<Float?>,
    @ColorInt color: Int,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): LineDataSet {

    // This uses the same rule as createLineDataSet: nulls are skipped, and x is the index in the
    // input list.
    val lineDataEntryList = mutableListOf<Entry>().apply {
        values.forEachIndexed { index, data ->
            data
                ?.let {
                    Entry(index.toFloat(), it)
                }
                ?.let {
                    add(it)
                }
        }
    }

    return LineDataSet(lineDataEntryList, "").apply {
        // A zero line width with no circles draws no visible stroke for this set, though it can
        // still be highlighted.
        lineWidth = 0f
        this.color = color
        setDrawCircles(false)
        mode = LineDataSet.Mode.LINEAR
        this.axisDependency = axisDependency
        setDrawValues(false)
        highlightLineWidth = 1f
        highLightColor = ContextRegistry.getApplicationContext().getColor(R.color.stock_palette_gray_hair)
    }
}

fun createBarData(
    firstEntryList: List<BarEntry>,
    firstBarColors: List<Int>,
    secondEntryList: List<BarEntry>? = null,
    secondBarColors: List<Int>? = null,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): BarData {
    val barDataSet1 = BarDataSet(firstEntryList, "").apply {
        setDrawIcons(false)
        setDrawValues(false)
        setAxisDependency(axisDependency)
        // MPAndroidChart colours bars by entry index and repeats the list when it has fewer
        // colours than entries.
        colors = firstBarColors
        highLightColor = ContextRegistry.getApplicationContext().getColor(R.color.stock_palette_gray_hair)
    }

    // A second set is built only when both its entries and its colours are given. If either is
    // missing, the single-bar layout is used.
    val barDataSet2 = if (secondEntryList != null && secondBarColors != null) {
        BarDataSet(secondEntryList, "").apply {
            setDrawIcons(false)
            setDrawValues(false)
            setAxisDependency(axisDependency)
            colors = secondBarColors
            highLightColor = ContextRegistry.getApplicationContext().getColor(R.color.stock_palette_gray_hair)
        }
    } else {
        null
    }

    // Create the barData and set the properties for bar data.
    return if (barDataSet2 != null) {
        // With two sets, each group is (0.30 + 0.05) × 2 + 0.30 = 1.0 x unit wide. Starting at
        // -0.5, group i is centred on x = i.
        BarData(barDataSet1, barDataSet2).apply {
            // To add a layout padding on both edges of the chart
            barWidth = 0.30f
            // To add arrange the layout
            groupBars(-0.5f, 0.30f, 0.05f)
        }
    } else {
        BarData(barDataSet1).apply {
            // A lone set keeps its entry x values, and each bar fills 0.65 of a unit.
            barWidth = 0.65f
        }
    }
}

private fun setDefaultConfig(
    xAxis: XAxis,
    context: Context,
    labelCount: Int,
    groupItemCount: Int = ChartUtils.groupItemCount,
    labelProvider: (Int) -> String
) {
    xAxis.apply {
        isEnabled = true
        position = XAxis.XAxisPosition.BOTTOM
        typeface = ChartUtils.typeFace
        textColor = context.getStyledAttrs().getColor(R.attr.ysTextSecondary)
        // labelCount is how many labels the axis aims to show. The formatter below then blanks the
        // ones between groups.
        this.labelCount = labelCount
        setDrawGridLines(false)
        setDrawAxisLine(false)
        // A granularity of 1 keeps labels on whole x values, matching the index-based entries.
        granularity = 1F
        valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                with(value.toInt()) {
                    // Labels count back from the last index, and groupItemCount must not be zero.
                    // Example: with labelCount 10 and groupItemCount 3, indices 9, 6, 3 and 0 get
                    // labels, while index 8 gives (10 - 1 - 8) % 3 = 1, so it is blank.
                    return if ((labelCount - 1 - this) % groupItemCount == 0) {
                        labelProvider(this)
                    } else {
                        ""
                    }
                }
            }
        }
    }
}

private fun setDefaultConfig(
    yAxis: YAxis,
    context: Context,
    valueFormatter: ValueFormatter? = null
) {
    yAxis.apply {
        this.isEnabled = true
        typeface = ChartUtils.typeFace
        textColor = context.getStyledAttrs().getColor(R.attr.ysTextSecondary)
        gridColor = context.getStyledAttrs().getColor(R.attr.ysDividerPrimary)
        setDrawAxisLine(false)
        gridLineWidth = 1F
        // A null formatter leaves whatever formatter the axis already has.
        valueFormatter?.let { this.valueFormatter = it }
    }
}

/**
 * On the JVM, this extension would clash with the top-level overload with the same parameters. The
 * JvmName gives it a separate name, and the call inside goes to the top-level function.
 */
@JvmName("createLineDataOf")
fun List<Float?>.createLineData(
    @ColorInt color: Int,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): LineData = createLineData(this, color, axisDependency)

/**
 * Both List receivers erase to the same JVM type, so each extension needs its own JvmName.
 */
@JvmName("createLineDataOfPairs")
fun List<Pair<List<Float?>, Int>>.createLineData(
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): LineData = createLineData(this, axisDependency)

@JvmName("createLineDataSetOf")
fun List<Float?>.createLineDataSet(
    @ColorInt color: Int,
    axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
): LineDataSet = createLineDataSet(this, color, axisDependency)

/**
 * This always builds a single, ungrouped set on the left axis.
 */
@JvmName("createBarDataOf")
fun List<BarEntry>.createBarData(colorList: List<Int>): BarData = createBarData(this, colorList)
