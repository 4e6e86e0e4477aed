/*
 * Shows the total duration of a media item and switches its visibility with playback state. The
 * text comes from the item's metadata duration and is set either by preload from a given item or
 * by bind from the player's current media item. bind also moves the single telemetry listener from
 * the old player to the new one and makes the view visible. The listener then hides it on
 * PlayingEvent, VideoProgressEvent and VideoErrorEvent and shows it on VideoPreparedEvent and
 * VideoCompletedEvent.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils
import kotlin.jvm.JvmOverloads

/**
 * A TextView that is (partially) controlled by the player's PlayingEvents and VDMSPlayer.currentMediaItem.
 */
class AudioTotalDurationView : AppCompatTextView, IPlayerControl, IPreloadPlayerControl {
    private val telemetryListener: TelemetryListener
    private var boundPlayer: VDMSPlayer? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        applyColorMode()

        // Built in the constructor body and reused across binds, so the earlier player's
        // registration can be removed.
        telemetryListener = object : TelemetryListener {
            override fun onEvent(event: TelemetryEvent) {
                when (event) {
                    is PlayingEvent -> {
                        setVisibilityTo(View.GONE)
                    }
                    is VideoProgressEvent -> {
                        setVisibilityTo(View.GONE)
                    }
                    is VideoPreparedEvent,
                    is VideoCompletedEvent -> {
                        setVisibilityTo(View.VISIBLE)
                    }
                    is VideoErrorEvent -> {
                        setVisibilityTo(View.GONE)
                    }
                }
            }
        }
    }

    private fun formatTotalDuration(mediaItem: MediaItem<*, *, *, *, *, *>?): String {
        // A null item, null metadata, null duration or a null formatter result all yield an empty
        // string, so the view always receives a non-null String.
        val duration = mediaItem?.metaData?.duration ?: return ""
        return TimeFormatUtil.formatTotalTimeAudio(duration.toLong(), context) ?: ""
    }

    private fun applyColorMode() {
        ViewUtils.setColorBasedOnMode(this)
    }

    private fun setTextTo(textToSet: String) {
        text = textToSet
    }

    private fun setVisibilityTo(state: Int) {
        visibility = state
    }

    override fun bind(player: VDMSPlayer?) {
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player

        setTextTo(formatTotalDuration(player?.currentMediaItem))

        // The listener is registered before the view is shown, and the view is visible right after
        // bind, even with a null player, in which case the text is empty.
        player?.addTelemetryListener(telemetryListener)

        setVisibilityTo(View.VISIBLE)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyColorMode()
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // The interface's default preload runs first; the text set here is replaced by a later
        // bind with the player's current item.
        super<IPreloadPlayerControl>.preload(mediaItem)
        setTextTo(formatTotalDuration(mediaItem))
    }

}
