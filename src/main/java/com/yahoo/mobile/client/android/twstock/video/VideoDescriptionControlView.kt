/*
 * Shows the description of whatever media item a bound player is on, in an expandable text view.
 * bind moves the playback listener from the previous player to the new one and fills in the text
 * at once. After that, each content change from the player updates the text.
 */
package com.yahoo.mobile.client.android.twstock.video

import android.content.Context
import android.util.AttributeSet

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.yahoo.mobile.client.android.twstock.view.ExpandableTextView

import kotlin.jvm.JvmOverloads

class VideoDescriptionControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ExpandableTextView(
    context,
    attrs
), IPreloadPlayerControl {

    private val playbackListener = object : PlaybackEventListener.Base() {
        override fun onContentChanged(
            contentType: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            breakItem: BreakItem?
        ) {
            super.onContentChanged(contentType, mediaItem, breakItem)
            updateText(mediaItem)
        }
    }
    private var player: VDMSPlayer? = null
    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null

    /**
     * Passing null detaches the listener and leaves the current text as it is.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackEventListener(playbackListener)
        this.player = player
        if (player == null) {
            return
        }
        player.addPlaybackEventListener(playbackListener)
        updateText(player.currentMediaItem)
    }

    fun updateText(currentMediaItem: MediaItem<*, *, *, *, *, *>?) {
        // Skips setText when the item equals the one already shown. A null item or a missing
        // description shows empty text.
        if (this.currentMediaItem == currentMediaItem) {
            return
        }
        val text = currentMediaItem?.metaData?.description ?: ""
        setText(text)
        this.currentMediaItem = currentMediaItem
    }
}
