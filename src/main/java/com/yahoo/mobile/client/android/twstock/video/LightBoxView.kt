/*
 * Builds a full-size black RecyclerView of player rows inside the given container and keeps it in
 * step with screen orientation and mute state. The init block wires a layout manager and a
 * LightBoxAdapter that reports mute changes back to this object. It also adds bottom spacing under
 * each row and a scroll listener that darkens rows as they move down the list.
 * onConfigurationChanged swaps the row layout and list direction, rebinds every row and scrolls
 * back to the row that was playing. The control helpers find the current row through
 * getCurrentPlayingPosition, which prefers a playing row over one that is only visible.
 */
package com.yahoo.mobile.client.android.twstock.video

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView

internal class LightBoxView(
    containerViewGroup: ViewGroup,
    isInitializeMuted: Boolean = false
) : LightBoxAdapter.LightBoxEventListener {

    private val autoPlayType = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
    private val portraitLayoutResId = R.layout.layout_video_player_view_lightbox_portrait
    private val landscapeLayoutResId = R.layout.layout_video_player_view_lightbox_landscape
    /**
     * This is the gap under most rows, converted from dp to pixels with getDpInt.
     */
    private val ITEM_MARGIN_IN_DP = 16
    val recyclerView = CustomRecyclerView(containerViewGroup.context)
    val layoutManager: LinearLayoutManager = LinearLayoutManager(containerViewGroup.context)
    val lightBoxAdapter: LightBoxAdapter

    init {
        recyclerView.setBackgroundColor(color(R.color.bg_black))
        recyclerView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerView.layoutManager = layoutManager
        // The starting layout follows the orientation at construction time, and
        // onConfigurationChanged keeps it current after that.
        lightBoxAdapter = LightBoxAdapter(
                autoPlayType,
                isInitializeMuted,
                if (isLandScape())
                    landscapeLayoutResId
                else
                    portraitLayoutResId,
                this@LightBoxView
        )
        recyclerView.adapter = lightBoxAdapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                // Landscape rows get the base class offsets, which add no spacing.
                if (isLandScape()) {
                    super.getItemOffsets(outRect, view, parent, state)
                    return
                }

                val itemPosition = parent.getChildAdapterPosition(view)
                // Every row except the last gets the fixed dp gap, and the last row gets half its
                // own height unless it is also the first. With three rows, positions 0 and 1 get
                // 16dp and position 2 gets view.height / 2, while a single row gets 16dp.
                if (itemPosition == 0 // first one
                        || itemPosition + 1 != lightBoxAdapter.itemCount /* last one */) {
                    outRect.set(0, 0, 0, ITEM_MARGIN_IN_DP.getDpInt())
                } else {
                    outRect.set(0, 0, 0, view.height / 2)
                }
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val recyclerViewHeight = recyclerView.height

                (firstVisiblePosition..lastVisiblePosition).forEach { visiblePosition ->
                    layoutManager.findViewByPosition(visiblePosition)?.let { itemView ->
                        itemView.findViewById<View?>(com.flurry.android.ymadlite.R.id.fade_overlay)?.run {
                            // Alpha grows with the row's distance from the top of the list and is
                            // capped at 0.9. In a list 1000px tall, a row top at 400 gives 0.4 and
                            // a row top at 950 gives 0.9.
                            alpha = Math.min(itemView.top / recyclerViewHeight.toFloat(), 0.9f)
                        }
                    }
                }
            }
        })

        containerViewGroup.addView(recyclerView)
    }

    fun showControls() {
        getCurrentPlayerView()?.showControls(true)
    }

    fun hideControls() {
        getCurrentPlayerView()?.hideControls()
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun submitList(list: List<MediaItem<*, *, *, *, *, *>>) = lightBoxAdapter.submitList(list)

    fun onConfigurationChanged(newConfig: Configuration) {
        // The position is read before the layout and orientation change, because the visible range
        // differs afterwards.
        val playingPosition = getCurrentPlayingPosition()
        hideControls()
        if (isLandScape(newConfig)) {
            lightBoxAdapter.playerLayoutRes = landscapeLayoutResId
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            // Landscape turns off scrolling in both directions, so the list stays on the row it is
            // scrolled to.
            recyclerView.enableVerticalScrolling(false)
            recyclerView.enableHorizontalScrolling(false)
        } else {
            lightBoxAdapter.playerLayoutRes = portraitLayoutResId
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.enableVerticalScrolling(true)
            recyclerView.enableHorizontalScrolling(false)
        }
        // A full rebind is needed because getItemViewType now returns the new layout, so every row
        // is inflated again.
        lightBoxAdapter.notifyDataSetChanged()
        scrollToPosition(playingPosition)
    }

    /**
     * With no argument, this reads the application's current configuration.
     */
    private fun isLandScape(
        config: Configuration = ContextRegistry.getApplicationContext().resources.configuration
    ) = config.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Returns the first visible row whose player is in a playing state. If there is none, it
     * returns the first completely visible row, or else the first partly visible one.
     */
    fun getCurrentPlayingPosition(): Int {
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        for (i in firstVisibleItem..lastVisibleItem) {
            val child = layoutManager.findViewByPosition(i)
            if (child is PlayerView) {
                val player = child.player
                if (player != null && player.engineState.inPlayingState()) {
                    return i
                }
            }
        }
        val firstVisibleItemCompletely = layoutManager.findFirstCompletelyVisibleItemPosition()
        return if (firstVisibleItemCompletely != RecyclerView.NO_POSITION) {
            firstVisibleItemCompletely
        } else {
            firstVisibleItem
        }
    }

    override fun onMute(isChangeToMute: Boolean, position: Int) {
        // Only a real change in mute state triggers rebinding, and repeated reports of the same
        // state do nothing.
        if (lightBoxAdapter.isInitializeMuted != isChangeToMute) {
            lightBoxAdapter.isInitializeMuted = isChangeToMute
            // The update is posted so that rebinding runs after the player's event callback
            // returns. The row that reported the change is skipped because its player already has
            // that state: with position 2 of 5, rows 0–1 and 3–4 are refreshed and pick up the new
            // isInitializeMuted.
            recyclerView.post {
                lightBoxAdapter.notifyItemRangeChanged(0, position)
                lightBoxAdapter.notifyItemRangeChanged(position + 1, lightBoxAdapter.itemCount - (position + 1))
            }
        }
    }

    /**
     * Returns null when no row is laid out at that position or the row is not a PlayerView.
     */
    private fun getCurrentPlayerView() =
            layoutManager.findViewByPosition(getCurrentPlayingPosition()) as? PlayerView
}
