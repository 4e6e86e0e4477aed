/*
 * Shows a fixed list of DiscoverPlayRecordUIModel items, each bound to a
 * DiscoverPlayRecordViewHolder that reports to one shared event handler.
 */
package com.valsatec.android.podcast.ui.discover.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordUIModel
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverPlayRecordViewHolder

/**
 * The list is fixed at construction; no method here replaces it or notifies RecyclerView of
 * changes.
 */
class DiscoverPlayRecordAdapter(val data: List<DiscoverPlayRecordUIModel>,
                                val eventHandler: DiscoverPlayRecordViewHolder.EventHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The cast holds because onCreateViewHolder returns only DiscoverPlayRecordViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DiscoverPlayRecordViewHolder).bindData(data[position])
    }

    /**
     * Inflates the same pct_ui_discover_item_channel layout as DiscoverChannelAdapter; only the
     * holder wrapped around it differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DiscoverPlayRecordViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_channel, parent, false), eventHandler)
    }
}
