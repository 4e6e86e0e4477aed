/*
 * Turns millisecond durations into localized player labels: a total length in whole minutes, and a
 * remaining-time label in minutes, or in seconds once under a minute is left.
 */
package com.valsatec.android.podcast.floating_player.utils

import android.content.Context
import com.valsatec.android.podcast.floating_player.R
import kotlin.math.floor

// Milliseconds to whole seconds, never below zero.
private fun Long.millisToClampedSeconds(): Int = floor(this / 1000.0).toInt().coerceAtLeast(0)

/**
 * Minutes are floored, so 119999 ms gives 1.
 */
fun convertDurationToPlayerDescription(context: Context, duration: Long): String =
    context.getString(R.string.pct_floating_player_duration, duration.millisToClampedSeconds() / 60)

fun convertPlaybackPositionToDescription(
    context: Context,
    duration: Long,
    position: Long
): String {
    val remaining = (duration - position).millisToClampedSeconds()
    val remainingMinutes = remaining / 60
    // E.g. 90000 ms left gives 1 minute; 45000 ms gives 45 seconds; a position past the end gives
    // 0 seconds.
    return if (remainingMinutes > 0) {
        context.getString(
            R.string.pct_floating_player_time_remaining_minutes,
            remainingMinutes
        )
    } else {
        context.getString(R.string.pct_floating_player_time_remaining_seconds, remaining)
    }
}
