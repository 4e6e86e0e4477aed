/*
 * Turns raw episode data into display strings for the list and the player. It splits a second
 * count into hours, minutes and seconds, parses an ISO-8601 publish time, and reads the remaining
 * time from a play record. Each public method takes a Context only to load format strings from
 * resources. All the methods are stateless: every call builds its own SimpleDateFormat instead of
 * sharing one instance. Failures come back as an empty string, not as an exception.
 */
package com.valsatec.android.podcast.ui.common.utils

import android.content.Context
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.ui.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StringUtils {
    /**
     * Chooses the pattern with milliseconds (.SSS) only when the input contains a dot, so inputs
     * with and without fractional seconds both parse. XXX accepts an offset such as +08:00 or Z.
     * On a ParseException it prints the stack trace and returns null.
     */
    private fun parseDate(zonedDateTime: String): Date? {
        return try {
            val simpleDateFormat: SimpleDateFormat = if (zonedDateTime.contains(".")) {
                SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    Locale.ENGLISH
                )
            } else {
                SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    Locale.ENGLISH
                )
            }
            simpleDateFormat.parse(zonedDateTime)
        } catch (e: ParseException) {
            e.printStackTrace()

            null
        }
    }

    /**
     * For example, 3725 seconds gives hours 1, minutes 2 and seconds 5, and yields the hour text
     * followed by the minute text.
     */
    fun getEpisodeDurationText(context: Context, durationSeconds: Long): String {
        val hours = (durationSeconds / 3600).toInt()
        val minutes = ((durationSeconds % 3600) / 60).toInt()
        val seconds = (durationSeconds - 3600 * hours - 60 * minutes).toInt()
        val durationText = StringBuilder()
        if (hours > 0) {
            val hourText = context.getString(R.string.pct_ui_item_episode_duration_format_hour)
            durationText.append(String.format(hourText, hours))
        }
        if (minutes > 0) {
            val minutesText = context.getString(R.string.pct_ui_item_episode_duration_format_minutes)
            durationText.append(String.format(minutesText, minutes))
        }
        // Seconds are shown only when there are no hours and no minutes, so 3725 drops its 5
        // seconds while 45 shows only seconds. An input of 0 returns an empty string.
        if (durationText.isEmpty() && seconds > 0) {
            val secondsText = context.getString(R.string.pct_ui_item_episode_duration_format_seconds)
            durationText.append(String.format(secondsText, seconds))
        }
        return durationText.toString()
    }

    /**
     * Returns an empty string for null or empty input and when parseDate returns null.
     */
    fun getEpisodePublishText(context: Context, publishTime: String?): String {
        try {
            if (publishTime.isNullOrEmpty()) {
                return ""
            }
            val startTime = parseDate(publishTime)
            val endTime = System.currentTimeMillis()
            startTime?.let {
                // The age of the publish time in milliseconds; a time ahead of the clock gives a
                // negative value, which falls into the first branch.
                val diff = endTime - startTime.time
                val displayText = when {
                    // 86400000 ms is 24 hours and 172800000 ms is 48 hours. Anything older is
                    // shown as yyyy/MM/dd using the device locale.
                    diff < 86400000 -> context.getString(R.string.pct_ui_item_episode_publish_time_today)
                    diff < 172800000 -> context.getString(R.string.pct_ui_item_episode_publish_time_yesterday)
                    else -> SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(startTime)
                }
                return displayText
            }
        } catch (e: ParseException) {
        }
        return ""
    }

    fun getEpisodeRecordText(
        context: Context,
        record: EpisodePlayedRecord,
        totalDurationSeconds: Long
    ): String {

        // Compared with equals against the shared empty record, meaning there is nothing to show.
        if (record == EpisodePlayedRecord.EMPTY_RECORD) {
            return ""
        }
        val leftDuration = StringBuilder()
        // The remaining time in seconds, with progress truncated to whole seconds. For example, a
        // total of 600 and progress of 540000 ms leave 60 seconds, which becomes 1 minute.
        val durationSeconds = (totalDurationSeconds - (record.progressMillis / 1000)).toInt()
        val hours = durationSeconds / 3600
        val minutes = (durationSeconds % 3600) / 60
        val seconds = durationSeconds - hours * 3600 - minutes * 60
        // Within one second of the end, the episode counts as finished, and the finished string is
        // returned instead of a remaining time.
        if (hours == 0 && minutes == 0 && seconds <= 1) {
            return context.getString(R.string.pct_ui_item_episode_duration_finished)
        }
        if (hours > 0) {
            val hourText = context.getString(R.string.pct_ui_item_episode_duration_format_hour)
            leftDuration.append(String.format(hourText, hours))
        }
        if (minutes > 0) {
            val minutesText = context.getString(R.string.pct_ui_item_episode_duration_format_minutes)
            leftDuration.append(String.format(minutesText, minutes))
        }
        if (leftDuration.isEmpty() && seconds > 0) {
            val secondsText = context.getString(R.string.pct_ui_item_episode_duration_format_seconds)
            leftDuration.append(String.format(secondsText, seconds))
        }
        // The hours/minutes/seconds text is inserted into the "left" format string.
        val leftText = context.getString(R.string.pct_ui_item_episode_duration_left)
        return String.format(leftText, leftDuration.toString())
    }

    /**
     * Always shows minutes and seconds padded to two digits, and adds hours only when they are
     * above zero. For example, 3725 gives "01:02:05" and 65 gives "01:05".
     */
    fun getPlayerControlDurationText(context: Context, durationSeconds: Long): String {
        val hours = (durationSeconds / 3600).toInt()
        val minutes = ((durationSeconds % 3600) / 60).toInt()
        val seconds = (durationSeconds - hours * 3600 - minutes * 60).toInt()
        val durationText = StringBuilder()
        if (hours > 0) {
            durationText.append(hours.toString().padStart(2, '0'))
            durationText.append(":")
        }
        durationText.append(minutes.toString().padStart(2, '0'))
        durationText.append(":")
        durationText.append(seconds.toString().padStart(2, '0'))
        return durationText.toString()
    }
}
