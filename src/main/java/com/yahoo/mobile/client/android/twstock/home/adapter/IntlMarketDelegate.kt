/*
 * Adapter delegate for the home list's international market row. The holder it creates reports
 * position changes through a callback that stores them in curPage. Each bind passes curPage back,
 * so a rebound row opens at the last reported position.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R

class IntlMarketDelegate(val listener: EvenetListener?) : HomeAdapter.TypedDelegate<HomeListItem.Intl> {
    /**
     * Shared by every holder this delegate creates, and it starts at 0.
     */
    private var curPage: Int = 0

    interface EvenetListener : IntlMarketViewHolder.EventListener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return IntlMarketViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.listitem_home_intl_market,
                parent,
                false
            ), listener
        ) { pos -> curPage = pos }
    }

    override fun onBindViewHolder(item: HomeListItem.Intl, holder: RecyclerView.ViewHolder) {
        (holder as? IntlMarketViewHolder)?.bindView(item, curPage)
    }
}
