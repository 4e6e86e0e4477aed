/*
 * Turns epoch-second timestamps into display text. Absolute dates use the locale from the Context
 * configuration and can carry a time-zone suffix. Relative labels, such as elapsed days or minutes
 * since an update, come from string resources. Every relative check compares against
 * System.currentTimeMillis at call time, and negative elapsed values are clamped to zero.
 * isValidTime lets callers reject zero, negative or future timestamps before formatting.
 */
package com.valsatec.article.ui.utils

import android.content.Context
import com.valsatec.article.ui.R
import com.valsatec.article.ui.extensions.getDefaultLocale
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {

    internal const val DEFAULT_DATE_TIME_PATTERN = "MMM. d, yyyy h:mm aa"
    internal const val SPORTS_NEWS_DATE_TIME_PATTERN = "EE, MMM d, yyyy, h:mm aa"

    /**
     * Compares in whole seconds, so a timestamp equal to the current second counts as future.
     */
    private fun isInFuture(timeSeconds: Long): Boolean {
        return timeSeconds >= System.currentTimeMillis() / 1000
    }

    /**
     * True only when timeSeconds*1000 is strictly before now in milliseconds; the clamp to zero
     * makes any future time read as not past.
     */
    private fun isInPast(timeSeconds: Long): Boolean {
        return Math.max(System.currentTimeMillis() - timeSeconds * 1000, 0) > 0
    }

    /**
     * Clamps to zero, so a future timestamp counts as zero seconds elapsed instead of a negative
     * value.
     */
    private fun elapsedSecondsSince(timeToCheck: Long): Long {
        return Math.max(System.currentTimeMillis() / 1000 - timeToCheck, 0)
    }

    private fun isWithinLastMinute(timeToCheck: Long): Boolean {
        return elapsedSecondsSince(timeToCheck) <= 59
    }

    private fun isWithinLastHour(timeToCheck: Long): Boolean {
        return elapsedSecondsSince(timeToCheck) <= 3599
    }

    /**
     * Matches only 3600 to 3660 elapsed seconds; anything older falls through to null in
     * getStringForUpdatedTime.
     */
    private fun isHourAgo(timeToCheck: Long): Boolean {
        val elapsedSeconds = elapsedSecondsSince(timeToCheck)
        return elapsedSeconds in 3600..3660
    }

    /**
     * @param context Context
     * @param timeSeconds Epoch time in seconds
     * @return Formatted String
     *
     * @sample EEEE, MMMM dd, yyyy
     */
    fun accessibleFormattedTime(context: Context, timeSeconds: Long): String {
        val config = context.resources.configuration
        val deviceLocale = config.getDefaultLocale()

        var formattedTime = ""

        // If IllegalStateException is thrown, the empty initial value is returned.
        try {
            val pattern = "EEEE, MMMM dd, yyyy"
            val format = SimpleDateFormat(pattern, deviceLocale)
            formattedTime = format.format(Date(timeSeconds * 1000))
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        }
        return formattedTime
    }

    /**
     * @param context Context
     * @param pattern String representing one of the available patterns to format date.
     * @param timeSeconds Epoch time in seconds
     * @param appendTimeZone If time zone abbreviation should be appended to time
     * @return Formatted String
     *
     * @sample MMM. d, yyyy h:mm aa
     *
     * @see TimeZone
     */
    fun formattedTime(context: Context, timeSeconds: Long, pattern: String = DEFAULT_DATE_TIME_PATTERN, appendTimeZone: Boolean = false): String {
        var formattedTime = ""

        try {
            val config = context.resources.configuration
            val deviceLocale = config.getDefaultLocale()
            // The suffix is empty unless appendTimeZone is true, and it is concatenated after the
            // formatted date.
            val timeZoneSuffix = getTimeZoneSuffix(appendTimeZone, deviceLocale)
            val format = SimpleDateFormat(pattern, deviceLocale)
            formattedTime = format.format(Date(timeSeconds * 1000)) + timeZoneSuffix
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        }
        return formattedTime
    }

    private fun getTimeZoneSuffix(appendTimeZone: Boolean, deviceLocale: Locale): String {
        if (!appendTimeZone) {
            return ""
        }

        var timeZoneSuffix = ""
        val timeZone = TimeZone.getDefault()
        // The current date, not timeSeconds, decides between the standard and daylight short
        // names.
        val isInDaylightTime = timeZone.inDaylightTime(Date())
        val displayName = timeZone.getDisplayName(isInDaylightTime, TimeZone.SHORT, deviceLocale)
        // A three-letter name keeps its first and third letters after a space, so PDT yields "
        // PT". Any other length is appended whole.
        if (displayName.length == 3) {
            // Example of AbbrevTimeZoneName: ET, PT, ...
            timeZoneSuffix = " " + displayName.first() + displayName[2]
        } else {
            // Example of GMTTimeZoneOffset: GMT-08:00, GMT+02:00, ...
            timeZoneSuffix = " " + displayName
        }
        return timeZoneSuffix
    }

    internal fun elapsedTimeFromNowWithShortDisplay(context: Context, timeSeconds: Long): String {
        val resources = context.resources
        // Larger units are tested first and values truncate. For example, 5,400,000 ms (90
        // minutes) passes the 3,600,000 check and shows 1 hour. Future timestamps clamp to 0 and
        // reach the seconds branch.
        val elapsedTimeInMilliSeconds = Math.max(System.currentTimeMillis() - timeSeconds * 1000, 0)
        if (elapsedTimeInMilliSeconds >= 86400000) {
            val days = (elapsedTimeInMilliSeconds / 86400000).toInt()
            return String.format(resources.getString(R.string.article_ui_sdk_related_elapsed_time_days), days.toString())
        } else if (elapsedTimeInMilliSeconds >= 3600000) {
            val hours = (elapsedTimeInMilliSeconds / 3600000).toInt()
            return String.format(resources.getString(R.string.article_ui_sdk_related_elapsed_time_hours), hours.toString())
        } else if (elapsedTimeInMilliSeconds >= 60000) {
            val minutes = (elapsedTimeInMilliSeconds / 60000).toInt()
            return String.format(resources.getString(R.string.article_ui_sdk_related_elapsed_time_minutes), minutes.toString())
        } else {
            val seconds = (elapsedTimeInMilliSeconds / 1000).toInt()
            return String.format(resources.getString(R.string.article_ui_sdk_related_elapsed_time_seconds), seconds.toString())
        }
    }

    /**
     * Returns null for a zero timestamp and for anything older than 3660 seconds, so callers must
     * handle having no label.
     */
    internal fun getStringForUpdatedTime(updated: Long, context: Context): String? {
        if (updated == 0L) {
            return null
        }

        // Whole minutes elapsed, floored at 1. For example, 150 seconds gives 2, and 20 seconds
        // gives 1, although that case shows just now.
        val timeSinceUpdate = ((System.currentTimeMillis() / 1000 - updated) / 60).coerceAtLeast(1).toInt() // Minimum of 1 minute
        // The checks run from newest to oldest. A future timestamp clamps to zero elapsed and
        // shows just now.
        return when {
            isWithinLastMinute(updated) -> context.getString(R.string.article_ui_sdk_updated_just_now)
            isWithinLastHour(updated) -> context.resources.getString(R.string.article_ui_sdk_updated_min_ago, timeSinceUpdate)
            isHourAgo(updated) -> context.resources.getString(R.string.article_ui_sdk_updated_hour_ago)
            else -> null
        }
    }

    fun isValidTime(timeSeconds: Long): Boolean {
        // Accepts only a positive value strictly before the current second.
        return timeSeconds > 0 && !isInFuture(timeSeconds) && isInPast(timeSeconds)
    }
}
