/*
 * Blocks autoplay while the user scrubs. It listens through the shared PlayerScrubManager for the
 * bound player's scrub events, and videoCanPlay returns false between a scrub start and its end.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager

/**
 * Keeps the video from being played automatically while the user scrubs the bound player's seek
 * bar.
 */
class PlayerScrubRule : AutoManagedPlayerViewBehavior.Rule, PlayerScrubManager.PlayerScrubListener {

    private val scrubManager = PlayerScrubManager.getInstance()
    private var player: VDMSPlayer? = null
    private var scrubbing = false

    override fun videoCanPlay(): Boolean = !scrubbing

    override fun onViewAttachedToWindow(playerView: PlayerView) {}

    override fun onViewDetachedFromWindow(playerView: PlayerView) {}

    override fun bind(player: VDMSPlayer?) {
        // Moves the listener from the old player to the new one and resets the flag, so a scrub
        // left open on the old player does not block the new one; the manager ignores a null
        // player on both calls.
        scrubManager.removeListener(this.player, this)
        scrubbing = false
        this.player = player
        scrubManager.addListener(player, this)
    }

    override fun onScrubStart(position: Long, totalLength: Long) {
        scrubbing = true
    }

    override fun onScrubProgress(position: Long, totalLength: Long) {}

    /**
     * Ending a scrub does not call play; playback resumes only when another rule next asks for it.
     */
    override fun onScrubEnd(position: Long, totalLength: Long) {
        scrubbing = false
    }
}
