/*
 * Extends the audio player view so that, after bind, it receives the player's telemetry events and
 * media-item load callbacks and turns errors into a retry or an error toast. A video error event
 * is first handled by its own error code, then by the SAPI status of its media item, and otherwise
 * falls back to a generic toast. Load errors, load successes and preload run only the media-item
 * check.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.R
import com.dratemex.mobile.client.android.unifiedplayer.ui.extension.onSapiError

import java.lang.ref.WeakReference

import kotlin.jvm.JvmOverloads

/**
 * This class represents combination of [AudioPlayerView] and custom code as needed by Unified Player.
 */
class UnifiedAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AudioPlayerView(context, attrs), TelemetryListener {

    init {
        // Runs during construction so the view always has an id, while an id that is already set
        // is kept.
        ensureViewId()
    }

    /**
     * Returns true only when the item is a SapiMediaItem and onSapiError runs its block. A status
     * that must be retried asks the bound player to retry, and nothing happens if no player is
     * bound. Any other status shows its display string, and the same code decides whether the
     * toast offers retry.
     */
    private fun handleMediaItemError(mediaItem: MediaItem<*,*,*,*, *, *>?): Boolean {

        var isHandled = false

        (mediaItem as? SapiMediaItem)?.onSapiError {
            isHandled = true
            if (YVideoErrorCodes.mustRetry(statusCode)) {
                player?.retry()
            }else{
                val errorMessage: String? = YVideoErrorCodes.getDisplayString(context, statusCode)
                showErrorToast(errorMessage, showRetry = YVideoErrorCodes.getShowRetry(statusCode))
            }
        }

        return isHandled
    }

    private fun handleVideoErrorEvent(videoErrorEvent: VideoErrorEvent): Boolean {
        val errorCode = videoErrorEvent.errorCode

        // An empty code gives nothing to map, so returning false lets onEvent try the media item
        // next.
        return if (errorCode.isEmpty()) {
            false
        } else {
            showErrorToast(errorMsg = YVideoErrorCodes.getDisplayString(context, errorCode),
                    showRetry = YVideoErrorCodes.getShowRetry(errorCode))
            true
        }
    }

    private fun ensureViewId() {
        if (id == View.NO_ID) {
            id = R.id.unified_audio_player_view
        }
    }

    /**
     * Reads this.player after super.bind, so it uses whatever the base class stored. Removing the
     * listener before adding it keeps a single registration when the same player is bound again.
     */
    override fun bind(player: VDMSPlayer?) {
        super.bind(player)

        this.player?.apply {
            this.removeTelemetryListener(this@UnifiedAudioPlayerView)
            this.addTelemetryListener(this@UnifiedAudioPlayerView)

            // Makes this view the player's media item response listener, whose callbacks are
            // onLoadError and onLoadSuccess below.
            this.mediaItemResponseListener = this@UnifiedAudioPlayerView
        }
    }

    override fun initView() {
        setupUiElement(R.layout.oath_full_audio_player_layout)
    }

    override fun onEvent(event: TelemetryEvent) {

        // Other event types are ignored. Each handler returns as soon as it acts, so one error
        // event leads to at most one toast or retry.
        if (event is VideoErrorEvent) {
            if (handleVideoErrorEvent(event)) {
                return
            }
            if (handleMediaItemError(event.mediaItem)) {
                return
            }
            showErrorToast()
        }
    }

    override fun onLoadError(mediaItem: MediaItem<*,*,*,*,*,*>?, updateMediaItem: WeakReference<MediaItemResponseCallback>?) {
        handleMediaItemError(mediaItem)
    }

    /**
     * A successful load goes through preload, so a loaded SAPI item that still carries an error
     * status is reported like a failed one.
     */
    override fun onLoadSuccess(mediaItem: MediaItem<*,*,*,*,*,*>?) {
        preload(mediaItem)
    }

    override fun preload(mediaItem: MediaItem<*,*,*,*,*,*>?) {
        super.preload(mediaItem)

        handleMediaItemError(mediaItem)
    }
}
