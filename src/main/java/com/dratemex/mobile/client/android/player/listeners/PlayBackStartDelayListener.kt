/*
 * Raises a warning event when playback has not begun within a threshold after a play request. A
 * play request posts the shared runnable on the main looper, and reaching playing cancels it. If
 * the runnable finds playback not started, it calls back onPlaybackStartDelayed. That logs the
 * event once and sets hasLoggedWarnBeacon, which blocks rescheduling until onPlaying resets it.
 */
package com.dratemex.mobile.client.android.player.listeners

import android.os.Handler
import android.os.Looper
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.PlaybackNotStartedAfterThresholdEvent
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl

@InternalApi
class PlayBackStartDelayListener(val player: VDMSPlayerImpl) : PlaybackEventListener {

    var hasLoggedWarnBeacon: Boolean = false
    private var handler: Handler = Handler(Looper.getMainLooper())
    var playbackStatusAfterThresholdRunnable: PlaybackStatusAfterThresholdRunnable = PlaybackStatusAfterThresholdRunnable(player, this)

    override fun onPlayRequest() {
        if (!hasLoggedWarnBeacon) {
            // Cancelling first makes repeated play requests restart the timer rather than stack
            // several pending checks.
            handler.removeCallbacks(playbackStatusAfterThresholdRunnable)
            handler.postDelayed(playbackStatusAfterThresholdRunnable, PlayerConfig.DEFAULT.warnThresholdForPlaybackReqMs)
        }
    }

    override fun onPlaying() {
        handler.removeCallbacks(playbackStatusAfterThresholdRunnable)
        // Clearing the flag lets a later play request start a new timed check.
        hasLoggedWarnBeacon = false
    }

    override fun onPlaybackStartDelayed() {
        player.logEvent(PlaybackNotStartedAfterThresholdEvent())
        hasLoggedWarnBeacon = true
        handler.removeCallbacks(playbackStatusAfterThresholdRunnable)
    }
}
