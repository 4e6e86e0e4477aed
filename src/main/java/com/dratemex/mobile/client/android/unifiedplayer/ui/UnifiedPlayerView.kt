/*
 * Extends the base player view with a name-keyed plugin registry, live-break ad scheme setup on
 * bind, ad overlay discovery, and forwarding of annotation context to an embedded annotation web
 * view. Each constructor sets the accessibility content description, so it is set on every
 * creation path. An event listener is registered while the view is attached to a window and
 * removed on detach. Overlay discovery walks the child tree recursively and collects the ad
 * control views it finds.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.dratemex.mobile.client.android.analytics.events.player.AdOverlayInfoEvent
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.unifiedplayer.R
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview.VideoAnnotationWebview
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager

open class UnifiedPlayerView : PlayerView {

    private val TAG = UnifiedPlayerView::class.java.name
    /**
     * Keyed by Plugin.name, so adding a plugin whose name is already present replaces the earlier
     * one.
     */
    val plugins = mutableMapOf<String, Plugin>()
    /**
     * One instance is kept so that the listener removed on detach is the same one added on attach.
     */
    private val playerViewEventListener: PlayerViewEventListener = PlayerViewEventListenerLocal()

    private val featureManager: FeatureManager
        get() = UnifiedPlayerSdk.instance.featureManager

    constructor(context: Context) : super(context) {
        UIAccessibilityUtil.setContentDescriptionVideoPlayerView(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        UIAccessibilityUtil.setContentDescriptionVideoPlayerView(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        UIAccessibilityUtil.setContentDescriptionVideoPlayerView(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        UIAccessibilityUtil.setContentDescriptionVideoPlayerView(this)
    }

    fun addPlugin(plugin: Plugin) {
        this.plugins[plugin.name] = plugin
    }

    override fun bind(player: VDMSPlayer?) {
        // The base bind runs first. The two ad schemes are then set only when the player is a
        // VDMSPlayerImpl with a non-null live break manager, and they are read again from the
        // config singleton on every bind.
        super.bind(player)

        (player as? VDMSPlayerImpl)?.liveInStreamBreakManager?.let { liveInStreamBreakManager ->
            liveInStreamBreakManager.uplynkOmsdkAdScheme =
                SapiMediaItemProviderConfig.getInstance().newUplynkLiveBreakScheme
            liveInStreamBreakManager.uplynkPreplayAdScheme =
                SapiMediaItemProviderConfig.getInstance().oldUplynkLiveBreakScheme
        }
    }

    fun getPlugin(name: String): Plugin? {
        return plugins[name]
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addPlayerViewEventListener(playerViewEventListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removePlayerViewEventListener(playerViewEventListener)
    }

    /**
     * Depth-first scan: a child whose id matches one of the two ad control ids is added before any
     * matches inside it, and every ViewGroup child is searched recursively with its results
     * appended. For example, a parent holding the play/pause view and then a nested group with the
     * controls view yields [play/pause, controls].
     */
    override fun setAdOverlayInfos(parent: ViewGroup): ArrayList<AdOverlayInfoEvent.AdOverlayInfoYahoo> {
        val adOverlayInfoList = ArrayList<AdOverlayInfoEvent.AdOverlayInfoYahoo>()
        try {
            val count = parent.childCount
            var purpose: AdOverlayInfoEvent.Purpose
            var view: View
            for (i in 0 until count) {
                view = parent.getChildAt(i)

                when (view.id) {
                    R.id.ima_ad_play_pause -> {
                        purpose = AdOverlayInfoEvent.Purpose.PURPOSE_CONTROLS
                        adOverlayInfoList.add(AdOverlayInfoEvent.AdOverlayInfoYahoo(view, purpose, "ima overlay play pause"))
                    }
                    com.dratemex.mobile.client.android.player.ui.R.id.ima_ad_player_controls -> {
                        purpose = AdOverlayInfoEvent.Purpose.PURPOSE_CONTROLS
                        adOverlayInfoList.add(AdOverlayInfoEvent.AdOverlayInfoYahoo(view, purpose, "ima overlay controls"))
                    }
                }

                if (view is ViewGroup) {
                    adOverlayInfoList.addAll(setAdOverlayInfos(view))
                }
            }
        } catch (e: Exception) {
            // An exception ends the scan at this level but keeps what was already collected. Each
            // recursive call catches its own exceptions, so a failure deep in one branch does not
            // stop the scan of siblings higher up.
            TinyLoggerBase.logE(TAG, "problem in populating adoverlay info ${e.message}")
        }
        return adOverlayInfoList
    }

    /**
     * Errors from the search or the update are logged and not rethrown.
     */
    fun updateAnnotationContext(annotationContext: Map<String, Any>) {
        try {
            findViewThenUpdateAnnotationContext(annotationContext)
        } catch (exception: Exception) {
            TinyLoggerBase.logE(TAG, "Exception - UpdateAnnotationContext:", exception)
        }
    }

    private fun findViewThenUpdateAnnotationContext(annotationContext: Map<String, Any>) {
        // Only the first VideoAnnotationWebview found under this view is updated; if there is
        // none, an info line is logged instead.
        WindowUtils.findFirstChildViewOrNull(VideoAnnotationWebview::class.java, this)
            ?.updateAnnotationContext(annotationContext)
            ?: Log.i(TAG, "Unable to Update Video AnnotationContext: videoAnnotationWebview not found")
    }

    /**
     * Declares no members, so it relies on whatever defaults PlayerViewEventListener provides.
     */
    inner class PlayerViewEventListenerLocal : PlayerViewEventListener
}
