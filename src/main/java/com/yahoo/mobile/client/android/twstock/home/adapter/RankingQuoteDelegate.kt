/*
 * Supplies the home list's ranking row: a view holder hosting a ViewPager2 of quote pages, linked
 * to a TabLayout whose tab titles come from RankingsDataProvider.pageTitles. Ticker clicks from
 * the pager adapter, taps on the detail icon and page changes are each forwarded to the optional
 * EventListener. onBindViewHolder does nothing, so the caller must push data through bindView,
 * which loads the pages and then selects the current one. The pager's height is enlarged once in
 * init according to the system font scale.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.home.QuotePagerAdapter
import com.yahoo.mobile.client.android.twstock.home.dataprovider.RankingsDataProvider
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

class RankingQuoteDelegate(
    val listener: EventListener?
) : HomeAdapter.TypedDelegate<HomeListItem.Ranking> {

    interface EventListener : RankingViewHolder.EventListener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.listitem_home_ranking, parent, false)
        return RankingViewHolder(view, listener)
    }

    /**
     * Left empty; page data and the selected page reach the holder only through
     * RankingViewHolder.bindView.
     */
    override fun onBindViewHolder(item: HomeListItem.Ranking, holder: RecyclerView.ViewHolder) { }

    class RankingViewHolder(
        itemView: View,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(itemView) {

        interface EventListener {
            fun onRankingQuoteClicked(pageTitle: String?, quoteData: QuoteBasic)
            fun onRankingDetailClick()
            fun onRankingPageSelected(index: Int)
        }

        private val detailIv: ImageView = itemView.findViewById(R.id.iv_listitem_home_ranking_detail)
        private val tabLayout: TabLayout = itemView.findViewById(R.id.tl_listitem_home_ranking_tabs)
        private val viewPager: ViewPager2 = itemView.findViewById(R.id.vp_listitem_home_ranking)

        /**
         * Adapts the pager adapter's ticker click to the outer listener, passing the page title
         * along with the quote.
         */
        private val pagerEventListener = object : QuotePagerAdapter.EventListener {
            override fun onClickTicker(pageTitle: String, quoteBasic: QuoteBasic) {
                listener?.onRankingQuoteClicked(pageTitle, quoteBasic)
            }
        }

        private val pagerAdapter = QuotePagerAdapter(pagerEventListener)

        init {
            detailIv.setOnClickListener {
                listener?.onRankingDetailClick()
            }

            // Scale the pager height by half of the extra font scale;
            // a fontScale below 1f is treated as 1f.
            val fontScale = viewPager.resources.configuration.fontScale
            val positiveFontScale = maxOf(fontScale, 1f)
            // Example: with fontScale 1.3, a 200px height becomes (1 + 1.3) * 0.5 * 200 = 230px;
            // with 0.85 the factor is 1 and the height stays 200px.
            viewPager.layoutParams.height = ((1 + positiveFontScale) * 0.5f * viewPager.layoutParams.height).toInt()

            viewPager.adapter = pagerAdapter
            // Fires for user swipes and also for page changes made by bindView's setCurrentItem.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    listener?.onRankingPageSelected(position)
                }
            })
            // Tab titles are looked up by position, so pageTitles needs an entry for every page
            // the adapter reports.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = RankingsDataProvider.pageTitles[position]
            }.attach()
        }
        fun bindView(item: HomeListItem.Ranking, curPage: Int) {
            // Pages are loaded before the page is selected, so the requested index can exist when
            // setCurrentItem runs.
            pagerAdapter.setData(item.quotePageDataList)
            viewPager.setCurrentItem(curPage)
        }
    }
}
