/*
 * Extension helpers that read an Android media session PlaybackStateCompat and answer simple
 * questions about it: whether playback is active, buffering or prepared, which transport buttons
 * to enable, where the playhead is now, and a readable name for the state. Each helper only reads
 * the state code, the actions bit mask or the position fields, so they can be called in any order.
 */
package com.valsatec.android.podcast.service.utils

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY_PAUSE
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR
import android.support.v4.media.session.PlaybackStateCompat.STATE_FAST_FORWARDING
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_REWINDING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED

/**
 * Buffering counts as playing, so a UI driven by this keeps showing the pause control while the
 * stream loads.
 */
internal inline fun PlaybackStateCompat.isPlaying(): Boolean {
    return state == STATE_BUFFERING || state == STATE_PLAYING
}

/**
 * Extrapolates the playhead only in STATE_PLAYING, because position is a snapshot taken at
 * lastPositionUpdateTime; e.g. position 10000 ms, snapshot 4000 ms ago, speed 1.5 gives 10000 +
 * 6000 = 16000 ms. Every other state returns the stored position.
 */
internal inline val PlaybackStateCompat.currentPlayBackPosition: Long
    get() {
        return if (state == STATE_PLAYING) {
            val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
            val incrementalPosition = (timeDelta * playbackSpeed)
            (position + incrementalPosition).toLong()
        } else {
            position
        }
    }

/**
 * Codes not listed fall through to UNKNOWN_STATE.
 */
internal inline val PlaybackStateCompat.stateName: String
    get() {
        return when (state) {
            STATE_NONE -> "STATE_NONE"
            STATE_STOPPED -> "STATE_STOPPED"
            STATE_PAUSED -> "STATE_PAUSED"
            STATE_PLAYING -> "STATE_PLAYING"
            STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
            STATE_REWINDING -> "STATE_REWINDING"
            STATE_BUFFERING -> "STATE_BUFFERING"
            STATE_ERROR -> "STATE_ERROR"
            else -> "UNKNOWN_STATE"
        }
    }

internal inline fun PlaybackStateCompat.isBuffering(): Boolean {
    return (state == STATE_BUFFERING)
}

// a playback state can support play and pause at the same time, but the media play button should only show one of them
internal inline fun PlaybackStateCompat.isPlayEnabled(): Boolean {
    // Play shows when ACTION_PLAY is set, or when the combined toggle is set and the state is
    // paused; e.g. a playing state with only ACTION_PLAY_PAUSE gives false here and true from
    // isPauseEnabled.
    return (actions and PlaybackStateCompat.ACTION_PLAY) != 0L ||
            (actions and ACTION_PLAY_PAUSE != 0L && state == STATE_PAUSED)
}

internal inline fun PlaybackStateCompat.isPauseEnabled(): Boolean {
    // The combined toggle counts as pause in the same states isPlaying accepts.
    return (actions and PlaybackStateCompat.ACTION_PAUSE) != 0L ||
            (actions and ACTION_PLAY_PAUSE != 0L && (state == STATE_BUFFERING || state == STATE_PLAYING))
}

/**
 * Skip checks test only the actions bit mask, not the state.
 */
internal inline fun PlaybackStateCompat.isSkipToNextEnabled(): Boolean {
    return (actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0L
}

internal inline fun PlaybackStateCompat.isSkipToPreviousEnabled(): Boolean {
    return (actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L
}

/**
 * Fast forwarding, rewinding, none, stopped and error all return false.
 */
internal inline fun PlaybackStateCompat.isPrepared(): Boolean {
    return state == STATE_BUFFERING || state == STATE_PLAYING || state == STATE_PAUSED
}
