/*
 * Feeds a RecyclerView from a list of StatsItem values and turns each subclass into one of five
 * row kinds: a label/value stats row, a section title, a static consign header, a consign stats
 * row and an expand/collapse action row. ListAdapter diffs each submitted list with the shared
 * callback. getItemViewType picks the row kind, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder casts the item back and passes it to that holder. The optional onItemClick
 * lambda goes only to stats and action rows, so one callback serves every clickable row.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.qsp.ActionType
import com.yahoo.mobile.client.android.twstock.qsp.StatsItem
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle

/**
 * The click callback takes no position or item, so the caller must decide from its own state what
 * a tap means, for example toggling between expanded and collapsed.
 */
class QspStatsListAdapter(val onItemClick: (() -> Unit)? = null) :
    ListAdapter<StatsItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * The view type constants tie getItemViewType to onCreateViewHolder, and both when blocks must
     * map the same names to the same row kinds.
     */
    companion object {
        const val ITEM_TYPE_STATS = 1
        const val ITEM_TYPE_TITLE = 2
        const val ITEM_TYPE_MULTITITLE = 3
        const val ITEM_TYPE_ROW_STATS = 4
        const val ITEM_TYPE_ACTION = 5

        private val diffCallback = object : DiffUtil.ItemCallback<StatsItem>() {
            // Returning the new item makes every change reported by areContentsTheSame carry a
            // non-empty payload. That sends the rebind through the payload overload of
            // onBindViewHolder, where stats rows skip rewriting their label.
            override fun getChangePayload(oldItem: StatsItem, newItem: StatsItem): Any {
                return newItem
            }

            // A value row keeps its identity while its subclass and type stay the same, so a new
            // price for the same type is treated as an in-place change. Title, multi-title and
            // action rows compare by full equality, so switching an ActionItem from Expand to
            // Collapse counts as one removal plus one insertion. A subclass mismatch yields false
            // because the safe cast gives null.
            override fun areItemsTheSame(oldItem: StatsItem, newItem: StatsItem): Boolean {
                return when (oldItem) {
                    is StatsItem.AmountItem -> (newItem as? StatsItem.AmountItem)?.type == oldItem.type
                    is StatsItem.IntItem -> (newItem as? StatsItem.IntItem)?.type == oldItem.type
                    is StatsItem.PercentageItem -> (newItem as? StatsItem.PercentageItem)?.type == oldItem.type
                    is StatsItem.PriceItem -> (newItem as? StatsItem.PriceItem)?.type == oldItem.type
                    is StatsItem.IntlStatsItem -> (newItem as? StatsItem.IntlStatsItem)?.type == oldItem.type
                    is StatsItem.ConsignStatsItem -> (newItem as? StatsItem.ConsignStatsItem)?.type == oldItem.type
                    is StatsItem.TitleItem -> newItem == oldItem
                    is StatsItem.MultiTitleItem -> newItem == oldItem
                    is StatsItem.ActionItem -> newItem == oldItem
                }
            }

            // Relies on StatsItem equality and is only consulted for pairs that areItemsTheSame
            // already matched.
            override fun areContentsTheSame(oldItem: StatsItem, newItem: StatsItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Five stats subclasses share one layout. ConsignStatsItem gets its own row layout, and
     * MultiTitleItem gets the static consign header.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is StatsItem.AmountItem,
            is StatsItem.PriceItem,
            is StatsItem.IntItem,
            is StatsItem.PercentageItem,
            is StatsItem.IntlStatsItem -> ITEM_TYPE_STATS

            is StatsItem.TitleItem -> ITEM_TYPE_TITLE
            is StatsItem.ActionItem -> ITEM_TYPE_ACTION
            is StatsItem.MultiTitleItem -> ITEM_TYPE_MULTITITLE
            is StatsItem.ConsignStatsItem -> ITEM_TYPE_ROW_STATS
        }
    }

    /**
     * payloads is empty on a first or full bind and non-empty when diffCallback reported a change,
     * so stats rows then rewrite only their value. QspConsignStatsTitleViewHolder matches no
     * branch and is never bound. If the item at position is not the subclass a holder expects, the
     * cast gives null and the row keeps its previous content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder is QspStatsViewHolder) {
            holder.bindView(getItem(position), payloads.isEmpty())
        } else if (holder is QspStatsTitleViewHolder) {
            val statsItem = getItem(position) as? StatsItem.TitleItem ?: return
            holder.bindView(statsItem)
        } else if (holder is QspStatsActionViewHolder) {
            val statsItem = getItem(position) as? StatsItem.ActionItem ?: return
            holder.bindView(statsItem)
        } else if (holder is QspConsignStatsViewHolder) {
            val statsItem = getItem(position) as? StatsItem.ConsignStatsItem ?: return
            holder.bindView(statsItem)
        }
    }

    /**
     * The else branch is reached only for a viewType outside the five constants, and it falls back
     * to a plain stats row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_STATS -> QspStatsViewHolder.create(parent, onItemClick)
            ITEM_TYPE_TITLE -> QspStatsTitleViewHolder.create(parent)
            ITEM_TYPE_ROW_STATS -> QspConsignStatsViewHolder.create(parent)
            ITEM_TYPE_MULTITITLE -> QspConsignStatsTitleViewHolder.create(parent)
            ITEM_TYPE_ACTION -> QspStatsActionViewHolder.create(parent, onItemClick)
            else -> QspStatsViewHolder.create(parent, onItemClick)
        }
    }

    /**
     * Full bind path, where stats rows use the default isLabelChange of true and write both label
     * and value.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is QspStatsViewHolder) {
            holder.bindView(getItem(position))
        } else if (holder is QspStatsTitleViewHolder) {
            val statsItem = getItem(position) as? StatsItem.TitleItem ?: return
            holder.bindView(statsItem)
        } else if (holder is QspStatsActionViewHolder) {
            val statsItem = getItem(position) as? StatsItem.ActionItem ?: return
            holder.bindView(statsItem)
        } else if (holder is QspConsignStatsViewHolder) {
            val statsItem = getItem(position) as? StatsItem.ConsignStatsItem ?: return
            holder.bindView(statsItem)
        }
    }

    /**
     * Row shared by price, percentage, integer, amount and intl stats items, showing one label and
     * one value text.
     */
    class QspStatsViewHolder(itemView: View, val onItemClick: (() -> Unit)?)
        : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup, onItemClick: (() -> Unit)?): QspStatsViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_qsp_stats, parent, false)
                return QspStatsViewHolder(view, onItemClick)
            }
        }

        private val labelTv: TextView = itemView.findViewById(R.id.listitem_qsp_stats_label)
        private val valueTv: TextView = itemView.findViewById(R.id.listitem_qsp_stats_value)


        /**
         * The listener is attached once per holder and only when a callback exists, so rows
         * created without onItemClick get no click listener here.
         */
        init {
            onItemClick?.let {
                itemView.setOnClickListener {
                    onItemClick.invoke()
                }
            }
        }

        /**
         * isLabelChange is false on payload rebinds, where areItemsTheSame has already shown that
         * the type, and so the label, is unchanged. Price and intl items style the value view
         * through bindTextViewWithStyle, while the other three get plain formatted text. Any other
         * subclass, such as ConsignStatsItem, leaves both views untouched.
         */
        fun bindView(qspStats: StatsItem, isLabelChange: Boolean = true) {
            if (qspStats is StatsItem.PriceItem) {
                qspStats.bindTextViewWithStyle(valueTv)
                if (isLabelChange) {
                    labelTv.setText(qspStats.type.label)
                }
            } else if (qspStats is StatsItem.PercentageItem) {
                if (isLabelChange) {
                    labelTv.setText(qspStats.type.label)
                }
                valueTv.text = qspStats.formattedPercentage()
            } else if (qspStats is StatsItem.IntItem) {
                if (isLabelChange) {
                    labelTv.setText(qspStats.type.label)
                }
                valueTv.text = qspStats.formattedCount()
            } else if (qspStats is StatsItem.AmountItem) {
                if (isLabelChange) {
                    labelTv.setText(qspStats.type.label)
                }
                valueTv.text = qspStats.formattedAmount()
            } else if (qspStats is StatsItem.IntlStatsItem) {
                qspStats.bindTextViewWithStyle(valueTv)
                if (isLabelChange) {
                    labelTv.setText(qspStats.type.label)
                }
            }
        }
    }

    /**
     * Section header row showing the title of a TitleItem.
     */
    class QspStatsTitleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): QspStatsTitleViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_qsp_stats_title, parent, false)
                return QspStatsTitleViewHolder(view)
            }
        }

        private val titleTv: TextView = itemView.findViewById(R.id.listitem_qsp_stats_section_title)

        fun bindView(qspStats: StatsItem.TitleItem) {
            titleTv.setText(qspStats.title)
        }
    }

    /**
     * Row that expands or collapses the stats list, with its tap going through the same
     * onItemClick as stats rows.
     */
    class QspStatsActionViewHolder(
        itemView: View,
        val onItemClick: (() -> Unit)?
    ): RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup, onItemClick: (() -> Unit)?): QspStatsActionViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_qsp_action, parent, false)
                return QspStatsActionViewHolder(view, onItemClick)
            }
        }
        private val iconIv: ImageView = itemView.findViewById(R.id.iv_listitem_qsp_stats_action_icon)

        init {
            onItemClick?.let {
                itemView.setOnClickListener {
                    onItemClick.invoke()
                }
            }
        }

        /**
         * Expand shows a downward chevron and Collapse an upward one, so the icon points the way
         * the list will move on tap.
         */
        fun bindView(statsItem: StatsItem.ActionItem) {
            when (statsItem.type) {
                ActionType.Expand -> {
                    iconIv.setImageResource(R.drawable.ic_chevron_down)
                }
                ActionType.Collapse -> {
                    iconIv.setImageResource(R.drawable.ic_chevron_up)
                }
            }
        }
    }

    /**
     * Header above the consign rows. Its layout is fixed, so onBindViewHolder never writes to it.
     */
    class QspConsignStatsTitleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): QspConsignStatsTitleViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_qsp_consign_title, parent, false)
                return QspConsignStatsTitleViewHolder(view)
            }
        }
    }

    /**
     * Row for one ConsignStatsItem, with a label from its type plus volume, count and average
     * taken from consignStats.
     */
    class QspConsignStatsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): QspConsignStatsViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_qsp_consign_stats, parent, false)
                return QspConsignStatsViewHolder(view)
            }
        }
        private val titleTv: TextView = itemView.findViewById(R.id.tv_listitem_qsp_stats_consign_title)
        private val volumeTv: TextView = itemView.findViewById(R.id.tv_listitem_qsp_stats_consign_volume)
        private val countTv: TextView = itemView.findViewById(R.id.tv_listitem_qsp_stats_consign_count)
        private val avgTv: TextView = itemView.findViewById(R.id.tv_listitem_qsp_stats_consign_average)

        /**
         * consignStats may be null, and the null values go straight to StringUtils.toCountStyle
         * and setPriceWithStyle, which decide what to show. The label is rewritten on every bind,
         * including payload rebinds, because this holder ignores payloads.
         */
        fun bindView(statsItem: StatsItem.ConsignStatsItem) {
            titleTv.setText(statsItem.type.label)
            volumeTv.text = StringUtils.toCountStyle(statsItem.consignStats?.volume)
            countTv.text = StringUtils.toCountStyle(statsItem.consignStats?.count)

            avgTv.setPriceWithStyle(
                statsItem.consignStats?.average,
            )
        }
    }
}
