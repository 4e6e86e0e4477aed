/*
 * Reports playback progress and stalls by comparing the player's current position with the
 * position seen on the previous clock tick. A changed position sends position and duration to the
 * listener and clears the stall start time. An unchanged position reports a stall on every tick
 * and records when the stall began. Once the configured timeout has passed, it also reports a
 * timeout on that tick and on each later unchanged tick. Both position fields use -1 to mean "not
 * set".
 */
package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.util.Clock

@InternalApi
internal class PlaybackClock(private val vdmsPlayer: VDMSPlayer, var playerConfig: PlayerConfig) : Clock.ClockEventListener {
    private var playTimeChangedListener: PlaybackPlayTimeChangedListener? = null
    /**
     * Starting at -1 makes the first tick count as a change unless the player reports -1.
     */
    private var lastPlayTimeMs: Long = -1
    /**
     * -1 means no stall is in progress; it is reset whenever the position moves.
     */
    private var stallStartTimeMs: Long = -1

    @InternalApi
    companion object {
        const val TAG = "PlaybackClock"
    }

    override fun onTick(name: String?) {
        doRun()
    }

    fun doRun() {
        // Any exception from the check, including one thrown by a listener, is logged here and
        // does not reach the clock.
        try {
            checkPlayTime()
        } catch (e: Exception) {
            TinyLoggerBase.logE(TAG, "top level exception handler", e);
        }
    }

    private fun checkPlayTime() {
        val currentPlayTimeMs = vdmsPlayer.currentPositionMs
        if (lastPlayTimeMs != currentPlayTimeMs) {
            val durationMs = vdmsPlayer.durationMs
            playTimeChangedListener?.onPlayTimeChanged(currentPlayTimeMs, durationMs)
            lastPlayTimeMs = currentPlayTimeMs
            stallStartTimeMs = -1
        } else {
            //stall detected
            playTimeChangedListener?.onStall()
            // Only the first unchanged tick of a stall sets the start time, so later ticks measure
            // from it.
            if (stallStartTimeMs == -1L) {
                stallStartTimeMs = System.currentTimeMillis()
            }
            val videoStallTimeout = playerConfig.videoStallTimeout
            // Example: stall started at 1000, now 6000, timeout 5000 → 5000 ≥ 5000, so the timeout
            // is reported.
            val stalledForThisTimeMs = System.currentTimeMillis() - stallStartTimeMs
            if (stalledForThisTimeMs >= videoStallTimeout) {
                playTimeChangedListener?.onStallTimedOut(
                    videoStallTimeout,
                    currentPlayTimeMs,
                    stalledForThisTimeMs
                )
            }
        }

    }

    fun setPlaybackPlayTimeChangedListener(mPlaybackPlayTimeChangedListener: PlaybackPlayTimeChangedListener?) {
        playTimeChangedListener = mPlaybackPlayTimeChangedListener
    }

    /**
     * The timeout is read from the config on each stall tick, so a new config takes effect on the
     * next tick.
     */
    fun updatePlayerConfig(playerConfig: PlayerConfig) {
        this.playerConfig = playerConfig
    }
}
