/*
 * An image button that shares the current video's article link. It keeps the latest SapiMetaData,
 * which bind, preload and the bound player's content-change events all set. A click reads that
 * metadata and sends the title and URL through a system chooser. Bind must move the listener from
 * the old player to the new one.
 */
package com.yahoo.mobile.client.android.twstock.video

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData

class VideoShareControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), IPreloadPlayerControl {

    /**
     * Written by the listener, bind, preload and updateMetaData. Read only by the click handler.
     */
    private var currentMetaData: SapiMetaData? = null
    private var player: VDMSPlayer? = null

    /**
     * Keeps the share target in step when the player moves to new content. Non-Sapi metadata
     * clears it, so clicks then do nothing.
     */
    private val playbackListener = object : PlaybackEventListener.Base() {

        override fun onContentChanged(
                contentType: Int,
                mediaItem: MediaItem<*, *, *, *, *, *>?,
                breakItem: BreakItem?
        ) {
            super.onContentChanged(contentType, mediaItem, breakItem)
            updateMetaData(mediaItem?.metaData as? SapiMetaData)
        }
    }

    init {
        // With no articleUrl the click does nothing. A missing title becomes empty, so the shared
        // text is a newline followed by the URL.
        setOnClickListener {
            (currentMetaData?.articleUrl)?.let { url ->
                val title = currentMetaData?.title ?: ""
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/html"
                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url)
                ContextCompat.startActivity(it.context, Intent.createChooser(intent, null), null)
            }
        }
    }

    /**
     * The listener is removed from the previous player first, so that player stops changing the
     * metadata. Binding null returns early and keeps the last metadata.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackEventListener(playbackListener)
        this.player = player
        player ?: return
        this.player?.addPlaybackEventListener(playbackListener)

        updateMetaData(player.currentMediaItem?.metaData as? SapiMetaData)
    }

    /**
     * Sets the metadata before playback starts, so sharing works for a preloaded item.
     */
    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        updateMetaData(mediaItem?.metaData as? SapiMetaData)
    }

    fun updateMetaData(currentMetaData: SapiMetaData?) {
        this.currentMetaData = currentMetaData
    }
}
