package com.dratemex.mobile.client.android.analytics.events.corevideo

/**
 * The playback state that the player extent derives from play intention and progress.
 */
enum class PlaybackState {
    UNKNOWN,
    PLAYING,
    WAITING,
    PAUSED
}
