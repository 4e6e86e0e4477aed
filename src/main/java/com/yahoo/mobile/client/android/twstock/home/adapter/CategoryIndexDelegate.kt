/*
 * Adapter delegate for the home list's index rows. It inflates the category-indices row layout
 * into a CategoryIndexViewHolder wired to the given listener, and it binds HomeListItem.Indices
 * items to that holder.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R

class CategoryIndexDelegate(val listener: EventListener) : HomeAdapter.TypedDelegate<HomeListItem.Indices> {


    interface EventListener : CategoryIndexViewHolder.EventListener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return CategoryIndexViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.listitem_home_cateindices,
                parent,
                false
            ), listener
        )
    }

    /**
     * Because of the safe cast, a holder of any other type is skipped without error.
     */
    override fun onBindViewHolder(item: HomeListItem.Indices, holder: RecyclerView.ViewHolder) {
        (holder as? CategoryIndexViewHolder)?.bindView(item)
    }
}
