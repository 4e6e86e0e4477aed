/*
 * A LinearLayout that inflates an error message and a retry button, starts hidden and reacts to a
 * bound player. An inner listener relays the player's content-change and error callbacks to this
 * view's protected open methods, which subclasses can override. Any error whose code is not "50"
 * (compared ignoring case) makes the view visible. A content change hides it unless the same item
 * is still playing. Nothing happens until bind attaches a player, and rebinding first detaches the
 * listener from the previous one.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.UiThreadUtils
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * BaseLayout which implements showing and hiding of itself and
 * error code "50" checking if needed.
 *
 * please refer error_message_and_retry_layout.xml
 */
open class ErrorHandlingView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null
) : LinearLayout(
        context, attrs
),
        IPlayerControl {

    /**
     * One listener instance is kept so that bind can remove exactly the object it added earlier.
     */
    private val vdmsPlayerListener: VDMSPlayerListener = PlayerEventForwarder()

    protected lateinit var errorText: TextView

    protected lateinit var retryButton: Button

    /**
     * Last item reported by a content change; isPlayingSameMediaItem compares against it by
     * equality.
     */
    protected var mediaItem: MediaItem<*, *, *, *, *, *>? = null

    init {
        // Hidden until an error is reported.
        visibility = GONE
        inflate(context, R.layout.error_message_and_retry_layout, this)

        errorText = findViewById(R.id.errorMessageId)
        retryButton = findViewById(R.id.retryMessageId)

        // The click does nothing if no player is bound or the player has no current item.
        retryButton.setOnClickListener {
            player?.apply {
                if (currentMediaItem != null)
                    retry()
            }
        }
    }

    /**
     * True only when a player is bound, its engine state reports playing, and the item is non-null
     * and equal to the stored one; a null engine state falls to false through the elvis.
     */
    private val isPlayingSameMediaItem: (MediaItem<*, *, *, *, *, *>?) -> Boolean = { mediaItem ->
        player != null && player?.engineState?.let {
            it.inPlayingState() && mediaItem != null && mediaItem == this.mediaItem
        } ?: false
    }

    @JvmField
    var player: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        // The listener is removed from the old player before the reference is replaced, so the old
        // player stops sending callbacks here; binding null just detaches.
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        if (!isInEditMode) {
            /* Default state is hidden. */
            visibility = GONE
        }
        this.player = player
        if (player == null) {
            return
        }
        player.addVDMSPlayerListener(vdmsPlayerListener)
    }

    protected open fun onContentChanged(contentType: Int,
                                        mediaItem: MediaItem<*, *, *, *, *, *>?,
                                        breakItem: BreakItem?) {
        // Example: with item A playing, a change reporting A again returns early and any shown
        // error stays; a change reporting B stores B and hides the view.
        if (isPlayingSameMediaItem.invoke(mediaItem)) {
            return
        }
        this.mediaItem = mediaItem
        hide()
    }


    protected open fun show() {

        // Work is posted to the UI thread; the player's video surface is cleared before the view
        // becomes visible.
        UiThreadUtils.runOnUiThread(object : SafeRunnable() {
            override fun safeRun() {
                player?.clearVideoSurface()

                visibility = VISIBLE
            }
        })
    }

    protected open fun hide() {

        UiThreadUtils.runOnUiThread(object : SafeRunnable() {
            override fun safeRun() {
                visibility = GONE
            }
        })
    }

    protected open fun onPlayerErrorEncountered(vdmsPlayerError: VDMSPlayerError?) {

        // A null error gives a null code, so the comparison fails and the view is shown.
        // Visibility is set directly here rather than through show, so the surface is not cleared.
        when {
            "50".equals(vdmsPlayerError?.errorCode, true) -> return
            else -> visibility = VISIBLE
        }
    }


    private inner class PlayerEventForwarder : VDMSPlayerListener.Base() {

        override fun onContentChanged(contentType: Int,
                                      mediaItem: MediaItem<*, *, *, *, *, *>?,
                                      breakItem: BreakItem?) {
            super.onContentChanged(contentType, mediaItem, breakItem)

            this@ErrorHandlingView.onContentChanged(contentType, mediaItem, breakItem)
        }

        override fun onPlayerErrorEncountered(vdmsPlayerError: VDMSPlayerError?) {
            super.onPlayerErrorEncountered(vdmsPlayerError)

            this@ErrorHandlingView.onPlayerErrorEncountered(vdmsPlayerError)

        }
    }
}
