package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

/**
 * Displays a retry button.
 * The visibility of this button is by default governed by [IPlayerControl].
 * If needed, it can be forcefully managed by utilizing the public visibility APIs.
 */
class RetryControlView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), IPlayerControl {
    /**
     * Null until bind; clicks with no player only hide the view.
     */
    protected var player: VDMSPlayer? = null

    init {
        setOnClickListener { onRetryClicked(it) }
    }

    @UiThread
    private fun hide() {
        visibility = GONE
    }

    private fun showRetryText() {
        text = context.getString(R.string.unified_player_retry_text)
        // Hidden by default
        visibility = GONE
    }

    @UiThread
    private fun hideOnPlayerError() {
        visibility = GONE
    }

    /*
    Binds to the player, hides the view and listens for playback events.
     */
    override fun bind(player: VDMSPlayer?) {
        // Detaches from the previous player first so it stops driving this view.
        this.player?.removePlaybackEventListener(playbackListener)
        if (!isInEditMode) {
            // hidden by default
            visibility = GONE
        }
        this.player = player
        // A null player leaves the view hidden with no listener attached.
        if (player == null) {
            return
        }
        showRetryText()
        player.addPlaybackEventListener(playbackListener)
    }

    /**
     * Retry is skipped when nothing is loaded, but the button hides either way.
     */
    private fun onRetryClicked(view: View) {
        player?.apply {
            if (currentMediaItem != null) {
                retry()
            }
        }
        hide()
    }

    private val playbackListener: PlaybackListener = PlaybackListener()

    private inner class PlaybackListener : PlaybackEventListener.Base() {
        // Other error types show the button.
        override fun onPlayerErrorEncountered(playerError: VDMSPlayerError?) {
            super.onPlayerErrorEncountered(playerError)
            // errors of type 2 keep the retry button hidden
            val ignoreButtonShow = playerError?.errorType == 2
            if (ignoreButtonShow) {
                hideOnPlayerError()
            } else {
                visibility = VISIBLE
            }
        }

        // Any resumed playback hides the button.
        override fun onPlaying() {
            super.onPlaying()
            hide()
        }
    }
}
