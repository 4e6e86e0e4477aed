package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * Takes and gives back audio focus for a player, in the way the Android version supports.
 */
interface IAudioManagingRule {
    fun grabAudioFocus()

    fun releaseAudioFocus()
}
