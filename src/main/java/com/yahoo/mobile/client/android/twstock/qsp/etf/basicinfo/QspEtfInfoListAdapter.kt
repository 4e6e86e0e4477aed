/*
 * Shows ETF info rows in a RecyclerView using a single view holder and layout for both row kinds.
 * Binding checks the item's subtype to decide whether the value appears as plain text or as rating
 * stars. Submitted lists are diffed by title for identity and by data-class equality for contents.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R

class QspEtfInfoListAdapter : ListAdapter<EtfInfoListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * viewType is ignored, so every row is created from the same layout whatever its subtype.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        QspEtfBasicInfoTextViewHolder.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is QspEtfBasicInfoTextViewHolder) {
            holder.bindView(getItem(position))
        }
    }

    class QspEtfBasicInfoTextViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val labelTv = itemView.findViewById<TextView>(R.id.listitem_qsp_etf_basic_title)
        private val valueTv = itemView.findViewById<TextView>(R.id.listitem_qsp_etf_basic_value)
        private val dateTv = itemView.findViewById<TextView>(R.id.listitem_qsp_etf_basic_date)
        private var item: EtfInfoListItem? = null

        companion object {
            fun create(parent: ViewGroup): QspEtfBasicInfoTextViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_qsp_etf_basicinfo, parent, false)
                return QspEtfBasicInfoTextViewHolder(view)
            }
        }

        /**
         * The title is set the same way for both subtypes, and only the value and date handling
         * differ.
         */
        fun bindView(item: EtfInfoListItem) {
            this.item = item
            labelTv.text = item.title
            when (item) {
                is EtfInfoListItem.TextItem -> {
                    dateTv.text = item.date
                    valueTv.text = item.value
                    // Visibility is reset on every bind because recycled holders may still show a
                    // previous row's date, and a null or empty date hides the line.
                    dateTv.isVisible = item.date.isNullOrEmpty().not()
                }
                is EtfInfoListItem.RatingItem -> {
                    dateTv.text = item.date
                    dateTv.isVisible = item.date.isNullOrEmpty().not()
                    // The value view gets star images instead of text, and setRatingStar replaces
                    // whatever text was there.
                    valueTv.setRatingStar(item.value)
                }
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<EtfInfoListItem>() {
            override fun areItemsTheSame(
                oldItem: EtfInfoListItem,
                newItem: EtfInfoListItem
            ): Boolean {
                // Titles serve as row identity, so two rows sharing a title are treated as the
                // same item.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: EtfInfoListItem,
                newItem: EtfInfoListItem
            ): Boolean {
                // Data-class equality compares every constructor field, so a changed value or date
                // triggers a rebind.
                return oldItem == newItem
            }
        }
    }
}
