package com.dratemex.mobile.client.android.player

/**
 * Switches a player to the audio or video track the user picked.
 */
interface MediaTrackUpdater {
    fun updateWithMediaTrack(mediaTrack: MediaTrack)
}
