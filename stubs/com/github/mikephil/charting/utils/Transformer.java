// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. Maps chart values (x, y) to pixels in the content area, y growing upwards.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class Transformer {
    private final Matrix valueToPixel = new Matrix();
    private final Matrix pixelToValue = new Matrix();

    public void prepare(float xMin, float xRange, float yMin, float yRange, RectF content) {
        valueToPixel.reset();
        valueToPixel.postTranslate(-xMin, -yMin);
        valueToPixel.postScale(content.width() / xRange, -content.height() / yRange);
        valueToPixel.postTranslate(content.left, content.bottom);
        valueToPixel.invert(pixelToValue);
    }

    public void pathValueToPixel(Path path) {
        path.transform(valueToPixel);
    }

    public void pointValuesToPixel(float[] points) {
        valueToPixel.mapPoints(points);
    }

    public void rectValueToPixel(RectF rect) {
        valueToPixel.mapRect(rect);
    }

    public void pixelsToValue(float[] points) {
        pixelToValue.mapPoints(points);
    }
}
