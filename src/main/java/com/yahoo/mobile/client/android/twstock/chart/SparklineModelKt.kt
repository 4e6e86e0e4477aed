/*
 * Converts a chart response into a SparklineModel. It returns null when the symbol, timestamps,
 * closes, trading period start or end, or a baseline price is missing, or when the timestamp and
 * close counts differ. A missing meta throws through requireNotNull instead.
 */
package com.yahoo.mobile.client.android.twstock.chart

import com.yahoo.mobile.client.android.twstock.model.Chart

fun Chart.toSparklineModel(): SparklineModel? {
    val requireMeta = requireNotNull(meta)
    val quote = indicators?.quote?.firstOrNull()?.close
    val requireTrading = requireMeta.tradingPeriods?.firstOrNull()?.firstOrNull()

    if (requireMeta.symbol.isNullOrBlank()) {
        return null
    }
    if (timestamp.isNullOrEmpty() || quote.isNullOrEmpty() || timestamp.size != quote.size ||
        (requireMeta.previousClose == null && quote.firstOrNull() == null) ||
        requireTrading?.start == null || requireTrading.end == null
    ) {
        return null
    }

    var previousValidPrice = requireMeta.previousClose ?: quote?.firstOrNull() ?: return null
    val requireTimestampPoints = timestamp ?: return null
    val newPointList = quote?.let { closeList ->
        val pointList = mutableListOf<SparklineModel.SparklinePoint>()
        // Null closes reuse the last valid price, seeded from previousClose or else the first
        // close. Example: closes [null, 5, null] with previousClose 4 give prices 4, 5, 5.
        closeList.forEachIndexed { index, price ->
            // 價格沒有就用之前的
            if (price != null) {
                previousValidPrice = price
            }
            val point = SparklineModel.SparklinePoint(
                previousValidPrice,
                requireTimestampPoints[index]
            )
            pointList.add(point)
        }
        pointList
    }

    val symbol = requireMeta.symbol ?: return null
    if (newPointList == null) {
        return null
    }
    val start = requireTrading.start ?: return null
    val end = requireTrading.end ?: return null

    // The model's previousClose falls back to the first close when meta has none.
    return SparklineModel(
        symbol,
        newPointList,
        start,
        end,
        requireMeta.previousClose ?: quote.firstOrNull() ?: return null
    )
}
