/*
 * Draw callback for a quote chart. It holds every value the drawing needs, all set once in the
 * constructor. When called with a DrawScope, it passes them in a fixed order to one
 * overlay-drawing function in StockQuoteChartKt and returns that function's result. Prices are
 * boxed Double values that may be null. The state holders are kept as objects rather than as read
 * values, and nothing here reads them, so any read of their contents happens inside the draw call.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.TextMeasurer;
import androidx.compose.ui.text.TextStyle;

import com.yahoo.mobile.client.android.twstock.model.QuoteChartData;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class StockQuoteChartLambda implements Function1 {
    public final long primaryColor;
    /**
     * A raw List, so element types are not checked here. The list is kept by reference, so changes
     * made to it after construction are what the draw call receives.
     */
    public final List points;
    /**
     * Boxed Double rather than double, so high, low, close and the other price fields can hold
     * null. A null reaches the called function unchanged.
     */
    public final Double high;
    public final Double low;
    public final Double close;
    public final float strokeWidth;
    public final float pointRadius;
    public final long lineColor;
    public final float fillAlpha;
    public final Double previousClose;
    public final List labels;
    /**
     * The Path objects are stored, not copied, so the called function receives the same instances
     * the caller holds.
     */
    public final Path linePath;
    public final long fillColor;
    public final Path fillPath;
    public final float offsetY;
    public final QuoteChartData chartData;
    public final Double referencePrice;
    public final long textColor;
    public final TextMeasurer textMeasurer;
    public final String title;
    public final TextStyle titleStyle;
    /**
     * onLayout is only stored and handed on; it is never invoked here.
     */
    public final Function1 onLayout;
    /**
     * A raw Map kept by reference, like the lists. Its key and value types are not checked.
     */
    public final Map metadata;
    public final float paddingStart;
    public final float paddingEnd;
    public final long backgroundColor;
    public final float axisWidth;
    public final boolean showGrid;
    public final TextMeasurer gridMeasurer;
    public final TextStyle gridStyle;
    public final TextMeasurer labelMeasurer;
    public final TextStyle labelStyle;
    /**
     * Kept as the state holder rather than its float. A value written to it after construction is
     * therefore what the draw call sees when it reads the holder.
     */
    public final MutableFloatState scaleState;
    public final List markers;
    public final TextStyle markerStyle;
    public final float markerSize;
    public final float markerOffset;
    public final float gapWidth;
    public final float barWidth;
    public final long selectionColor;
    public final float selectionAlpha;
    public final TextMeasurer tooltipMeasurer;
    public final String tooltipText;
    public final TextStyle tooltipStyle;
    public final TextMeasurer volumeMeasurer;
    public final String volumeText;
    public final TextStyle volumeStyle;
    /**
     * scrollState is read-only State, while zoomState is MutableState. Only the latter can be
     * written through its declared type.
     */
    public final State scrollState;
    public final MutableState zoomState;
    public final boolean animated;
    public final SpanStyle spanStyle;
    public final String dateText;
    public final String footerText;

    /**
     * Takes every value in the same order as the fields and stores each one as given, with no
     * checks or copies. Callers must keep this exact order, because many neighbouring parameters
     * share a type and a swap would still compile.
     */
    public StockQuoteChartLambda(long primaryColor, List points, Double high, Double low, Double close, float strokeWidth, float pointRadius, long lineColor, float fillAlpha, Double previousClose, List labels, Path linePath, long fillColor, Path fillPath, float offsetY, QuoteChartData chartData, Double referencePrice, long textColor, TextMeasurer textMeasurer, String title, TextStyle titleStyle, Function1 onLayout, Map metadata, float paddingStart, float paddingEnd, long backgroundColor, float axisWidth, boolean showGrid, TextMeasurer gridMeasurer, TextStyle gridStyle, TextMeasurer labelMeasurer, TextStyle labelStyle, MutableFloatState scaleState, List markers, TextStyle markerStyle, float markerSize, float markerOffset, float gapWidth, float barWidth, long selectionColor, float selectionAlpha, TextMeasurer tooltipMeasurer, String tooltipText, TextStyle tooltipStyle, TextMeasurer volumeMeasurer, String volumeText, TextStyle volumeStyle, State scrollState, MutableState zoomState, boolean animated, SpanStyle spanStyle, String dateText, String footerText) {
        this.primaryColor = primaryColor;
        this.points = points;
        this.high = high;
        this.low = low;
        this.close = close;
        this.strokeWidth = strokeWidth;
        this.pointRadius = pointRadius;
        this.lineColor = lineColor;
        this.fillAlpha = fillAlpha;
        this.previousClose = previousClose;
        this.labels = labels;
        this.linePath = linePath;
        this.fillColor = fillColor;
        this.fillPath = fillPath;
        this.offsetY = offsetY;
        this.chartData = chartData;
        this.referencePrice = referencePrice;
        this.textColor = textColor;
        this.textMeasurer = textMeasurer;
        this.title = title;
        this.titleStyle = titleStyle;
        this.onLayout = onLayout;
        this.metadata = metadata;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.backgroundColor = backgroundColor;
        this.axisWidth = axisWidth;
        this.showGrid = showGrid;
        this.gridMeasurer = gridMeasurer;
        this.gridStyle = gridStyle;
        this.labelMeasurer = labelMeasurer;
        this.labelStyle = labelStyle;
        this.scaleState = scaleState;
        this.markers = markers;
        this.markerStyle = markerStyle;
        this.markerSize = markerSize;
        this.markerOffset = markerOffset;
        this.gapWidth = gapWidth;
        this.barWidth = barWidth;
        this.selectionColor = selectionColor;
        this.selectionAlpha = selectionAlpha;
        this.tooltipMeasurer = tooltipMeasurer;
        this.tooltipText = tooltipText;
        this.tooltipStyle = tooltipStyle;
        this.volumeMeasurer = volumeMeasurer;
        this.volumeText = volumeText;
        this.volumeStyle = volumeStyle;
        this.scrollState = scrollState;
        this.zoomState = zoomState;
        this.animated = animated;
        this.spanStyle = spanStyle;
        this.dateText = dateText;
        this.footerText = footerText;
    }

    /**
     * drawScope must be a DrawScope, or the cast throws ClassCastException. It is passed last,
     * after all the stored values.
     */
    @Override
    public final Object invoke(Object drawScope) {
        // Arguments follow the called function's parameter order. Long runs of floats, longs,
        // Doubles and TextStyles sit next to each other, so reordering here would compile but draw
        // with swapped values.
        return StockQuoteChartKt.drawChartOverlay(
                this.primaryColor, this.points, this.high, this.low, this.close, this.strokeWidth, this.pointRadius, this.lineColor, this.fillAlpha, this.previousClose, this.labels, this.linePath, this.fillColor, this.fillPath, this.offsetY,
                this.chartData, this.referencePrice, this.textColor, this.textMeasurer, this.title, this.titleStyle, this.onLayout, this.metadata, this.paddingStart, this.paddingEnd, this.backgroundColor, this.axisWidth, this.showGrid, this.gridMeasurer, this.gridStyle, this.labelMeasurer, this.labelStyle, this.scaleState, this.markers, this.markerStyle, this.markerSize, this.markerOffset, this.gapWidth, this.barWidth, this.selectionColor, this.selectionAlpha, this.tooltipMeasurer, this.tooltipText, this.tooltipStyle, this.volumeMeasurer, this.volumeText, this.volumeStyle, this.scrollState, this.zoomState, this.animated,
                this.spanStyle, this.dateText, this.footerText, (DrawScope)drawScope);
    }
}
