/*
 * Gates autoplay by network type. videoCanPlay answers from the current Type, and for Wi-Fi it
 * checks the active network through the application context captured when the view attaches.
 * updateRule switches the type and, when the new type permits play, asks the shared controls to
 * play, which still defer to every other registered rule.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.AutoPlayControls
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.Rule

/**
 * Lets a video start by itself only on the networks its [Type] allows: always, on Wi-Fi only, or
 * never.
 */
class NetworkAutoPlayConnectionRule(
    private val autoPlayControls: AutoPlayControls,
    type: Type
) : Rule {

    enum class Type {
        AUTO_PLAY_WIFI,
        AUTO_PLAY_ALWAYS,
        AUTO_PLAY_NEVER
    }

    var type: Type = type
        private set

    private var context: Context? = null

    fun updateRule(connectionRuleType: Type?) {
        // A null type keeps the current one and returns without asking for playback.
        type = connectionRuleType ?: return
        if (videoCanPlay()) {
            autoPlayControls.play()
        }
    }

    override fun videoCanPlay(): Boolean = when (type) {
        Type.AUTO_PLAY_ALWAYS -> true
        Type.AUTO_PLAY_WIFI -> isOnWifi()
        Type.AUTO_PLAY_NEVER -> false
    }

    /**
     * Returns false before the view has attached, without a connectivity service, or without an
     * active network, so AUTO_PLAY_WIFI blocks play in those cases; a cellular-only active network
     * also gives false because it lacks the Wi-Fi transport.
     */
    private fun isOnWifi(): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        // The application context is stored and not cleared on detach, so Wi-Fi checks still work
        // after the view leaves the window.
        context = playerView?.context?.applicationContext
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
    }

    override fun bind(player: VDMSPlayer?) {
    }
}
