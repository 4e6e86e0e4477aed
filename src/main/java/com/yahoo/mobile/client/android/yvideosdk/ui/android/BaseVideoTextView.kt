/*
 * Text-view base class for player controls. bind attaches a playback listener to one player at a
 * time and fills the text at once from that player's current item. Each later content change calls
 * the subclass's updateText again.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.IPlayerControl

/**
 * A text view in a player's controls that shows something of the current media item: it follows the
 * bound player and asks its subclass for new text each time the content changes.
 */
abstract class BaseVideoTextView : AppCompatTextView, IPlayerControl {

    /**
     * The three constructors match the ones that layout inflation and style lookup call on a
     * TextView.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A single listener instance, so bind can remove exactly what it added.
     */
    private val playbackListener = object : PlaybackEventListener.Base() {
        override fun onContentChanged(
            contentType: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            breakItem: BreakItem?
        ) {
            super.onContentChanged(contentType, mediaItem, breakItem)
            // mediaItem may be null, so updateText must handle a null item.
            updateText(mediaItem)
        }
    }

    private var player: VDMSPlayer? = null

    abstract fun updateText(currentMediaItem: MediaItem<*, *, *, *, *, *>?)

    /**
     * Rebinding to the same player removes the listener and adds it again, so the listener is
     * never registered twice.
     */
    override fun bind(player: VDMSPlayer?) {
        // Detaches from the previous player first; otherwise it would keep calling updateText on
        // this view.
        this.player?.removePlaybackEventListener(playbackListener)
        this.player = player
        // Binding null leaves the view unbound and keeps its current text.
        if (player == null) {
            return
        }
        player.addPlaybackEventListener(playbackListener)
        // Fills the text now instead of waiting for the next content change.
        updateText(player.currentMediaItem)
    }
}
