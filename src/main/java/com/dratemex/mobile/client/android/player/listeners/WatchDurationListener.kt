package com.dratemex.mobile.client.android.player.listeners

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * Adds up the content time that the player played: each forward step of the play time up to
 * [MAX_PLAY_STEP_MS] counts, while ads, seeks and backward steps do not.
 */
@InternalApi
class WatchDurationListener(private val player: VDMSPlayer) : PlaybackPlayTimeChangedListener {
    private var lastPositionMs = -1L
    private var durationWatchedMs = 0L

    override fun onPlayTimeChanged(positionMs: Long, durationMs: Long) {
        val stepMs = positionMs - lastPositionMs
        if (lastPositionMs >= 0 && !player.isPlayingAd && stepMs in 1..MAX_PLAY_STEP_MS) {
            durationWatchedMs += stepMs
        }
        lastPositionMs = positionMs
    }

    fun getDurationWatchedMs(): Long = durationWatchedMs

    companion object {
        /**
         * A larger step between two ticks of the play clock is a seek.
         */
        const val MAX_PLAY_STEP_MS = 2_000L
    }
}
