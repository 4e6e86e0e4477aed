// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. A chart with an x axis and a left and right y axis, drawing bars and lines. Touching it
// highlights the nearest value while the data allows highlighting, and otherwise drags the visible
// window along x when the data is wider than the window.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.Collections;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer leftTransformer = new Transformer();
    private final Transformer rightTransformer = new Transformer();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint barPaint = new Paint();
    private final RectF barRect = new RectF();
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragXEnabled = true;
    private boolean dragYEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float visibleXMin = Float.NaN;
    private float visibleXRange = 1f;
    private float lastTouchX;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labelPaint.setTextSize(Utils.convertDpToPixel(10f));
        linePaint.setStyle(Paint.Style.STROKE);
        barPaint.setStyle(Paint.Style.FILL);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public Transformer getTransformer(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    /**
     * This flag, like the double-tap and scale flags below, is stored but never read, so the chart
     * never zooms. MPAndroidChart zooms on pinch and double tap while these are on.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        dragXEnabled = enabled;
    }

    /**
     * Stored but never read, so the visible window moves only along x. MPAndroidChart also drags
     * along y while zoomed in.
     */
    public void setDragYEnabled(boolean enabled) {
        dragYEnabled = enabled;
    }

    /** The widest x range shown at once; wider data is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }
        calculateAxes();
        calculateContentRect();
        RectF content = mViewPortHandler.getContentRect();
        leftTransformer.prepare(visibleXMin, visibleXRange, mAxisLeft.getAxisMinimum(),
                mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum(), content);
        rightTransformer.prepare(visibleXMin, visibleXRange, mAxisRight.getAxisMinimum(),
                mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum(), content);

        drawGridAndAxisLines(canvas, content);
        int saveId = canvas.save();
        canvas.clipRect(content);
        drawChartData(canvas);
        drawHighlights(canvas, content);
        canvas.restoreToCount(saveId);
        drawLabels(canvas, content);
        drawMarkers(canvas);
    }

    private void calculateAxes() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        float fullRange = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        visibleXRange = Math.min(fullRange, visibleXRangeMaximum);
        if (Float.isNaN(visibleXMin)) {
            visibleXMin = mXAxis.getAxisMinimum();
        }
        visibleXMin = Math.max(mXAxis.getAxisMinimum(), Math.min(visibleXMin, mXAxis.getAxisMaximum() - visibleXRange));
        for (YAxis axis : new YAxis[] {mAxisLeft, mAxisRight}) {
            float min = mData.getYMin(axis.getAxisDependency());
            float max = mData.getYMax(axis.getAxisDependency());
            if (min > max) {
                // no data set is drawn against this axis: it follows the data of the other one
                min = mData.getYMin();
                max = mData.getYMax();
            }
            axis.calculate(min, max);
        }
    }

    private void calculateContentRect() {
        float minOffset = Utils.convertDpToPixel(10f);
        float labelGap = Utils.convertDpToPixel(5f);
        float left = Utils.convertDpToPixel(mExtraOffsets[0]);
        float top = Utils.convertDpToPixel(mExtraOffsets[1]);
        float right = Utils.convertDpToPixel(mExtraOffsets[2]);
        float bottom = Utils.convertDpToPixel(mExtraOffsets[3]);
        if (hasOutsideLabels(mAxisLeft)) {
            left += widestLabel(mAxisLeft) + labelGap;
        }
        if (hasOutsideLabels(mAxisRight)) {
            right += widestLabel(mAxisRight) + labelGap;
        }
        if (mXAxis.isEnabled()) {
            float labelHeight = labelPaint.getTextSize() + labelGap;
            // Every position other than BOTTOM reserves label space at the top. MPAndroidChart
            // also has a both-sided position, which reserves space at the top and bottom, and
            // inside positions, which reserve none.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += labelHeight;
            } else {
                top += labelHeight;
            }
        }
        mViewPortHandler.setContentRect(Math.max(left, minOffset), Math.max(top, minOffset),
                getWidth() - Math.max(right, minOffset), getHeight() - Math.max(bottom, minOffset));
    }

    private static boolean hasOutsideLabels(YAxis axis) {
        return axis.isEnabled() && axis.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    private float widestLabel(YAxis axis) {
        applyTextStyle(axis);
        float[] values = axis.computeLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum());
        float widest = 0f;
        for (float value : values) {
            widest = Math.max(widest, labelPaint.measureText(axis.formatLabel(value, step(values))));
        }
        return widest;
    }

    private static float step(float[] values) {
        return values.length > 1 ? values[1] - values[0] : 0f;
    }

    private void applyTextStyle(AxisBase axis) {
        labelPaint.setColor(axis.getTextColor());
        labelPaint.setTypeface(axis.getTypeface());
    }

    /** Draws bars, then lines. */
    protected void drawChartData(Canvas canvas) {
        BarData barData = getBarData();
        if (barData != null) {
            drawBars(canvas, barData);
        }
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
        }
    }

    protected BarData getBarData() {
        if (mData instanceof BarData) {
            return (BarData) mData;
        }
        if (mData instanceof CombinedData) {
            return ((CombinedData) mData).getBarData();
        }
        return null;
    }

    protected void drawBars(Canvas canvas, BarData data) {
        for (BarDataSet dataSet : data.getDataSets()) {
            Transformer trans = getTransformer(dataSet.getAxisDependency());
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                BarEntry entry = dataSet.getEntryForIndex(i);
                float[] stack = entry.getYVals();
                if (stack == null) {
                    barPaint.setColor(dataSet.getColor(i));
                    drawBar(canvas, trans, entry.getX(), data.getBarWidth(), 0f, entry.getY());
                    continue;
                }
                float positive = 0f;
                float negative = 0f;
                for (int k = 0; k < stack.length; k++) {
                    float from = stack[k] >= 0 ? positive : negative;
                    float to = from + stack[k];
                    if (stack[k] >= 0) {
                        positive = to;
                    } else {
                        negative = to;
                    }
                    barPaint.setColor(dataSet.getColor(k));
                    drawBar(canvas, trans, entry.getX(), data.getBarWidth(), from, to);
                }
            }
        }
    }

    private void drawBar(Canvas canvas, Transformer trans, float x, float barWidth, float fromY, float toY) {
        barRect.set(x - barWidth / 2f, Math.max(fromY, toY), x + barWidth / 2f, Math.min(fromY, toY));
        trans.rectValueToPixel(barRect);
        canvas.drawRect(barRect, barPaint);
    }

    private void drawGridAndAxisLines(Canvas canvas, RectF content) {
        if (mXAxis.isEnabled()) {
            float[] values = mXAxis.computeLabelValues(visibleXMin, visibleXMin + visibleXRange);
            float[] point = new float[2];
            setLineStyle(mXAxis);
            if (mXAxis.isDrawGridLinesEnabled()) {
                for (float value : values) {
                    point[0] = value;
                    leftTransformer.pointValuesToPixel(point);
                    canvas.drawLine(point[0], content.top, point[0], content.bottom, linePaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }
        for (YAxis axis : new YAxis[] {mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            setLineStyle(axis);
            if (axis.isDrawGridLinesEnabled()) {
                float[] point = new float[2];
                for (float value : axis.computeLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
                    point[1] = value;
                    getTransformer(axis.getAxisDependency()).pointValuesToPixel(point);
                    canvas.drawLine(content.left, point[1], content.right, point[1], linePaint);
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                float x = axis == mAxisLeft ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
        }
    }

    private void setLineStyle(AxisBase axis) {
        linePaint.setColor(axis.getGridColor());
        linePaint.setStrokeWidth(Utils.convertDpToPixel(axis.getGridLineWidth()));
    }

    private void drawLabels(Canvas canvas, RectF content) {
        float gap = Utils.convertDpToPixel(5f);
        float[] point = new float[2];
        if (mXAxis.isEnabled()) {
            applyTextStyle(mXAxis);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            float[] values = mXAxis.computeLabelValues(visibleXMin, visibleXMin + visibleXRange);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + gap + labelPaint.getTextSize() : content.top - gap;
            for (float value : values) {
                String label = mXAxis.formatLabel(value, step(values));
                if (label == null || label.isEmpty()) {
                    continue;
                }
                point[0] = value;
                leftTransformer.pointValuesToPixel(point);
                float x = point[0];
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = labelPaint.measureText(label) / 2f;
                    x = Math.max(content.left + half, Math.min(content.right - half, x));
                }
                canvas.drawText(label, x, y, labelPaint);
            }
        }
        for (YAxis axis : new YAxis[] {mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            applyTextStyle(axis);
            boolean inside = axis.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
            boolean left = axis == mAxisLeft;
            float x;
            if (inside) {
                labelPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
                x = left ? content.left + gap : content.right - gap;
            } else {
                labelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                x = left ? content.left - gap : content.right + gap;
            }
            float[] values = axis.computeLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum());
            for (float value : values) {
                point[1] = value;
                getTransformer(axis.getAxisDependency()).pointValuesToPixel(point);
                float y = inside ? point[1] - Utils.convertDpToPixel(2f) : point[1] + labelPaint.getTextSize() / 3f;
                canvas.drawText(axis.formatLabel(value, step(values)), x, y, labelPaint);
            }
        }
    }

    /** Marks each highlighted value: bars get an overlay, lines a vertical (and horizontal) line. */
    private void drawHighlights(Canvas canvas, RectF content) {
        if (mIndicesToHighlight == null) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            IDataSet<? extends Entry> dataSet = mData.getDataSetForHighlight(highlight);
            Entry entry = mData.getEntryForHighlight(highlight);
            if (dataSet == null || entry == null || !dataSet.isHighlightEnabled()) {
                continue;
            }
            Transformer trans = getTransformer(dataSet.getAxisDependency());
            float[] point = {entry.getX(), entry.getY()};
            trans.pointValuesToPixel(point);
            highlight.setDraw(point[0], point[1]);
            BarData barData = getBarData();
            if (dataSet instanceof BarDataSet && barData != null) {
                // The overlay alpha is fixed at 120 here. MPAndroidChart takes it from the bar
                // data set's highlight alpha, which defaults to 120.
                barPaint.setColor((120 << 24) | (dataSet.getHighLightColor() & 0xFFFFFF));
                drawBar(canvas, trans, entry.getX(), barData.getBarWidth(),
                        Math.min(0f, dataSet.getYMin()), entry.getY());
                continue;
            }
            linePaint.setColor(dataSet.getHighLightColor());
            float lineWidth = dataSet instanceof ILineDataSet ? ((ILineDataSet) dataSet).getHighlightLineWidth() : 0.5f;
            linePaint.setStrokeWidth(Utils.convertDpToPixel(lineWidth));
            canvas.drawLine(point[0], content.top, point[0], content.bottom, linePaint);
            if (dataSet instanceof ILineDataSet && ((ILineDataSet) dataSet).isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(content.left, point[1], content.right, point[1], linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the View's own handling keeps click and long-click detection working
        super.onTouchEvent(event);
        if (mData == null || mData.getEntryCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                highlightAtTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!highlightAtTouch(event) && dragXEnabled) {
                    RectF content = mViewPortHandler.getContentRect();
                    visibleXMin += (lastTouchX - event.getX()) / content.width() * visibleXRange;
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            default:
                return true;
        }
    }

    private boolean highlightAtTouch(MotionEvent event) {
        if (!isHighlightPerTapEnabled() || !mData.isHighlightEnabled()) {
            return false;
        }
        Highlight highlight = getHighlightByTouchPoint(event.getX(), event.getY());
        if (highlight != null && !isHighlighted(highlight)) {
            highlightValue(highlight, true);
        }
        return true;
    }

    private boolean isHighlighted(Highlight highlight) {
        if (mIndicesToHighlight == null || mIndicesToHighlight.length == 0) {
            return false;
        }
        Highlight current = mIndicesToHighlight[0];
        return current.getX() == highlight.getX() && current.getDataSetIndex() == highlight.getDataSetIndex()
                && current.getDataIndex() == highlight.getDataIndex();
    }

    /** The entry nearest the touched x; among data sets with one equally near, the one nearest the touched y. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // No check that the chart has data comes first. MPAndroidChart returns null when the chart
        // has no data, while this stub goes on to read the data set count of a null group.
        float[] point = {x, y};
        leftTransformer.pixelsToValue(point);
        float touchedX = point[0];
        List<? extends ChartData<?>> groups = mData instanceof CombinedData
                ? ((CombinedData) mData).getAllData() : Collections.singletonList(mData);
        Highlight best = null;
        float bestXDistance = Float.MAX_VALUE;
        float bestYDistance = Float.MAX_VALUE;
        for (int dataIndex = 0; dataIndex < groups.size(); dataIndex++) {
            ChartData<?> group = groups.get(dataIndex);
            for (int setIndex = 0; setIndex < group.getDataSetCount(); setIndex++) {
                IDataSet<? extends Entry> dataSet = group.getDataSetByIndex(setIndex);
                Entry entry = dataSet.getEntryForXValue(touchedX);
                if (entry == null) {
                    continue;
                }
                float[] pixel = {entry.getX(), entry.getY()};
                getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pixel);
                float xDistance = Math.abs(entry.getX() - touchedX);
                float yDistance = Math.abs(pixel[1] - y);
                if (xDistance < bestXDistance || (xDistance == bestXDistance && yDistance < bestYDistance)) {
                    bestXDistance = xDistance;
                    bestYDistance = yDistance;
                    best = new Highlight(entry.getX(), setIndex, -1);
                    best.setDataIndex(mData instanceof CombinedData ? dataIndex : -1);
                }
            }
        }
        return best;
    }
}
