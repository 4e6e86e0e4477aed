/*
 * Shows a home-screen card of international market quotes as tabbed, swipeable pages, with a
 * detail icon. The constructor wires everything once. It enlarges the pager for large fonts,
 * installs one QuotePagerAdapter and links the tabs to the pager. Ticker and detail clicks go to
 * the optional EventListener, while page changes go to selectPage. bindView only swaps the
 * adapter's data and moves to the requested page, so a recycled holder keeps the same adapter and
 * callbacks.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.home.QuotePagerAdapter
import com.yahoo.mobile.client.android.twstock.home.dataprovider.IntlDataProvider
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import kotlin.math.max

class IntlMarketViewHolder(
    itemView: View,
    listener: EventListener?,
    selectPage: (position: Int) -> Unit
) : RecyclerView.ViewHolder(itemView) {
    interface EventListener {
        /**
         * User clicked on detail icon to view detail page
         */
        fun onIntlMarketPageClicked()

        /**
         * User clicked on a ticker to view quote detail
         */
        fun onIntlTickerClicked(pageTitle: String?, quoteData: QuoteBasic)
    }

    private val detailIv: ImageView = itemView.findViewById(R.id.iv_listitem_home_intl_market_detail)
    private val tabLayout: TabLayout = itemView.findViewById(R.id.tl_listitem_home_intl_market_tabs)
    private val viewPager: ViewPager2 = itemView.findViewById(R.id.vp_listitem_home_intl_market)

    /**
     * Passes ticker taps from any page straight to the outer listener; when that listener is null,
     * taps are dropped.
     */
    private val pagerEventListener = object : QuotePagerAdapter.EventListener {
        override fun onClickTicker(pageTitle: String, quoteBasic: QuoteBasic) {
            listener?.onIntlTickerClicked(pageTitle, quoteBasic)
        }
    }
    private val pagerAdapter = QuotePagerAdapter(pagerEventListener)

    init {
        detailIv.setOnClickListener { listener?.onIntlMarketPageClicked() }

        // The scale is never below 1, so the pager grows with larger system fonts but keeps its
        // layout height for smaller ones; e.g. fontScale 1.3 on a 200 px height gives 260 px.
        val intlPagerFontScale = max(viewPager.resources.configuration.fontScale, 1F)
        viewPager.layoutParams.height = (viewPager.layoutParams.height * intlPagerFontScale).toInt()
        viewPager.adapter = pagerAdapter

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectPage.invoke(position)
            }
        })

        // Tab titles are looked up in IntlDataProvider.pageTitles by position, so that list needs
        // an entry for every page the adapter reports.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = IntlDataProvider.pageTitles[position]
        }.attach()
    }

    fun bindView(item: HomeListItem.Intl, curPage: Int) {
        pagerAdapter.setData(item.quotePageDataList)
        // This runs after setData so curPage is checked against the new page count, since
        // ViewPager2 clamps the index into that range.
        viewPager.setCurrentItem(curPage)
    }
}
