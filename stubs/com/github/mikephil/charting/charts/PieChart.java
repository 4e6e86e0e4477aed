// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. A pie of the first data set's entries, starting at the top and going clockwise, with a hole in
// the middle when enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws only the slices and the hole, with no entry labels, values or centre text, all of which
 * MPAndroidChart's pie draws when enabled. The rotation flag is only stored, since nothing here
 * turns the pie by touch.
 */
public class PieChart extends Chart<PieData> {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean rotationEnabled = true;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slicePaint.setStyle(Paint.Style.FILL);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** A lighter ring around the hole, in percent of the pie's radius; none when not wider than the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }
        float left = Utils.convertDpToPixel(mExtraOffsets[0]);
        float top = Utils.convertDpToPixel(mExtraOffsets[1]);
        float right = getWidth() - Utils.convertDpToPixel(mExtraOffsets[2]);
        float bottom = getHeight() - Utils.convertDpToPixel(mExtraOffsets[3]);
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        PieDataSet dataSet = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            total += Math.abs(dataSet.getEntryForIndex(i).getValue());
        }
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float gapAngle = (float) Math.toDegrees(Utils.convertDpToPixel(dataSet.getSliceSpace()) / radius);
        float angle = 270f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float sweep = Math.abs(dataSet.getEntryForIndex(i).getValue()) / total * 360f;
            float drawnSweep = dataSet.getEntryCount() > 1 ? sweep - gapAngle : sweep;
            if (drawnSweep > 0f) {
                slicePaint.setColor(dataSet.getColor(i));
                float start = dataSet.getEntryCount() > 1 ? angle + gapAngle / 2f : angle;
                canvas.drawArc(oval, start, drawnSweep, true, slicePaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                slicePaint.setColor((100 << 24) | (holeColor & 0xFFFFFF));
                canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, slicePaint);
            }
            slicePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, slicePaint);
        }
    }
}
