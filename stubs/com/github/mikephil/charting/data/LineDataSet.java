// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. A line through its entries, optionally with dots and a filled area.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.DefaultFillFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Collections;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * Has only two of the real enum's modes. The library also offers cubic and horizontal Bézier
     * curves.
     */
    public enum Mode {
        LINEAR,
        STEPPED
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private boolean drawCircles = true;
    private List<Integer> circleColors = Collections.singletonList(0xFF8CEAFF);
    private float circleRadius = 8f;
    private float circleHoleRadius = 4f;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int fillColor = 0xFF8CEAFF;
    private int fillAlpha = 85;
    private IFillFormatter fillFormatter = new DefaultFillFormatter();
    private float highlightLineWidth = 0.5f;
    private boolean drawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** In dp. */
    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Stores the width unchanged, in dp. The library clamps it to 0–10 dp and keeps it in pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public int getCircleColor(int index) {
        return circleColors.get(index % circleColors.size());
    }

    public void setCircleColor(int color) {
        circleColors = Collections.singletonList(color);
    }

    /** In dp. */
    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * Accepts any radius. The library ignores radii under 1 dp and stores pixels.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /** In dp. */
    @Override
    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        fillFormatter = formatter == null ? new DefaultFillFormatter() : formatter;
    }

    /** In dp. */
    @Override
    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlightIndicator;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }
}
