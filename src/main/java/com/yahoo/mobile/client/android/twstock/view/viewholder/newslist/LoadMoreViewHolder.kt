/*
 * Gives the news list a loading row with no data to bind. It is inflated from the shared loader
 * layout and given a fixed height.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder.newslist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import android.view.View

class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): LoadMoreViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.loader, parent, false)
                .apply {
                    // The height is forced to 116 dp, whatever the layout sets. Layout params
                    // exist here because inflate was given the parent.
                    layoutParams.height = 116.dp.toInt()
                }
                .run { LoadMoreViewHolder(this) }
    }
}
