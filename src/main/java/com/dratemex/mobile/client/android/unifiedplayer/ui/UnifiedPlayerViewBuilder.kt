/*
 * Builds the player view with UnifiedPlayerView as the player view, a centered YErrorControlView
 * as the error overlay, and no mute control for ads. The rest of the construction is left to
 * PlayerViewBuilder.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.dratemex.mobile.client.android.player.ui.MuteControlView
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.widget.PlayerViewBuilder

open class UnifiedPlayerViewBuilder(context: Context, layoutParams: FrameLayout.LayoutParams) :
    PlayerViewBuilder(context, layoutParams) {

    override fun getPlayerView(): PlayerView {
        return UnifiedPlayerView(context)
    }

    override fun buildErrorView(playerView: PlayerView) {
        // The error view is sized to its content, centered, and appended as a child of the player
        // view.
        val errorControlView = YErrorControlView(context = context)

        with(FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)) {
            gravity = Gravity.CENTER
            errorControlView.layoutParams = this
        }
        playerView.addView(errorControlView)
    }

    override fun getImaAdMuteControlView(): MuteControlView? {
        // Unified player does not show the ads mute control
        return null
    }
}
