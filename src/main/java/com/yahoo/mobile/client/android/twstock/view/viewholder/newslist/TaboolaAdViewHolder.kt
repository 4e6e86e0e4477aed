/*
 * Shows a Taboola stream ad in a list row. create builds a full-width, transparent,
 * square-cornered CardView as the item view. When the optional manager reports an ad for the
 * position, bindView has the manager bind it into the card and then pads the card. Otherwise it
 * registers a request callback with the manager, so the listener is told when that position's ad
 * is fetched. A null manager means no ad is ever bound and no callback is registered.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder.newslist

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.ads.TaboolaStreamAdHelper
import com.yahoo.mobile.client.share.logging.Log

class TaboolaAdViewHolder(
    itemView: View,
    private val taboolaStreamAdManager: TaboolaStreamAdHelper.TaboolaStreamAdManager?,
    private val listener: EventListener?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Receives the position passed back through the request callback that bindView registers with
     * the manager.
     */
    interface EventListener {
        fun onTaboolaStreamAdFetched(position: Int)
    }

    companion object {
        private val TAG = TaboolaAdViewHolder::class.java.simpleName

        fun create(
            parent: ViewGroup,
            taboolaStreamAdManager: TaboolaStreamAdHelper.TaboolaStreamAdManager?,
            listener: EventListener?
        ): TaboolaAdViewHolder {
            val cardView = CardView(parent.context)
            cardView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            cardView.apply {
                setCardBackgroundColor(color(R.color.stock_palette_transparent))
                radius = 0f
            }
            return TaboolaAdViewHolder(
                itemView = cardView,
                taboolaStreamAdManager = taboolaStreamAdManager,
                listener = listener
            )
        }
    }

    private fun isTaboolaStreamAdAvailable(position: Int): Boolean {
        // A null manager gives false here, so bindView takes the callback branch, and that branch
        // then does nothing either.
        val available = taboolaStreamAdManager?.isAdAvailableForPosition(position) == true
        Log.d(TAG, "Taboola stream ad available for position:${position} = $available")
        return available
    }

    private fun setTaboolaRequestCallback(
        position: Int,
        callback: TaboolaStreamAdHelper.TaboolaStreamAdRequestCallback
    ) {
        Log.d(TAG, "Add Taboola stream ad request callback for position :${position}")
        taboolaStreamAdManager?.setTaboolaStreamAdCallback(position, callback)
    }

    fun bindView(position: Int) {
        if (isTaboolaStreamAdAvailable(position)) {
            Log.d(TAG, "data item 's position = ${position}")
            // The cast holds for holders built by create, because CardView is a ViewGroup.
            taboolaStreamAdManager?.bindAdForPosition(itemView as ViewGroup, position)
            (itemView as? CardView)?.setContentPadding(
                getDpInt(20), getDpInt(12), getDpInt(20), getDpInt(12)
            ) // Set the left/top/right/bottom content padding of the card view

            // This is used only for the debug log below, which prints null when the card has no
            // child.
            val firstChild = (itemView as ViewGroup).children.firstOrNull()
            Log.d(TAG, "bindView :${position}, is child view visible:${firstChild?.let { it.visibility == View.VISIBLE }}")
        } else {
            // The anonymous callback forwards the fetched position to listener, so with a null
            // listener the fetch goes unreported.
            setTaboolaRequestCallback(position,
                object : TaboolaStreamAdHelper.TaboolaStreamAdRequestCallback {
                    override fun onTaboolaStreamAdFetched(position: Int) {
                        listener?.onTaboolaStreamAdFetched(position)
                    }
                })

        }
    }

}
