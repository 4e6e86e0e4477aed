/*
 * Shows a home-screen card of ranking quote lists as tabbed, swipeable pages, with a detail icon.
 * Setup happens once in the constructor. The pager height is scaled for the font size, a
 * QuotePagerAdapter is installed and the tabs are tied to the pages. Detail clicks, quote clicks
 * and page changes all go to the optional EventListener. bindView replaces the page data and then
 * moves to the given page.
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
import com.yahoo.mobile.client.android.twstock.home.dataprovider.RankingsDataProvider
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import kotlin.math.max

class RankingViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
    interface EventListener {
        /**
         * User clicked on detail icon to view detail page
         */
        fun onRankingDetailClick()

        /**
         * Notify listeners the selected page has been changed
         */
        fun onRankingPageSelected(index: Int)

        /**
         * User clicked on a quote card to view quote detail
         */
        fun onRankingQuoteClicked(pageTitle: String?, quoteData: QuoteBasic)
    }

    private val detailIv: ImageView = itemView.findViewById(R.id.iv_listitem_home_ranking_detail)
    private val tabLayout: TabLayout = itemView.findViewById(R.id.tl_listitem_home_ranking_tabs)
    private val viewPager: ViewPager2 = itemView.findViewById(R.id.vp_listitem_home_ranking)

    /**
     * Turns a quote tap on any page into onRankingQuoteClicked; nothing happens when the listener
     * is null.
     */
    private val pagerEventListener = object : QuotePagerAdapter.EventListener {
        override fun onClickTicker(pageTitle: String, quoteBasic: QuoteBasic) {
            listener?.onRankingQuoteClicked(pageTitle, quoteBasic)
        }
    }
    private val pagerAdapter = QuotePagerAdapter(pagerEventListener)

    init {
        detailIv.setOnClickListener { listener?.onRankingDetailClick() }

        // Only half of any font growth is applied: fontScale 1.3 gives 1.3 / 2 + 0.5 = 1.15, and
        // any scale at or below 1 gives exactly 1, so the pager never shrinks.
        val rankingPagerFontScale = max(viewPager.resources.configuration.fontScale, 1F) / 2F + 0.5F
        viewPager.layoutParams.height = (viewPager.layoutParams.height * rankingPagerFontScale).toInt()
        viewPager.adapter = pagerAdapter
        // Reports each newly selected page index, whether it comes from a swipe, a tab tap or
        // bindView moving the pager.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                listener?.onRankingPageSelected(position)
            }
        })

        // Titles are looked up in RankingsDataProvider.pageTitles by position, so that list must
        // cover every page the adapter reports.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = RankingsDataProvider.pageTitles[position]
        }.attach()
    }

    fun bindView(item: HomeListItem.Ranking, curPage: Int) {
        pagerAdapter.setData(item.quotePageDataList)
        viewPager.setCurrentItem(curPage)
    }
}
