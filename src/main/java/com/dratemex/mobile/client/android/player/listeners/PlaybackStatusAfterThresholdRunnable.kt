/*
 * Runs as the delayed check posted after a play request. If the player reports that playback has
 * begun, it does nothing. Otherwise it notifies the listener that the start was delayed.
 */
package com.dratemex.mobile.client.android.player.listeners

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl

@InternalApi
class PlaybackStatusAfterThresholdRunnable(val vdmsPlayerImpl: VDMSPlayerImpl,
                                           val playbackEventListener: PlaybackEventListener) : SafeRunnable() {

    override fun safeRun() {
        if (vdmsPlayerImpl.hasPlaybackBegun()){
            return
        }
        playbackEventListener.onPlaybackStartDelayed()
    }

    companion object {
        const val TAG : String = "ThresholdRunnable"
    }
}
