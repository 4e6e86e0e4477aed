// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. Draws each line data set: its filled area, its line and its dots.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws only the fill, the line and the dots. The library also draws values and highlights and
 * supports cubic modes.
 */
public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected LineDataProvider mChart;
    protected Path mGenerateFilledPathBuffer = new Path();
    private final Path linePath = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet dataSet : data.getDataSets()) {
            // Checks only for entries. The library also skips data sets marked invisible.
            if (dataSet.getEntryCount() > 0) {
                drawDataSet(c, dataSet);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // The bounds always span every entry. The library narrows them to the visible x range and
        // to the animation's x phase.
        mXBounds.set(dataSet);
        if (dataSet.isDrawFilledEnabled()) {
            drawLinearFill(c, dataSet, trans, mXBounds);
        }
        float phaseY = mAnimator.getPhaseY();
        boolean stepped = dataSet.getMode() == LineDataSet.Mode.STEPPED;
        if (dataSet.getLineWidth() > 0) {
            linePath.reset();
            Entry previous = null;
            for (int i = mXBounds.min; i <= mXBounds.max; i++) {
                Entry entry = dataSet.getEntryForIndex(i);
                if (previous == null) {
                    linePath.moveTo(entry.getX(), entry.getY() * phaseY);
                } else {
                    if (stepped) {
                        linePath.lineTo(entry.getX(), previous.getY() * phaseY);
                    }
                    linePath.lineTo(entry.getX(), entry.getY() * phaseY);
                }
                previous = entry;
            }
            trans.pathValueToPixel(linePath);
            linePaint.setColor(dataSet.getColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getLineWidth()));
            c.drawPath(linePath, linePaint);
        }
        // Dots are drawn with each data set, so a later set's line can cover them. The library
        // draws all dots after all lines.
        if (dataSet.isDrawCirclesEnabled()) {
            float radius = Utils.convertDpToPixel(dataSet.getCircleRadius());
            float holeRadius = Utils.convertDpToPixel(dataSet.getCircleHoleRadius());
            float[] point = new float[2];
            for (int i = mXBounds.min; i <= mXBounds.max; i++) {
                Entry entry = dataSet.getEntryForIndex(i);
                point[0] = entry.getX();
                point[1] = entry.getY() * phaseY;
                trans.pointValuesToPixel(point);
                fillPaint.setColor(dataSet.getCircleColor(i));
                c.drawCircle(point[0], point[1], radius, fillPaint);
                if (holeRadius < radius) {
                    // The hole is always white. The library uses the data set's hole colour and
                    // lets holes be turned off.
                    fillPaint.setColor(Color.WHITE);
                    c.drawCircle(point[0], point[1], holeRadius, fillPaint);
                }
            }
        }
    }

    /** Fills between the line and the fill formatter's position, from the first to the last entry in bounds. */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        Path filled = mGenerateFilledPathBuffer;
        float fillPosition = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        float phaseY = mAnimator.getPhaseY();
        boolean stepped = dataSet.getMode() == LineDataSet.Mode.STEPPED;
        filled.reset();
        Entry first = dataSet.getEntryForIndex(bounds.min);
        filled.moveTo(first.getX(), fillPosition);
        filled.lineTo(first.getX(), first.getY() * phaseY);
        Entry previous = first;
        for (int i = bounds.min + 1; i <= bounds.min + bounds.range; i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            if (stepped) {
                filled.lineTo(entry.getX(), previous.getY() * phaseY);
            }
            filled.lineTo(entry.getX(), entry.getY() * phaseY);
            previous = entry;
        }
        filled.lineTo(previous.getX(), fillPosition);
        filled.close();
        trans.pathValueToPixel(filled);
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            drawFilledPath(c, filled, drawable);
        } else {
            drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        RectF content = mViewPortHandler.getContentRect();
        int saveId = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
        drawable.draw(c);
        c.restoreToCount(saveId);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        fillPaint.setColor((fillAlpha << 24) | (fillColor & 0xFFFFFF));
        c.drawPath(filledPath, fillPaint);
    }
}
