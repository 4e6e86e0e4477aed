package com.yahoo.mobile.client.android.yvideosdk.ui.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

/**
 * The players of the [LightBoxView] list, one per media item. The first item follows the given
 * auto-play type and takes over the seed player; the others wait for the list to play them.
 */
class LightBoxAdapter(
    private val autoPlayType: NetworkAutoPlayConnectionRule.Type,
    private val seedPlayerId: String?,
    @LayoutRes playerLayoutRes: Int,
    private val playerViewEventListener: PlayerViewEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mediaItems: List<MediaItem<*, *, *, *, *, *>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    @LayoutRes
    var playerLayoutRes: Int = playerLayoutRes
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = mediaItems.size

    override fun getItemViewType(position: Int) = playerLayoutRes

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val playerView: View = holder.itemView
        if (playerView !is PlayerView) {
            return
        }
        (playerView.playerViewBehavior as? BasicPlayerViewBehavior)?.updateNetworkConnectionRule(
            if (position == 0) autoPlayType else NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
        )
        // The first item takes over the seed player, which plays its media; setting the media as
        // well would hand that player back to the view it came from and start a new one here.
        if (position == 0 && !seedPlayerId.isNullOrBlank()) {
            playerView.setPlayerId(seedPlayerId)
        } else {
            playerView.setMediaSource(mediaItems[position])
        }
        playerView.removePlayerViewEventListener(playerViewEventListener)
        playerView.addPlayerViewEventListener(playerViewEventListener)
    }
}
