// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. Line data and bar data shown in one chart. Data sets are counted lines first, then bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only line and bar data. The library's combined data also carries scatter, candle and
 * bubble data.
 */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        lineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        barData = data;
        rebuild();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    private void rebuild() {
        dataSets.clear();
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
        if (barData != null) {
            dataSets.addAll(barData.getDataSets());
        }
    }

    /** The line data and the bar data that are set, in that order. */
    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        if (lineData != null) {
            all.add(lineData);
        }
        if (barData != null) {
            all.add(barData);
        }
        return all;
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            if (data.getEntryCount() > 0) {
                min = Math.min(min, data.getXMin());
            }
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            if (data.getEntryCount() > 0) {
                max = Math.max(max, data.getXMax());
            }
        }
        return max;
    }

    @Override
    public IDataSet<? extends Entry> getDataSetForHighlight(Highlight highlight) {
        List<ChartData<?>> all = getAllData();
        if (highlight.getDataIndex() >= 0 && highlight.getDataIndex() < all.size()) {
            return all.get(highlight.getDataIndex()).getDataSetByIndex(highlight.getDataSetIndex());
        }
        return super.getDataSetForHighlight(highlight);
    }
}
