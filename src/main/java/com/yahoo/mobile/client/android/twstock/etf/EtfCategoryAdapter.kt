/*
 * Shows a RecyclerView list that mixes section headers and ETF category rows. It uses ListAdapter,
 * so submitList diffs the old and new lists off the main thread. Each item reports a viewType,
 * which onCreateViewHolder maps back to the item class to pick a holder. Category taps reach the
 * constructor's listener, which each CategoryViewHolder gets when created.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R

class EtfCategoryAdapter(
    val listener: CategoryViewHolder.EventListener?
) : ListAdapter<EtfCategoryItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Both checks use equals, so an item whose fields change counts as a different item and is
         * animated as a removal plus an insertion.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<EtfCategoryItem>() {
            override fun areItemsTheSame(
                oldItem: EtfCategoryItem,
                newItem: EtfCategoryItem
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: EtfCategoryItem,
                newItem: EtfCategoryItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    interface EventListener : CategoryViewHolder.EventListener

    /**
     * Scans the current list and collects the indexes of Header items; for example [Header,
     * Category, Category, Header] gives [0, 3], and a list without headers gives an empty list.
     */
    fun getHeaderPosition(): List<Int> {
        return mutableListOf<Int>().apply {
            for (i in 0 until itemCount) {
                if (getItem(i) is EtfCategoryItem.Header) {
                    add(i)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is EtfCategoryItem.Header -> {
                (holder as? HeaderViewHolder)?.bindView(item)
            }
            is EtfCategoryItem.Category -> {
                (holder as? CategoryViewHolder)?.bindView(item)
            }
        }
    }

    /**
     * Relies on getClazzFromViewType inverting each item's viewType. Any other class throws
     * IllegalStateException with an empty message.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (EtfCategoryItem.getClazzFromViewType(viewType)) {
            EtfCategoryItem.Header::class.java -> {
                HeaderViewHolder.create(parent)
            }
            EtfCategoryItem.Category::class.java -> {
                CategoryViewHolder.create(parent, listener)
            }
            else -> {
                throw IllegalStateException("")
            }
        }
    }

    class CategoryViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

        interface EventListener {
            fun onCategoryClicked(
                categoryItem: EtfCategoryItem.Category,
                position: Int
            )
        }

        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): CategoryViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.listitem_etf_category, parent, false
                )

                return CategoryViewHolder(view, listener)
            }
        }

        /**
         * This is set only in bindView, so a click before the first bind would throw on the
         * uninitialized property.
         */
        private lateinit var category: EtfCategoryItem.Category
        private val titleTv: TextView

        init {
            // The listener is attached once per holder and reads category and
            // bindingAdapterPosition at click time. It therefore reports whatever is bound now,
            // and the position can be RecyclerView.NO_POSITION while the row is being removed.
            itemView.setOnClickListener {
                listener?.onCategoryClicked(category, bindingAdapterPosition)
            }
            titleTv = itemView.findViewById(R.id.tv_listitem_etf_category_title)
        }

        fun bindView(item: EtfCategoryItem.Category) {
            category = item

            titleTv.text = item.category.name
        }

    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup): HeaderViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.listitem_etf_category_header, parent, false
                )

                return HeaderViewHolder(view)
            }
        }

        /**
         * Sets the title only when the inflated root view is itself a TextView.
         */
        fun bindView(item: EtfCategoryItem.Header) {
            (itemView as? TextView)?.text = item.title
        }

    }

}
