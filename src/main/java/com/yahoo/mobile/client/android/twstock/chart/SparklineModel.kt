/*
 * Holds a symbol's sparkline points and trading window and maps prices and timestamps onto pixel
 * coordinates. The init block precomputes the price range, widened to include previousClose, and
 * the time span. getScaledX and getScaledY use these to place points in a drawing area inset by
 * half the line width on each side.
 */
package com.yahoo.mobile.client.android.twstock.chart

data class SparklineModel(
    val symbol: String,
    val points: List<SparklinePoint>,
    val start: Long,
    val end: Long,

    val previousClose: Double
) {

    private val priceDelta: Double
    val timeDelta: Long
    private val minPrice: Double
    private val maxPrice: Double

    init {
        minPrice = points.minOfOrNull { it.price } ?: Double.MAX_VALUE
        maxPrice = points.maxOfOrNull { it.price } ?: Double.MIN_VALUE

        // Example: prices 10 to 12 with previousClose 9 give priceDelta 3, so 12 maps to the top
        // edge and 9 to the bottom.
        priceDelta = when {
            previousClose < minPrice -> {
                maxPrice - previousClose
            }
            previousClose > maxPrice -> {
                previousClose - minPrice
            }
            else -> {
                maxPrice - minPrice
            }
        }

        timeDelta = end - start
    }

    fun getHighestPrice(): Double {
        val maxPrice = maxPrice
        return if (previousClose > maxPrice) {
            previousClose
        } else {
            maxPrice
        }
    }

    fun getScaledX(timestamp: Long, width: Int, graphLineWidth: Float): Float {
        // Offset from start, divided by end - start.
        val xRatio = (timestamp - start)
        return xRatio / timeDelta.toFloat() * (width - graphLineWidth) + (graphLineWidth / 2)
    }

    fun getScaledY(price: Double, height: Int, graphLineWidth: Float): Float {
        val highestPrice = getHighestPrice()
        val yRatio = (highestPrice.toFloat() - price.toFloat()) / priceDelta.toFloat()
        return yRatio * (height - graphLineWidth) + (graphLineWidth / 2)
    }

    data class SparklinePoint(
        val price: Double,
        val timestamp: Long
    )
}
