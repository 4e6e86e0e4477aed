/*
 * Shows, hides and acts on playback errors for a bound player by listening to its telemetry events
 * and to its media item load results. Errors are resolved in a fixed order: first specific error
 * codes that retry or show a message, then a SAPI status code on the media item, then a generic
 * message and retry choice from YVideoErrorCodes. Playing, buffering and first-frame events hide
 * the overlay. A first frame also resets the retry counter and clears the item's user-error flag.
 * A failed load is skipped when a later playlist item exists.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.UiThread
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.extensions.DefaultMediaItemResponseListener
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.extension.onSapiError
import java.lang.ref.WeakReference

open class YErrorControlView: ErrorHandlingView, MediaItemResponseListener,
    IPreloadPlayerControl, TelemetryListener {

    /**
     * Counts code-32 retries. It is reset only when a first frame renders, so at most maxRetries
     * automatic retries happen between rendered frames.
     */
    private var retryCount = 0
    private val maxRetries = 3

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun bind(player: VDMSPlayer?) {
        // Detaches from the previous player first and gives it back a default response listener,
        // so it stops reporting to this view. The base bind then switches the player.
        this.player?.run {
            setMediaItemResponseListener(DefaultMediaItemResponseListener())
            removeTelemetryListener(this@YErrorControlView)
        }
        super.bind(player)
        this.player?.run {
            setMediaItemResponseListener(this@YErrorControlView)
            addTelemetryListener(this@YErrorControlView)
            // A newly bound item that already carries a SAPI error status is handled at once,
            // without waiting for an event.
            handleSapiError(currentMediaItem)
        }
    }

    override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
        handleSapiError(mediaItem)
    }

    override fun onEvent(event: TelemetryEvent) {
        val eventType = TelemetryEventType.fromString(event.type())
        when (eventType) {
            TelemetryEventType.VIDEO_ERROR -> {
                event as VideoErrorEvent
                val mediaItem = event.mediaItem as? SapiMediaItem

                // Handling stops at the first handler that claims the error, so a retried or
                // specially shown code never reaches the generic message below.
                if (handleErrorEvent(event)) {
                    return
                }

                if (handleSapiError(mediaItem)) {
                    return
                }

                // In the generic case, both the message and whether retry is shown come from the
                // error code.
                val retry = YVideoErrorCodes.getShowRetry(event.errorCode)
                showError(YVideoErrorCodes.getDisplayString(context, event.errorCode), VISIBLE, retry.toVisibility())
            }
            TelemetryEventType.PLAYING -> {
                showError("", GONE, GONE)
            }
            TelemetryEventType.FIRSTFRAME_RENDERED -> {
                retryCount = 0
                player?.run {
                    this.currentMediaItem?.let { mediaItem ->
                        MediaItemInteractionUtil.setUserError(mediaItem, false)
                    }
                }
                showError("", GONE, GONE)
            }
            TelemetryEventType.VIDEO_STALLED -> {
                event as VideoStalledEvent
                // This only logs when the stall has lasted at least as long as the timeout; the
                // overlay is not changed here.
                if (event.timeAfterStallStartMs >= event.videoTimeoutMs) {
                    Log.d("YErrorControlView", "Video Stall timeout, timeAfterStallStartMs = ${event.timeAfterStallStartMs}, " +
                            "videoTimeoutMs = ${event.videoTimeoutMs}")
                }
            }

            TelemetryEventType.BUFFER_START -> {
                showError("", GONE, GONE)
            }
            else -> {}
        }
    }

    override fun onLoadError(mediaItem: MediaItem<*, *, *, *, *, *>,
                             updateMediaItem: WeakReference<MediaItemResponseCallback>
    ) {
        updateMediaItem.get()?.run {
            // This return leaves onLoadError itself, so nothing happens when there is no player.
            val playlist = player?.allMediaItems ?: return
            // For example, with three items, index 0 or 1 is skipped, while index 2 (the last
            // item) or -1 (not in the playlist) goes to handleSapiError.
            val index = playlist.indexOf(mediaItem)
            // Skip a failed item that has a successor in the playlist, otherwise handle its SAPI error
            if(index in 0 until playlist.size - 1) {
                skip(mediaItem)
            } else {
                handleSapiError(mediaItem)
            }
        }
    }

    override fun onLoadSuccess(mediaItem: MediaItem<*, *, *, *, *, *>?) {}

    @UiThread
    internal fun showError(updatedErrorText: String, errorTextVisibility: Int, retryVisibility: Int) {
        errorText.text = updatedErrorText
        // Only VISIBLE and GONE change visibility; any other value only updates the text.
        when (errorTextVisibility) {
            View.VISIBLE -> {
                // Showing an error marks the current item as a user error; FIRSTFRAME_RENDERED
                // clears that mark.
                player?.run {
                    this.currentMediaItem?.let { mediaItem ->
                        MediaItemInteractionUtil.setUserError(mediaItem, true)
                    }
                }
                show()
                errorText.visibility = View.VISIBLE
                retryButton.visibility = View.VISIBLE
                // Any value other than GONE, such as INVISIBLE, ends up as VISIBLE.
                retryButton.visibility = retryVisibility.takeIf { retryVisibility == View.GONE } ?: View.VISIBLE
            }
            View.GONE -> {
                hide()
                errorText.visibility = View.GONE
                retryButton.visibility = View.GONE
            }
        }
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        handleSapiError(mediaItem)
    }

    private fun checkSapiError(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        // Returns false for non-SAPI items and for items with no status code.
        val sapiMediaItem = mediaItem as? SapiMediaItem ?: return false

        val statusCode = sapiMediaItem.statusCode ?: return false

        return YVideoErrorCodes.isError(statusCode)
    }

    private fun handleErrorEvent(event: VideoErrorEvent): Boolean {
        when (event.errorCode) {
            "32" -> {
                // SOURCE_ERROR, retry
                if (retryCount < maxRetries) {
                    // After three retries, or when there is no player, this case falls through and
                    // returns false, so the error goes on to the SAPI and generic paths. For
                    // example, a fourth code-32 error before any frame renders shows a message.
                    player?.let {
                        Log.v("YErrorControlView", "retry due to Source error${event.errorString}")
                        retryCount++
                        it.retry()
                        return true
                    }
                }
            }
            "50" -> {
                // empty error text, retry button shown
                showError("", VISIBLE, VISIBLE)
                return true
            }
            "55" -> {
                // Uses the same lookup as the generic path, but is reached before the SAPI status
                // check.
                val retry = YVideoErrorCodes.getShowRetry(event.errorCode)
                showError(YVideoErrorCodes.getDisplayString(context, event.errorCode), VISIBLE, retry.toVisibility())
                return true
            }
        }

        return false
    }

    private fun handleSapiError(mediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        if (mediaItem !is SapiMediaItem || !checkSapiError(mediaItem)) {
            return false
        }

        var handled = false
        // handled becomes true only if onSapiError runs this block.
        mediaItem.onSapiError {
            handled = true
            // A retry is requested when the status calls for one, and the error message is still
            // shown afterwards.
            if (YVideoErrorCodes.mustRetry(mediaItem.statusCode)) {
                player?.let {
                    Log.v("YErrorControlView", "retry due to SAPI dependency timeout")
                    it.retry()
                }
            }
            val retry = YVideoErrorCodes.getShowRetry(mediaItem.statusCode)
            // The text is the display string followed by " :SS-" and the raw status code.
            showError(YVideoErrorCodes.getDisplayString(context, mediaItem.statusCode) + " :SS-" + mediaItem.statusCode, VISIBLE, retry.toVisibility())
        }

        return handled
    }

    /**
     * Maps true to VISIBLE and false to GONE, and never returns INVISIBLE.
     */
    internal fun Boolean.toVisibility() : Int {
        return when(this) {
            true -> VISIBLE
            false -> GONE
        }
    }
}
