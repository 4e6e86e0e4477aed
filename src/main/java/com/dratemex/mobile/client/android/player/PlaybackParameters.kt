package com.dratemex.mobile.client.android.player

/**
 * Parameters for how media playback should be performed.
 *
 * @property playbackSpeed the speed of media playback, 1.0f by default
 */
data class PlaybackParameters @JvmOverloads constructor(
    val playbackSpeed: Float =  1.0f
)
