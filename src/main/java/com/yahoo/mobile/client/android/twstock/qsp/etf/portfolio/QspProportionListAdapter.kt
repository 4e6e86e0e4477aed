/*
 * Displays a mixed list of section titles and labelled percentages, where each percentage row gets
 * a legend icon tinted with a theme color attribute chosen by its position. Each item class maps
 * to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder resolves the
 * color and binds the item. A shared predicate lets callers pick out percentage rows by view type
 * while skipping adapter position 5.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.portfolio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.util.tint
import com.yahoo.mobile.client.android.twstock.view.YSFormatTextView

/**
 * Shows percentage items and title items.
 * Legends of percentage items are tinted with the color attributes in [colors].
 */
class QspProportionListAdapter(
    var colors: List<Int>
) : ListAdapter<EtfPortfolio.ProportionListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * This is the last usable index in colors. It is -1 when colors is empty, and the coerceIn
     * calls below then throw, so colors must not be empty when rows are bound.
     */
    private val maxColorIndex
        get() = colors.size.minus(1)

    override fun getItemViewType(position: Int): Int {
        // Each item class maps to its own view type, and onCreateViewHolder uses these values to
        // pick a holder.
        return when (getItem(position)) {
            is EtfPortfolio.ProportionListItem.PercentageItem -> ITEM_TYPE_PROPORTION
            is EtfPortfolio.ProportionListItem.TitleItem -> ITEM_TYPE_TITLE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If a holder's kind doesn't match the item at this position, the safe casts below return
        // early and leave it unbound.
        if (holder is QspEtfProportionViewHolder) {
            val item = getItem(position) as? EtfPortfolio.ProportionListItem.PercentageItem ?: return

            // For example, with seven items, position 0 gives -1 and is clamped to index 0,
            // position 3 uses index 2, and positions past the end of colors reuse the last color.
            // With five or fewer items, position 3 maps straight to index 3.
            val colorPosition = if (itemCount > 5) {
                // with more than five items, colors are taken one position back
                (position - 1).coerceIn(0, maxColorIndex)
            } else {
                position.coerceIn(0, maxColorIndex)
            }
            // Each entry in colors is an attribute, resolved through the row's context so the tint
            // follows that context's theme.
            @ColorInt val color = holder.itemView.context.getStyledAttrs().getColor(colors[colorPosition])
            holder.bindView(item, color)
        } else if (holder is QspEtfTitleViewHolder) {
            val item = getItem(position) as? EtfPortfolio.ProportionListItem.TitleItem ?: return
            holder.bindView(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any unknown view type falls back to the percentage row.
        return when (viewType) {
            ITEM_TYPE_PROPORTION -> QspEtfProportionViewHolder.create(parent)
            ITEM_TYPE_TITLE -> QspEtfTitleViewHolder.create(parent)
            else -> QspEtfProportionViewHolder.create(parent)
        }
    }

    class QspEtfProportionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val labelTv: TextView = itemView.findViewById(R.id.listitem_qsp_etf_sector_label)
        private val percentageTv: YSFormatTextView = itemView.findViewById(R.id.listitem_qsp_etf_sector_percentage)

        private val legendIv: ImageView = itemView.findViewById<ImageView>(R.id.listitem_qsp_etf_sector_list_legend_icon)

        fun bindView(sectorItem: EtfPortfolio.ProportionListItem.PercentageItem, @ColorInt colorInt: Int?) {
            labelTv.text = sectorItem.label
            percentageTv.value = sectorItem.percentage.div(100)
            // A null color leaves the icon's drawable untouched, but onBindViewHolder always
            // passes a resolved color.
            colorInt?.let { colorInt -> legendIv.drawable.tint(colorInt) }
        }

        companion object {
            fun create(parent: ViewGroup): QspEtfProportionViewHolder {
                return QspEtfProportionViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_qsp_etf_sector, parent, false)
                )
            }
        }
    }

    class QspEtfTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTv: TextView = itemView.findViewById(R.id.listitem_qsp_etf_portfolio_list_title)

        fun bindView(sectorItem: EtfPortfolio.ProportionListItem.TitleItem) {
            titleTv.text = sectorItem.title
        }

        companion object {
            fun create(parent: ViewGroup): QspEtfTitleViewHolder {
                return QspEtfTitleViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_qsp_etf_portfolio_list_title, parent, false)
                )
            }
        }
    }

    companion object {
        /**
         * These view type ids are returned by getItemViewType and checked by
         * proportionOnlyPredicate.
         */
        const val ITEM_TYPE_PROPORTION = 1
        const val ITEM_TYPE_TITLE = 2

        private val diffCallback = object : DiffUtil.ItemCallback<EtfPortfolio.ProportionListItem>() {
            override fun areItemsTheSame(
                oldItem: EtfPortfolio.ProportionListItem,
                newItem: EtfPortfolio.ProportionListItem
            ): Boolean {
                // Percentage rows match by label and title rows match by title. The safe cast to
                // the old item's kind keeps a row of the other kind from matching on the same
                // text.
                return when (oldItem) {
                    is EtfPortfolio.ProportionListItem.PercentageItem -> {
                        (newItem as? EtfPortfolio.ProportionListItem.PercentageItem)?.label ==
                                oldItem.label
                    }
                    is EtfPortfolio.ProportionListItem.TitleItem -> {
                        (newItem as? EtfPortfolio.ProportionListItem.TitleItem)?.title ==
                                oldItem.title
                    }
                }
            }

            override fun areContentsTheSame(
                oldItem: EtfPortfolio.ProportionListItem,
                newItem: EtfPortfolio.ProportionListItem
            ): Boolean {
                // Full equality decides whether a matched row needs rebinding.
                return oldItem == newItem
            }
        }

        // matches proportion items, except the one at adapter position 5
        val proportionOnlyPredicate: (View, RecyclerView) -> Boolean = predicate@{ view, recyclerView ->
            val position = recyclerView.getChildAdapterPosition(view)

            // Adapter position 5 is excluded even when it holds a percentage row.
            if (position == 5) return@predicate false

            // With no adapter attached, the predicate matches nothing.
            val recyclerViewAdapter = recyclerView.adapter ?: return@predicate false
            return@predicate recyclerViewAdapter.getItemViewType(position) == ITEM_TYPE_PROPORTION
        }
    }
}
