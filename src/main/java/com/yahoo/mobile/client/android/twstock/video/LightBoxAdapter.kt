/*
 * Feeds a list of media items into a RecyclerView in which each row is meant to be a player view
 * inflated from one swappable layout resource. LightBoxAdapter inflates the rows, and ViewHolder
 * sets each player's auto-play rule, mute state and media source. ExtendedPlayerViewEventListener
 * reports volume changes back, tagged with the row's position, through LightBoxEventListener. The
 * layout resource also serves as the view type, so setting playerLayoutRes and then notifying the
 * adapter makes rows inflate again with the new layout. List diffing matches items by their
 * identifier and compares their contents with equals.
 */
package com.yahoo.mobile.client.android.twstock.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

/**
 * isInitializeMuted and playerLayoutRes are public vars read at bind time, so changes reach rows
 * already on screen only after a notify call.
 */
internal class LightBoxAdapter(
        private var autoPlayType: NetworkAutoPlayConnectionRule.Type,
        var isInitializeMuted: Boolean = false,
        @LayoutRes var playerLayoutRes: Int,
        private val lightBoxEventListener: LightBoxEventListener?
) : ListAdapter<MediaItem<*, *, *, *, *, *>, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
                .inflate(playerLayoutRes, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * Returning the layout resource keeps holders inflated with an old layout out of reuse once
     * playerLayoutRes changes, because RecyclerView pools holders by view type.
     */
    override fun getItemViewType(position: Int): Int {
        return playerLayoutRes
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.run {
            bindView(
                    position,
                    getItem(position),
                    isInitializeMuted,
                    autoPlayType,
                    ExtendedPlayerViewEventListener(position, lightBoxEventListener)
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var boundEventListener: ExtendedPlayerViewEventListener? = null

        fun bindView(
                position: Int,
                mediaItem: MediaItem<*, *, *, *, *, *>,
                isInitializeMuted: Boolean,
                autoPlayType: NetworkAutoPlayConnectionRule.Type,
                playbackEventListener: ExtendedPlayerViewEventListener
        ) {
            // A row whose root view is not a PlayerView is left untouched.
            val playerView = itemView as? PlayerView ?: return
            val playerViewBehavior = playerView.playerViewBehavior
            (playerViewBehavior as? BasicPlayerViewBehavior)?.updateNetworkConnectionRule(
                    // only the first item follows the given auto-play type
                    if (position == 0) autoPlayType
                    else NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
            )
            playerView.setInitializeMuted(isInitializeMuted)
            playerView.setMediaSource(mediaItem)
            // Removing the listener from the previous bind stops a recycled player from reporting
            // under a stale position or reporting twice.
            boundEventListener?.let { playerView.removePlayerViewEventListener(it) }
            playerView.addPlayerViewEventListener(playbackEventListener)
            boundEventListener = playbackEventListener
        }
    }

    class ExtendedPlayerViewEventListener(
            val position: Int,
            private val eventListener: LightBoxEventListener?
    ) : PlayerViewEventListener {
        override fun onAudioChanged(currentPositionMs: Long, volumeBegin: Float, volumeEnd: Float) {
            super.onAudioChanged(currentPositionMs, volumeBegin, volumeEnd)
            // A final volume below 0.0001 counts as muted: going from 0.5 to 0.0 reports true, and
            // going from 0.0 to 0.8 reports false.
            eventListener?.onMute(
                    volumeEnd < 0.0001,
                    position
            )
        }
    }

    interface LightBoxEventListener {
        fun onMute(isChangeToMute: Boolean, position: Int)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MediaItem<*, *, *, *, *, *>>() {
            override fun areItemsTheSame(
                    oldItem: MediaItem<*, *, *, *, *, *>,
                    newItem: MediaItem<*, *, *, *, *, *>
            ): Boolean {
                // Items with the same identifier are treated as one row, so a changed item is
                // rebound in place rather than removed and inserted.
                return oldItem.mediaItemIdentifier == newItem.mediaItemIdentifier
            }

            override fun areContentsTheSame(
                    oldItem: MediaItem<*, *, *, *, *, *>,
                    newItem: MediaItem<*, *, *, *, *, *>
            ): Boolean = oldItem == newItem
        }
    }
}
