/*
 * Deprecated rule that never blocks playback. videoCanPlay always returns true, and the attach,
 * detach and bind callbacks do nothing. Registering it therefore leaves every autoplay decision to
 * the other registered rules.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.Context
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.AutoPlayControls
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.Rule

@Deprecated("No longer supported chrome cast functionality from VSDK")
open class CastPlaybackRule(
    private val autoPlayControls: AutoPlayControls,
    private val context: Context
) : Rule {

    /**
     * Constant true, so this rule never vetoes autoplay.
     */
    override fun videoCanPlay(): Boolean {

        return true
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
    }

    override fun bind(player: VDMSPlayer?) {
    }
}
