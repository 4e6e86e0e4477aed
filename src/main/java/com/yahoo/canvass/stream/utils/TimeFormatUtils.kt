package com.yahoo.canvass.stream.utils

import android.content.Context
import com.yahoo.canvass.R

/**
 * @suppress
 * Internal Util class for converting time duration into human readable format
 */
object TimeFormatUtils {


    /**
     * Get the corresponding string (in abbreviated form) for the time duration
     *
     * @return String
     */
    fun getAbbrRelativeTime(context: Context, timeInSeconds: Long): String {
        // timeInSeconds is epoch seconds. A timestamp in the future is clamped to 0, so it shows
        // as 0 seconds ago instead of a negative count.
        var timeDiffInMillis = Math.max(
            System.currentTimeMillis() - timeInSeconds * 1000, 0
        )
        return when {
            // Branches run from largest unit down, so the first match wins. A "year" here is 52
            // weeks (31,449,600,000 ms = 364 days). Division truncates: 90 minutes (5,400,000 ms)
            // reads as 1 hour.
            timeDiffInMillis >= 31_449_600_000 -> context.resources.getString(
                R.string.canvass_years_ago,
                timeDiffInMillis / 31_449_600_000
            )

            timeDiffInMillis >= 604_800_000 -> context.resources.getString(
                R.string.canvass_weeks_ago,
                timeDiffInMillis / 604_800_000
            )

            timeDiffInMillis >= 86_400_000 -> context.resources.getString(
                R.string.canvass_days_ago,
                timeDiffInMillis / 86_400_000
            )

            timeDiffInMillis >= 3_600_000 -> context.resources.getString(
                R.string.canvass_hours_ago,
                timeDiffInMillis / 3_600_000
            )

            timeDiffInMillis >= 60_000 -> context.resources.getString(
                R.string.canvass_minutes_ago,
                timeDiffInMillis / 60_000
            )

            else -> context.resources.getString(
                R.string.canvass_seconds_ago,
                timeDiffInMillis / 1_000
            )
        }
    }

    /**
     * Get the corresponding string for the time duration
     *
     * @return String
     */
    fun getFormattedTime(context: Context, timeInSeconds: Long): String {

        // Same clamp as the abbreviated form, so future timestamps give 0 seconds.
        val timeDiffInMillis = Math.max(System.currentTimeMillis() - timeInSeconds * 1000, 0)

        // Handle all the time greater or equal to a year
        if (timeDiffInMillis >= 31_449_600_000) {
            // getQuantityString takes the count twice: once to pick the plural form and once as
            // the format argument. A 364-day year means 728 days gives 2 years.
            val numberOfYears = (timeDiffInMillis / 31_449_600_000).toInt()
            return context.resources.getQuantityString(
                R.plurals.canvass_years_ago,
                numberOfYears, numberOfYears
            )
        }

        // Handle all the time greater or equal to a week
        if (timeDiffInMillis >= 604_800_000) {
            val numberOfWeeks = (timeDiffInMillis / 604_800_000).toInt()
            return context.resources.getQuantityString(
                R.plurals.canvass_weeks_ago,
                numberOfWeeks, numberOfWeeks
            )
        }

        // Handle all the time greater or equal to a day
        if (timeDiffInMillis >= 86_400_000) {
            val numberOfDays = (timeDiffInMillis / 86_400_000).toInt()
            return context.resources.getQuantityString(
                R.plurals.canvass_days_ago,
                numberOfDays, numberOfDays
            )
        }

        // Handle all the time greater or equal to an hour
        if (timeDiffInMillis >= 3_600_000) {
            val numberOfHours = (timeDiffInMillis / 3_600_000).toInt()
            return context.resources.getQuantityString(
                R.plurals.canvass_hours_ago,
                numberOfHours, numberOfHours
            )
        }

        // Handle all the time greater or equal to a minute
        if (timeDiffInMillis >= 60_000) {
            val numberOfMinutes = (timeDiffInMillis / 60_000).toInt()
            return context.resources.getQuantityString(
                R.plurals.canvass_minutes_ago,
                numberOfMinutes, numberOfMinutes
            )
        }

        // Handle all the time less than a minute
        val numberOfSeconds = (timeDiffInMillis / 1_000).toInt()
        return context.resources.getQuantityString(
            R.plurals.canvass_seconds_ago,
            numberOfSeconds, numberOfSeconds
        )
    }
}
