package com.yahoo.mobile.client.android.twstock.view.chart

import com.yahoo.mobile.client.android.twstock.chart.SparklineModel
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.sqrt

/**
 * A set of util methods to handle line simplification
 */
object SparklineReducerUtil {

    // Default points to keep
    private const val DEFAULT_POINTS_TO_KEEP = 40

    // We still want at least 15 points to keep
    private const val MINIMUM_POINTS_TO_KEEP = 15

    /**
     * Internal class used to represent a line segment consisted of two sparkline points.
     * [timeDelta] and [priceDelta] are timestamp delta and price delta of the two ends respectively.
     */
    private class Line(
        val start: SparklineModel.SparklinePoint,
        val end: SparklineModel.SparklinePoint
    ) {
        /**
         * Both deltas are start minus end; abs() in distance() cancels the sign.
         */
        val timeDelta = start.timestamp - end.timestamp
        val priceDelta = start.price - end.price
        val length = sqrt(timeDelta * timeDelta + priceDelta.toDouble() * priceDelta)

        fun distance(p: SparklineModel.SparklinePoint): Double {
            // Perpendicular distance from p to the infinite line through start and end. Time and
            // price are mixed as raw units, so their scales shape the result.
            return abs(priceDelta * p.timestamp - timeDelta * p.price + start.timestamp * end.price - end.timestamp * start.price) / length
        }

        fun toList(): List<SparklineModel.SparklinePoint> = listOf(start, end)
    }

    /**
     * Distance of each interior point from the chord joining its neighbours: n points give n-2
     * values, and three or fewer give none.
     */
    private fun deviations(points: List<SparklineModel.SparklinePoint>): List<Double> {
        val deviations = mutableListOf<Double>()
        if (points.size > 3) {
            for (i in 2 until points.size) {
                val p1 = points[i - 2]
                val p = points[i - 1]
                val p2 = points[i]
                val line = Line(p1, p2)
                deviations.add(line.distance(p))
            }
        }
        return deviations
    }

    private fun getAverageEpsilon(points: List<SparklineModel.SparklinePoint>): Double {
        // A mean of 2.0 gives epsilon 1.1. An empty list averages to NaN.
        val averageDeviation = deviations(points).average()
        return averageDeviation * 0.55
    }

    /**
     * This function is an implementation of the Ramer–Douglas–Peucker algorithm.
     *
     * A RDP algorithm iterates through all the points of the curve. At each iteration, it contributes only the point that
     * is furthest from the line segment connected by the start point and the end point. Therefore, it reduces the points
     * that forms a chart without losing the visual correctness.
     */
    @Suppress("NAME_SHADOWING")
    private fun reduce(
        points: List<SparklineModel.SparklinePoint>,
        epsilon: Double
    ): List<SparklineModel.SparklinePoint> {
        // Needs a non-empty list. Recursive calls always get two or more points, because they only
        // happen when the split index lies strictly inside.
        val line = Line(points[0], points[points.size - 1])
        var max = 0.0
        var index = 0

        // Find the maximum index/deviation of point from the Line
        (1 until points.size - 1).forEach { i ->
            val d = line.distance(points[i])
            // The strict comparison keeps the first of several equally distant points.
            if (d > max) {
                index = i
                max = d
            }
        }

        // If Max distance is greater than epsilon, recursively simplify
        if (max > epsilon) {
            // Recursive call with points from the start to the max distance earlier
            val l1 = reduce(points.subList(0, index + 1), epsilon)

            // Recursive call with points from the max distance earlier to the last point
            var l2 = reduce(points.subList(index, points.size), epsilon)

            // Merge two lists together (but get rid of duplicate)
            l2 = l2.subList(1, l2.size)
            return l1 + l2
        } else {
            // Every interior point lies within epsilon, so only the two ends remain.
            return line.toList()
        }
    }

    /**
     * Given a maximum number of points we want to keep, returns a simplified version of [SparklineModel] object.
     * [pointsToKeep] is used as an indicator of desired length of the returned obejct while guaranteeing no
     * visual correctness is lost.
     */
    @Suppress("NAME_SHADOWING")
    fun reduceSparklinePoints(sparklineModel: SparklineModel, pointsToKeep: Int = DEFAULT_POINTS_TO_KEEP): SparklineModel {
        // first() and last() below throw on an empty list.
        var points = sparklineModel.points.toList()

        // Least points to keep
        val numPointsToKeep = ceil((points.last().timestamp - points.first().timestamp) * (pointsToKeep.toDouble() / sparklineModel.timeDelta)).toInt()
        val ptsToKeep = max(numPointsToKeep, MINIMUM_POINTS_TO_KEEP)
        var previousLength = Int.MAX_VALUE

        // In order to guarantee we don't negatively affect the visual correctness, we need to make sure two
        // continuous call of RDP returns the same object.
        while (points.size > ptsToKeep) {
            val epsilon = getAverageEpsilon(points)
            points = reduce(points, epsilon)
            if (previousLength == points.size) break
            previousLength = points.size
        }

        return SparklineModel(
            symbol = sparklineModel.symbol,
            points = points.toMutableList(),
            start = sparklineModel.start,
            end = sparklineModel.end,
            previousClose = sparklineModel.previousClose
        )
    }
}
