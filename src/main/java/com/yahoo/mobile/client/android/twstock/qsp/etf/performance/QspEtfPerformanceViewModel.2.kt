package com.yahoo.mobile.client.android.twstock.qsp.etf.performance

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.EtfData

/**
 * Always yields ten rows in this fixed order, one per period. If navReturn is null, every row
 * still appears with a null value, so the list length never depends on the data. Labels are
 * resolved through string() each time this is called.
 */
fun EtfData.Data.Result.Performance.toListItem(): List<EtfPerformanceListItem> {
    return listOf(
        EtfPerformanceListItem(string(R.string.etf_performance_1w), navReturn?.oneWeek),
        EtfPerformanceListItem(string(R.string.etf_performance_1m), navReturn?.oneMonth),
        EtfPerformanceListItem(string(R.string.etf_performance_3m), navReturn?.threeMonth),
        EtfPerformanceListItem(string(R.string.etf_performance_6m), navReturn?.sixMonth),
        EtfPerformanceListItem(string(R.string.etf_performance_ytd), navReturn?.yearToDate),
        EtfPerformanceListItem(string(R.string.etf_performance_1y), navReturn?.oneYear),
        EtfPerformanceListItem(string(R.string.etf_performance_2y), navReturn?.twoYearlize),
        EtfPerformanceListItem(string(R.string.etf_performance_3y), navReturn?.threeYearlize),
        EtfPerformanceListItem(string(R.string.etf_performance_5y), navReturn?.fiveYearlize),
        EtfPerformanceListItem(string(R.string.etf_performance_10y), navReturn?.tenYearlize),
    )
}
