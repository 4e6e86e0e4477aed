/*
 * Shows a list of quote pages in a RecyclerView, each page holding its own inner vertical quote
 * list. setData swaps in every page at once, and each ViewHolder builds its inner QuoteListAdapter
 * a single time, then feeds it new quotes on each bind. A ticker tap travels from the inner
 * adapter through the holder's current page to the optional EventListener, tagged with that page's
 * title.
 */
package com.yahoo.mobile.client.android.twstock.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListAdapter
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.view.YSQuoteListItemView

class QuotePagerAdapter(private val listener: EventListener?) : RecyclerView.Adapter<QuotePagerAdapter.ViewHolder>() {

    private var quotePageDataList: List<QuotePageData> = emptyList()

    override fun getItemCount(): Int = quotePageDataList.size

    /**
     * Replaces the page list without diffing, so notifyDataSetChanged makes every bound page
     * rebind.
     */
    fun setData(data: List<QuotePageData>) {
        quotePageDataList = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(quotePageDataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_viewpager_quote,
            parent,
            false
        )
        return ViewHolder(view, listener)
    }

    interface EventListener {
        fun onClickTicker(pageTitle: String, quoteBasic: QuoteBasic)
    }

    class ViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView =
            itemView.findViewById<RecyclerView>(R.id.rv_item_viewpager_quote)
        private val loader =
            itemView.findViewById<Loader>(R.id.loader)

        /**
         * Holds the page bound last; the ticker callback reads it at tap time, so after recycling
         * a tap reports the title of the page now shown.
         */
        lateinit var item: QuotePageData

        /**
         * Layout manager, divider and adapter are attached once per holder; bind only changes the
         * quotes.
         */
        init {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView.addItemDecoration(DividerDecoration())
            val style = YSQuoteListItemView.DisplayStyle.FixedHeight
            recyclerView.adapter = QuoteListAdapter(
                object : QuoteListAdapter.EventListener {
                    override fun onStarClicked(ysSymbol: YSSymbol) {
                    }

                    override fun onTickerClicked(quoteBasic: QuoteBasic) {
                        listener?.onClickTicker(item.pageTitle, quoteBasic)
                    }
                },
                false,
                style,
            )
            // With no item animator, a resubmitted quote list updates without change animations.
            recyclerView.itemAnimator = null
        }

        fun bind(quotePageData: QuotePageData) {
            item = quotePageData
            val adapter = recyclerView.adapter
            if(adapter is QuoteListAdapter) {
                // Each QuoteBasic becomes a Quote item with false as its second argument, in the
                // same order.
                adapter.submitList(
                    quotePageData.quoteDataList.map {
                        QuoteListItem.Quote(it, false)
                    }
                )
            }
            // The loader stays visible until the page has quotes
            val isEmpty = quotePageData.quoteDataList.isEmpty()
            // Example: a page with zero quotes shows only the loader, while a page with three
            // quotes hides the loader and shows the list.
            loader.visibility = if (isEmpty) View.VISIBLE else View.GONE
            recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }
}
