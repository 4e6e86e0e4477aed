/*
 * Hosts the TSE or OTC rankings: one tab a ranking type of the chosen exchange, each page a
 * RankingListFragment. The selected tab is kept in RankingViewModel.
 */
package com.yahoo.mobile.client.android.twstock.rankings

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.Exchange
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.RankingFilter
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.RankingSortBy
import kotlinx.parcelize.Parcelize

/**
 * Implements PagerBottomAdsManager.Provider by exposing adsManager.
 */
class RankingsFragment : StockBaseFragment(), PagerBottomAdsManager.Provider {

    /**
     * Lazy, so the ads manager and its fetcher are built on first access, once per fragment
     * instance.
     */
    override val adsManager: PagerBottomAdsManager by lazy { PagerBottomAdsManager(YmadFetcher("twstockandroid-v2portfolio-adunit")) }

    /**
     * The exchange to show; its constant names must equal Exchange names, since rankingTypes
     * matches on name.
     */
    enum class RankingsType(val titleResId: Int) {
        TAI(R.string.more_item_title_tse_ranking),
        TWO(R.string.more_item_title_otc_ranking)
    }

    /**
     * Parcelable so a ranking type can be placed in a Bundle.
     */
    @Parcelize
    enum class RankingType(
        val exchange: Exchange,
        val sortBy: RankingSortBy,
        val filter: RankingFilter? = null
    ) : Parcelable {
        /**
         * Within each exchange, declaration order is tab order and must follow tabTitleResIds.
         */
        TaiVolume(Exchange.TAI, RankingSortBy.Volume),
        TaiPrice(Exchange.TAI, RankingSortBy.Price),
        TaiChangePercent(Exchange.TAI, RankingSortBy.ChangePercent),
        TaiChangePercentRev(Exchange.TAI, RankingSortBy.ChangePercentRev),
        /**
         * The five-day-high tab sorts by change percent with a filter; the other types leave
         * filter null.
         */
        TaiFiveDayHigh(Exchange.TAI, RankingSortBy.ChangePercent, RankingFilter.FiveDayHigh),
        TwoVolume(Exchange.TWO, RankingSortBy.Volume),
        TwoPrice(Exchange.TWO, RankingSortBy.Price),
        TwoChangePercent(Exchange.TWO, RankingSortBy.ChangePercent),
        TwoChangePercentRev(Exchange.TWO, RankingSortBy.ChangePercentRev),
        TwoFiveDayHigh(Exchange.TWO, RankingSortBy.ChangePercent, RankingFilter.FiveDayHigh)
    }

    companion object {
        private const val ARG_RANKINGS_TYPE = "ARG_RANKINGS_TYPE"

        /**
         * Indexed by tab position; each exchange's types must follow this order and number at most
         * five, or the lookup in the mediator goes out of range.
         */
        private val tabTitleResIds = listOf(
            R.string.rankings_tab_volume,
            R.string.rankings_tab_price,
            R.string.rankings_tab_change_up,
            R.string.rankings_tab_change_down,
            R.string.rankings_tab_five_day_high
        )

        /**
         * Enums are Serializable, so putSerializable can store the type that rankingsType reads
         * back.
         */
        fun newInstance(rankingsType: RankingsType): RankingsFragment = RankingsFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_RANKINGS_TYPE, rankingsType) }
        }
    }

    /**
     * Lazy, so the argument is read on first use, which must come after newInstance has set it.
     */
    private val rankingsType: RankingsType by lazy(
        RankingsFragmentExtraRequiredLookup<RankingsType>(this, ARG_RANKINGS_TYPE, null)
    )
    /**
     * Looked up on every access, so it is only usable while the view exists.
     */
    private val tabLayout: TabLayout
        get() = RankingsFragmentViewLookup1(this, R.id.tl_fragment_rankings).invoke() as TabLayout
    private val viewPager: ViewPager2
        get() = RankingsFragmentViewLookup2(this, R.id.vp_fragment_rankings).invoke() as ViewPager2

    /**
     * Scoped to this fragment, so the selected tab survives the view being rebuilt.
     */
    private val viewModel: RankingViewModel by viewModels()

    /** The ranking types of this exchange, in tab order. */
    private val rankingTypes: List<RankingType>
        get() = RankingType.entries.filter { it.exchange.name == rankingsType.name }

    /**
     * Title text comes from the chosen exchange, for example more_item_title_tse_ranking for TAI.
     */
    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(string(rankingsType.titleResId))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_rankings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taken once so the item count and createFragment use the same list; for TAI it holds the
        // five Tai types in declaration order.
        val types = rankingTypes
        // childFragmentManager and the view lifecycle tie the page fragments to this fragment and
        // end the adapter with its view.
        viewPager.adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
            override fun getItemCount(): Int = types.size

            // Example: for TWO, position 2 gives TwoChangePercent.
            override fun createFragment(position: Int): Fragment = RankingListFragment.newInstance(types[position])
        }
        // Attached after the adapter is set, because the mediator reads the adapter on attach;
        // position 4, for example, gets rankings_tab_five_day_high.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = string(tabTitleResIds[position])
        }.attach()
        // Restores the stored tab without animation, before the callback exists, so restoring does
        // not write back into the view model.
        viewPager.setCurrentItem(viewModel.segmentIndex.value, false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Each selection, by swipe or by tab tap, is stored so the next view starts on the
                // same tab.
                viewModel.selectTab(position)
            }
        })
    }
}
