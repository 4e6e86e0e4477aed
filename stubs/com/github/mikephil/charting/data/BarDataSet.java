// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. Bars: a plain bar takes the colour of its index, each part of a stacked bar that of its place in the stack.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** A bar reaches from zero to its value, and a stacked bar from its negative sum to its positive sum. */
    @Override
    protected float entryYMin(BarEntry entry) {
        return Math.min(0f, stackSum(entry, false));
    }

    @Override
    protected float entryYMax(BarEntry entry) {
        return Math.max(0f, stackSum(entry, true));
    }

    private static float stackSum(BarEntry entry, boolean positive) {
        if (entry.getYVals() == null) {
            return entry.getY();
        }
        float sum = 0f;
        for (float value : entry.getYVals()) {
            if ((value >= 0) == positive) {
                sum += value;
            }
        }
        return sum;
    }
}
