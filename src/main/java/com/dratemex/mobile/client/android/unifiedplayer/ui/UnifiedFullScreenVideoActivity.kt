/*
 * Builds intents that open a fullscreen player activity for an existing player, and sets up that
 * activity's content view. Each create overload calls a shorter one and appends more extras. Every
 * intent carries PLAYER_ID, and the longer overloads add landscape, behavior class, network type,
 * engine state, target orientation and finish-in-portrait values. The activity itself only swaps
 * in its own layout and player view.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.content.Intent
import android.view.View

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.unifiedplayer.R

import kotlin.jvm.JvmOverloads

class UnifiedFullScreenVideoActivity : FullscreenVideoActivity() {

    /**
     * Keeps the first 23 characters of the 30-character class name, "UnifiedFullScreenVideoA".
     * substring would throw if the name were shorter than 23.
     */
    private val tag = UnifiedFullScreenVideoActivity::class.java.simpleName.substring(0, 23)

    companion object {
        fun create(context: Context?, player: VDMSPlayer): Intent {
            return Intent(context, UnifiedFullScreenVideoActivity::class.java).putExtra(
                "PLAYER_ID",
                player.playerId
            )
        }

        fun create(context: Context?, player: VDMSPlayer, launchInLandScape: Boolean): Intent {
            return create(context, player).putExtra("LaunchInLandscape", launchInLandScape)
        }

        // The behavior class is stored by its name string, not as the class object.
        fun create(
            context: Context?,
            player: VDMSPlayer,
            launchInLandScape: Boolean,
            behaviorClass: Class<out PlayerViewBehavior>,
            networkType: NetworkAutoPlayConnectionRule.Type
        ): Intent {
            return create(context, player, launchInLandScape)
                .putExtra("BehaviorClass", behaviorClass.name)
                .putExtra("NetworkType", networkType)
        }

        fun create(
            context: Context?,
            player: VDMSPlayer,
            launchInLandScape: Boolean,
            behaviorClass: Class<out PlayerViewBehavior>,
            networkType: NetworkAutoPlayConnectionRule.Type,
            engineState: VDMSPlayer.EngineState
        ): Intent {
            return create(context, player, launchInLandScape, behaviorClass, networkType)
                .putExtra("EngineState", FullscreenVideoActivity.getPlayerState(engineState))
        }

        // Calls the five-argument create and adds EngineState itself, so it carries the same
        // extras as the six-argument version plus the orientation ones. @JvmOverloads adds a Java
        // overload in which finishInPortrait is false.
        @JvmOverloads
        fun create(
            context: Context?,
            player: VDMSPlayer,
            launchInLandScape: Boolean,
            behaviorClass: Class<out PlayerViewBehavior>,
            networkType: NetworkAutoPlayConnectionRule.Type,
            engineState: VDMSPlayer.EngineState,
            targetOrientation: Int,
            finishInPortrait: Boolean = false
        ): Intent {

            return create(context, player, launchInLandScape, behaviorClass, networkType)
                .putExtra("EngineState", FullscreenVideoActivity.getPlayerState(engineState))
                .putExtra("TargetOrientation", targetOrientation)
                .putExtra("FinishInPortrait", finishInPortrait)
        }
    }

    override fun setupPlayerView()  {
        this.setContentView(R.layout.oath_player_layout)
        // The layout must contain simple_arrowplayer_view as a PlayerView, or this cast throws.
        this.playerView = findViewById<View>(R.id.simple_arrowplayer_view) as PlayerView
    }
}
