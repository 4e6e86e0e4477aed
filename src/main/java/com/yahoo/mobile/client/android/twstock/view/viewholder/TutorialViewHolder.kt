/*
 * Binds a Tutorial item, an optional image with a title and description, to a row inflated from
 * layoutRes by the adapter.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial

class TutorialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: Tutorial) {
        // With no drawable the image is set to GONE, so the text takes its space and a recycled
        // row shows no stale picture.
        item.drawableRes?.let {
            imageIv.visibility = View.VISIBLE
            imageIv.setImageResource(it)
        } ?: run {
            imageIv.visibility = View.GONE
        }
        titleTv.text = item.title
        descTv.text = item.desc
    }

    private
    val imageIv = itemView.findViewById<ImageView>(R.id.iv_listitem_tutorial)

    private
    val titleTv = itemView.findViewById<TextView>(R.id.tv_listitem_tutorial_title)

    private
    val descTv = itemView.findViewById<TextView>(R.id.tv_listitem_tutorial_desc)

    companion object {

        // Layout the adapter must inflate for this holder, since the view lookups below expect its
        // ids.
        @LayoutRes
        val layoutRes = R.layout.listitem_tutorial
    }
}
