// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. Bar data sets, with the bar width in x units.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Places the bars of the data sets side by side: group i starts at fromX + i * group width, and
     * holds one bar of each data set, barSpace apart, with groupSpace between groups.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groupCount = 0;
        for (BarDataSet set : dataSets) {
            groupCount = Math.max(groupCount, set.getEntryCount());
        }
        float groupWidth = groupSpace + dataSets.size() * (barWidth + barSpace);
        for (int group = 0; group < groupCount; group++) {
            float start = fromX + group * groupWidth + groupSpace / 2f;
            for (int setIndex = 0; setIndex < dataSets.size(); setIndex++) {
                BarDataSet set = dataSets.get(setIndex);
                if (group < set.getEntryCount()) {
                    float barStart = start + setIndex * (barWidth + barSpace) + barSpace / 2f;
                    set.getEntryForIndex(group).setX(barStart + barWidth / 2f);
                }
            }
        }
    }

    @Override
    public float getXMin() {
        return super.getXMin() - barWidth / 2f;
    }

    @Override
    public float getXMax() {
        return super.getXMax() + barWidth / 2f;
    }
}
