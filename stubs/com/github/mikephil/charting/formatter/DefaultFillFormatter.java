// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. Fills down to zero, or to the axis edge nearest zero when zero lies outside the axis.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class DefaultFillFormatter implements IFillFormatter {
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        YAxis axis = dataProvider.getAxis(dataSet.getAxisDependency());
        return Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum()));
    }
}
