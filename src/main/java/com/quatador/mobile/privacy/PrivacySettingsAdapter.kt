/*
 * Shows privacy links as list rows, each with a label, an optional remote icon at the end and a
 * tinted next icon. getView reuses the holder kept in the row's tag and rebinds it through
 * setData, and refresh swaps in a new list and redraws the rows. setData cancels the holder's
 * previous icon load, starts a new one with Glide and scales the result to the label's line
 * height.
 */
package com.quatador.mobile.privacy

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.quatador.mobile.privacy.PrivacyLinksData.PrivacyLinkItem
import com.quatador.mobile.privacy.links.R
import com.quatador.mobile.privacy.links.databinding.PrivacyLinkViewBinding

internal class PrivacySettingsAdapter(links: List<PrivacyLinkItem>) : BaseAdapter() {
    /**
     * The links are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until refresh.
     */
    private var links: MutableList<PrivacyLinkItem> = links.toMutableList()
    override fun getCount(): Int {
        return links.size
    }

    override fun getItem(position: Int): PrivacyLinkItem {
        return links[position]
    }

    /**
     * Ids are positions, so an id does not stay with its item across refresh.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        val viewHolder: PrivacyLinkViewHolder
        if (recycledView == null) {
            val binding = PrivacyLinkViewBinding.inflate(LayoutInflater.from(parent.context))
            viewHolder = PrivacyLinkViewHolder(binding)
            // The holder is kept in the root's tag so a recycled row can skip inflating.
            viewHolder.let { binding.root.tag = it }
        } else if (recycledView.tag is PrivacyLinkViewHolder) {
            viewHolder = recycledView.tag as PrivacyLinkViewHolder
        } else {
            val binding = PrivacyLinkViewBinding.inflate(LayoutInflater.from(parent.context))
            viewHolder = PrivacyLinkViewHolder(binding)
            viewHolder.let { recycledView.tag = it }
        }
        viewHolder.setData(getItem(position))
        return viewHolder.binding.root
    }

    fun refresh(list: List<PrivacyLinkItem>) {
        this.links = list.toMutableList()
        notifyDataSetChanged()
    }

    inner class PrivacyLinkViewHolder(val binding: PrivacyLinkViewBinding) {
        private var iconTarget: CustomTarget<Drawable?>? = null

        fun setData(privacySettingsLink: PrivacyLinkItem) {
            binding.privacyLinkLabel.text = privacySettingsLink.label
            val label = binding.privacyLinkLabel
            // Clearing the previous load stops an icon still loading for the row's earlier item
            // from landing on it after reuse. Removing the drawables below also leaves an item
            // without iconUrl with no icon.
            iconTarget?.let { Glide.with(label.context).clear(it) }
            iconTarget = null
            label.setCompoundDrawablesRelative(null, null, null, null)
            val iconUrl = privacySettingsLink.iconUrl
            // The icon loads at its source size, and onResourceReady scales it to the text height.
            iconUrl?.let { url ->
                iconTarget = Glide.with(label.context).load(url).apply(
                    RequestOptions().fitCenter()
                ).into(object : CustomTarget<Drawable?>(
                    Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL
                ) {
                    override fun onResourceReady(
                        icon: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        // Scales the icon to the label's line height while keeping its aspect
                        // ratio; for example, line height 48 and a 120 by 96 icon give ratio 0.5
                        // and bounds of 60 by 48. Bounds must be set because
                        // setCompoundDrawablesRelative draws the drawable at the bounds it is
                        // given.
                        val ratio = label.lineHeight / icon.intrinsicHeight.toFloat()
                        val dWidth = (icon.intrinsicWidth * ratio).toInt()
                        val dHeight = (icon.intrinsicHeight * ratio).toInt()
                        icon.setBounds(0, 0, dWidth, dHeight)
                        // Relative placement keeps the icon at the end in both LTR and RTL
                        label.setCompoundDrawablesRelative(null, null, icon, null)
                        label.compoundDrawablePadding =
                            label.resources.getDimensionPixelSize(R.dimen.privacy_link_icon_padding)
                    }

                    override fun onLoadCleared(icon: Drawable?) {
                    }
                })
            }

            // Tints the next icon with the label's current text color so the two match.
            binding.privacyLinkNextIcon.setColorFilter(binding.privacyLinkLabel.currentTextColor)
        }
    }
}
