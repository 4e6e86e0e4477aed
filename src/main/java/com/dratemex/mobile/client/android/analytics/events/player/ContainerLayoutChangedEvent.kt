package com.dratemex.mobile.client.android.analytics.events.player

import android.graphics.Rect
import android.util.Log
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Media and break items may be null, so this event can be raised without them.
 */
class ContainerLayoutChangedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                                  breakItem: BreakItem?,
                                  val displayMetricsWidthPixels: Int,
                                  val displayMetricsHeightPixels: Int,
                                  val viewWidthPixels: Int,
                                  val viewHeightPixels: Int,
                                  val oldViewDimensions: Rect,
                                  val newViewDimensions: Rect) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * Prints only this event's own dimensions and rectangles, not the media or break items.
     */
    override fun toString(): String {
        return "ContainerLayoutChangedEvent(displayMetricsWidthPixels=$displayMetricsWidthPixels, displayMetricsHeightPixels=$displayMetricsHeightPixels, viewWidthPixels=$viewWidthPixels, viewHeightPixels=$viewHeightPixels, oldViewDimensions=$oldViewDimensions, newViewDimensions=$newViewDimensions)"
    }

    override fun type(): String {
        return TelemetryEventType.CONTAINER_LAYOUT_CHANGED.toString()
    }


    /**
     * Checks if the [viewWidthPixels] is within acceptable difference from [displayMetricsWidthPixels]
     * whose difference is captured in [acceptableDifferenceFractionDenominator].
     * Also checks if [viewHeightPixels] is within acceptable difference from [displayMetricsHeightPixels]
     * whose difference is captured in [acceptableDifferenceFractionDenominator].
     * Eg: if [acceptableDifferenceFractionDenominator] is 6,
     *  then if the [viewWidthPixels] is at least 5/6 of width of DisplayMetrics,
     *  the surface size is deemed close to the display size.
     */

    @JvmOverloads
    fun isSurfaceSizeCloseToDisplaySize(acceptableDifferenceFractionDenominator: Int =
                                                ACCEPTABLE_DIFFERENCE_FRACTION_DENOMINATOR): Boolean {
        val displayWidth = displayMetricsWidthPixels

        // max width difference that is acceptable
        val widthDeltaLimit = displayWidth / acceptableDifferenceFractionDenominator

        val displayHeight = displayMetricsHeightPixels
        // max height difference that is acceptable
        val heightDeltaLimit = displayHeight / acceptableDifferenceFractionDenominator

        // if the difference in widths is larger than the acceptable widthDeltaLimit
        val widthDifference = displayWidth - viewWidthPixels
        // Only a view narrower than the display can fail, because a wider view gives a negative
        // difference.
        if (widthDifference > 0 && widthDifference > widthDeltaLimit) {
            Log.d(TAG, "widthDeltaLimit exceeded. widthDifference =$widthDifference widthDeltaLimit=$widthDeltaLimit")
            return false
        }

        // if the difference in heights is larger than the acceptable heightDeltaLimit
        val heightDifference = displayHeight - viewHeightPixels
        // Height follows the same limit: with a display height of 1920 and the default 6, the
        // limit is 320, so view heights below 1600 fail.
        if (heightDifference >= 0 && heightDifference > heightDeltaLimit) {
            Log.d(TAG, "heightDeltaLimit exceeded. heightDifference =$heightDifference heightDeltaLimit=$heightDeltaLimit")
            return false
        }
        return true
    }

    companion object {
        private const val TAG = "ContainerLayoutChanged"
        /**
         * Default denominator, requiring about five sixths of the display in each dimension.
         */
        const val ACCEPTABLE_DIFFERENCE_FRACTION_DENOMINATOR = 6
    }

}
