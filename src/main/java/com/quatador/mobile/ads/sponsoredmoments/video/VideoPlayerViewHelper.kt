/*
 * Creates a muted, looping player view for one ad video and decides whether it may autoplay. The
 * autoplay type comes from the override flag or the ad manager's video setting. videoCanPlay
 * combines that type with the network seen on its first successful check. createVideoSDKPlayer
 * attaches a VideoPlayBackEventListener that reports loaded and prepared events back to
 * telemetryListener. That listener shows the overlay when playback is not allowed and hides both
 * overlay and thumbnail once the video is prepared.
 */
package com.quatador.mobile.ads.sponsoredmoments.video

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.utils.VideoPlayerUtils.Autoplay
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule.Type
import com.dratemex.mobile.client.android.player.ui.widget.PlayerViewBuilder

class VideoPlayerViewHelper constructor(
    val context: Context,
    val url: String,
    val autoPlayOverride: Boolean,
    val actionBeacons: QuartileVideoBeacon,
    val videoThumbnailBackground: ImageView?,
    val videoOverlay: ImageView?
) : TelemetryListener {

    /**
     * Called by VideoPlayBackEventListener.onEvent when the player reports it has loaded and when
     * the video is prepared.
     */
    interface TelemetryEventListener {

        fun onPlayerLoadedEvent()
        fun onVideoPreparedEvent()
    }

    val TAG = VideoPlayerViewHelper::class.simpleName
    private var videoPlaybackListener: VideoPlayBackEventListener? = null
    /**
     * Cached on the first videoCanPlay call that finds an active network and never refreshed, so
     * later network changes do not change the cached connection or type.
     */
    private lateinit var currentNetworkInfo: NetworkInfo

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val telemetryListener: TelemetryEventListener = object : TelemetryEventListener {

        override fun onPlayerLoadedEvent() {
            // videoCanPlay is evaluated again at load time rather than reusing the value given to
            // the playback listener.
            if (!videoCanPlay()) {
                videoOverlay?.visibility = View.VISIBLE
            }
        }

        override fun onVideoPreparedEvent() {
            // Both views are optional, and each is hidden only if it is currently visible.
            if (videoOverlay != null && videoOverlay.visibility == View.VISIBLE) {
                videoOverlay.visibility = View.GONE
            }
            if (videoThumbnailBackground != null && videoThumbnailBackground.visibility == View.VISIBLE) {
                videoThumbnailBackground.visibility = View.GONE
            }
        }
    }

    fun createVideoSDKPlayer(): PlayerView {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val playerView = PlayerViewBuilder(context, layoutParams)
            .withPlayButton(true)
            .withVolumeButton(true)
            .build()

        // The network rule gets this one reading of the settings. videoCanPlay reads them again,
        // and its result is fixed into the listener as the value for the autoplayed macro.
        val autoPlaySettings = this.autoPlaySettings
        val videoCanPlay: Boolean = videoCanPlay()
        // Looping is always on here, so every video restarts when it completes.
        videoPlaybackListener = VideoPlayBackEventListener(
            context,
            playerView,
            actionBeacons,
            true,
            videoCanPlay,
            telemetryListener
        )
        playerView.showControls(true)
        // Starts muted, so audible time only builds up after the user unmutes.
        playerView.setInitializeMuted(true)
        val playerViewBehavior = BasicPlayerViewBehavior(playerView, null)
        playerViewBehavior.updateScrollVisibilityRule(0.5f)
        playerViewBehavior.updateNetworkConnectionRule(autoPlaySettings)
        playerView.playerViewBehavior = playerViewBehavior
        // Attached before the URL is set, so it is in place for any events the load produces. The
        // !! holds because the field was assigned just above.
        playerView.addPlayerViewEventListener(videoPlaybackListener!!)
        playerView.setUrl(url)
        return playerView
    }

    val autoPlaySettings: Type
        /**
         * Auto Play Setting determines when the video will auto play only on wifi, with all networks
         * or never.
         */
        get() {
            // The override takes priority over the ad manager setting.
            if (autoPlayOverride) {
                return Type.AUTO_PLAY_ALWAYS
            }
            val socAutoPlaySettings = SMAdManager.getInstance().videoAutoPlaySettings

            // A null setting, or any value other than the three listed, means never.
            return if (socAutoPlaySettings != null) {
                when (socAutoPlaySettings) {
                    Autoplay.WIFI_ONLY -> Type.AUTO_PLAY_WIFI
                    Autoplay.ALWAYS, Autoplay.NO_SETTINGS -> Type.AUTO_PLAY_ALWAYS
                    else -> Type.AUTO_PLAY_NEVER
                }
            } else Type.AUTO_PLAY_NEVER
        }

    fun videoCanPlay(): Boolean {
        if (!::currentNetworkInfo.isInitialized) {
            // With no active network the result is false and nothing is cached, so the next call
            // checks again.
            if (connectivityManager.activeNetworkInfo == null) {
                return false
            }
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                currentNetworkInfo = networkInfo
            }
        }
        val isConnected = currentNetworkInfo.isConnected
        return when (autoPlaySettings) {
            // Allows play regardless of the cached connection state.
            Type.AUTO_PLAY_ALWAYS -> true
            Type.AUTO_PLAY_WIFI -> {
                // Wifi mode needs a connected, wifi-type network that the system does not report
                // as metered. The metered check reads the current active network, not the cached
                // one.
                val is_WIFI_checked =
                    currentNetworkInfo.type == ConnectivityManager.TYPE_WIFI && !connectivityManager.isActiveNetworkMetered
                isConnected && is_WIFI_checked
            }
            else -> false
        }
    }
}
