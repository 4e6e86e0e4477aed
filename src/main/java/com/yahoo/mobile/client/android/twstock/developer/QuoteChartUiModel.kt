/*
 * Holds one symbol's chart state for display: its minute chart data, which may be null, and an
 * optional sparkline model.
 */
package com.yahoo.mobile.client.android.twstock.developer

import com.yahoo.mobile.client.android.twstock.chart.SparklineModel
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

data class QuoteChartUiModel(
    val ysSymbol: YSSymbol,
    val minData: QuoteChartData?,
    val sparklineModel: SparklineModel? = null
)
