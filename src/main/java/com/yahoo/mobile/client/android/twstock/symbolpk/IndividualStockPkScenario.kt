/*
 * Builds display data for the symbol comparison charts. getChangePercentChartUiModel splits each
 * series of date-price pairs into dates and prices, measures every price against its series' last
 * price through getChangePercent, and labels each point with getDisplayDate. Dates are formatted
 * per chart mode, and addPercentage wraps a value in the growth percentage string resource.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.content.Context
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString

fun String.addPercentage(context: Context): String {
    return context.getString(R.string.growth_percentage, this)
}

/**
 * Returns null when either input is null; for example value 110 and base 100 give 0.1 * 100 = 10f.
 */
fun getChangePercent(value: Double?, base: Double?): Float? {
    if (value != null && base != null) {
        return ((value - base) / base).toFloat() * 100
    }
    return null
}

fun getChangePercentChartUiModel(
    context: Context,
    datePricePairList: List<List<Pair<String, Double>>>,
    segmentItemTitle: String,
): List<SymbolPkUiModel.ChartData> {
    val yValuesList: List<List<Double>> = datePricePairList.map { row ->
        row.map { pair -> pair.second }
    }
    val xValuesList: List<List<String>> = datePricePairList.map { row ->
        row.map { pair -> pair.first }
    }
    // Each series' base is its last element, so the last point of every series comes out as 0%.
    val firstPriceList: List<Double?> = yValuesList.map { list ->
        list.lastOrNull()
    }
    val countList: Int = yValuesList.maxOf { list ->
        list.size
    }
    // Indexes run to the longest series, and shorter series give null at the missing points. The
    // date comes from the first series that has that index, which always exists. Reversing flips
    // the order, so prices [110, 100] give [0%, 10%].
    return (0 until countList).map { index ->
        SymbolPkUiModel.ChartData(
            dateStr = getDisplayDate(
                context,
                xValuesList.firstNotNullOf { it.getOrNull(index) },
                SymbolPkActivity.ChartMode.ChangePercent,
                segmentItemTitle,
            ),
            valueList = yValuesList.map { it.getOrNull(index) }.zip(firstPriceList)
                .map { (price: Double?, initialPrice: Double?) -> getChangePercent(price, initialPrice) },
        )
    }.reversed()
}

fun getDisplayDate(
    context: Context,
    date: String?,
    chartMode: SymbolPkActivity.ChartMode,
    segmentItemTitle: String,
) = if (date == null) {
    ""
} else {
    when (chartMode) {
        SymbolPkActivity.ChartMode.ChangePercent -> getFormattedTimeFromUtcString(
            date,
            if (segmentItemTitle == context.getString(R.string.symbol_pk_chart_segment_1m)) "MM/dd" else "yyyy/MM",
        )

        // Two-digit year followed by the quarter from getQuarterFromUtcString.
        SymbolPkActivity.ChartMode.RevenueGrowth -> getFormattedTimeFromUtcString(
            date,
            "yy",
        ) + getQuarterFromUtcString(date)
    }
}
