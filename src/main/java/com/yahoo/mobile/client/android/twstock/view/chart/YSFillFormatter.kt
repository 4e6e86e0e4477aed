/*
 * Reports a fill position of zero to the chart library. When built with a LineDataSet, it also
 * exposes that set's entries as a lower fill boundary; for any other data set, or none, the
 * boundary is null.
 */
package com.yahoo.mobile.client.android.twstock.view.chart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class YSFillFormatter(private val boundaryDataSet: ILineDataSet? = null) : IFillFormatter {
    override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
        return 0f
    }

    fun getFillLineBoundary(): List<Entry>? {
        return (boundaryDataSet as? LineDataSet)?.values
    }

}
