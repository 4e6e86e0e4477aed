/*
 * Shows one TutorialViewHolder page per Tutorial in items. Each holder is inflated from
 * TutorialViewHolder.layoutRes without attaching it to the parent. The holder is then bound to the
 * item at its position.
 */
package com.yahoo.mobile.client.android.twstock

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial
import com.yahoo.mobile.client.android.twstock.view.viewholder.TutorialViewHolder

class TutorialPagerAdapter(val items: List<Tutorial>) : RecyclerView.Adapter<TutorialViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        holder.bindView(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder =
        TutorialViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(TutorialViewHolder.layoutRes, parent, false)
        )
}
