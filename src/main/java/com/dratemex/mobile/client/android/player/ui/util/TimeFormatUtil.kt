package com.dratemex.mobile.client.android.player.ui.util

import android.content.Context

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.R

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.math.abs

@InternalApi
object TimeFormatUtil {

    /**
     * For 3,725,000 ms: hours 1, minutes 62 - 60 = 2, seconds 3725 % 60 = 5, giving "1:02:05".
     * Under an hour, hours are omitted: 125,000 ms gives "02:05".
     */
    private fun formatDuration(timeInMillis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(timeInMillis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - hours * 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % 60
        return "${if (hours > 0) "$hours:" else ""}${
            String.format(
                "%02d:%02d",
                minutes,
                seconds
            )
        }"
    }

    private fun roundToMinutes(totalTime: Long, additionalTime: Long): Long {
        // A zero total shows as 1 so the label never reads 0. For 90s, 1 minute with 30s leftover
        // stays 1; 91s rounds to 2.
        if (totalTime == 0L) return 1

        // Round up if the leftover part (e.g. durationSeconds - (minutes * 60) i.e. in seconds) is
        // greater than 30 else round down
        return if (additionalTime > 30) totalTime + 1 else totalTime
    }

    /**
     * Formats the duration of a live stream as a negative time offset from the live edge such
     * as -12:34.  The parameters are expected to be time in milliseconds as a relative times, but
     * the implementation itself does not enforce this requirement.
     */
    @JvmStatic
    fun formatLiveTime(currentTimeMillis: Long, maxTimeMillis: Long): String {
        // A gap under 4 ms counts as being at the live edge, so no offset is shown.
        return if (abs(currentTimeMillis - maxTimeMillis) < 4) {
            ""
        } else {
            "-" + formatDuration(abs(maxTimeMillis - currentTimeMillis))
        }
    }

    @JvmStatic
    fun formatRemainingTimeAudio(currentTimeMillis: Long, maxTimeMillis: Long): String {
        // No remaining time is shown until the position is positive.
        return if (currentTimeMillis <= 0) {
            ""
        } else {
            "- " + formatDuration(maxTimeMillis - currentTimeMillis)
        }
    }

    @JvmStatic
    fun formatRemainingTimeVideo(timeInMillis: Long, maxTimeMillis: Long): String {
        // At position 0 or below, only "00:00" is shown, without the total.
        return if (timeInMillis <= 0) {
            "00:00"
        } else {
            formatDuration(timeInMillis) + " / " + formatDuration(maxTimeMillis)
        }
    }

    @JvmStatic
    fun formatTotalTimeAudio(durationSeconds: Long, context: Context): String {
        val hours = TimeUnit.SECONDS.toHours(durationSeconds)
        val minutes = TimeUnit.SECONDS.toMinutes(durationSeconds) - hours * 60

        // With hours, the leftover minutes decide rounding: 1h31m gives 2 hours, 1h30m gives 1.
        return if (hours > 0) {
            "${roundToMinutes(hours, minutes)} ${
                context.resources.getString(
                    R.string.total_duration_hours
                )
            }"
        } else {
            // Since the minutes part has calculated in minutes, the remainder after subtracting
            // that from durationSeconds should be displayed in seconds
            val additionalTime = durationSeconds - (minutes * 60)
            "${roundToMinutes(minutes, additionalTime)} ${
                context.resources.getString(
                    R.string.total_duration_mins
                )
            }"
        }
    }
}
