/*
 * Shows the after-market screen as swipeable pages, one per AfterMarketTab, with a tab strip kept
 * in sync. onViewCreated uses the enum's declaration order as the page order and gives the same
 * list to both the pager adapter and the tab mediator, so page positions and tab titles line up.
 * Each page's fragment comes from its tab's fragmentCreateHandler, which the adapter calls on
 * demand.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity
import kotlinx.parcelize.Parcelize

class AfterMarketFragment : StockBaseFragment() {

    /**
     * The lookup calls requireView, so these views may be read only while the fragment's view
     * exists, as in onViewCreated.
     */
    private val tabLayout: TabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_aftermarket_container)
    }
    private val viewPager: ViewPager2 by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_aftermarket_container)
    }

    /**
     * This is a getter, so the title string is resolved again on each access.
     */
    override val toolbarConfig: ToolbarConfig get() =
        ToolbarConfig.IconToolbar(string(R.string.after_market))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_aftermarket_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabs: List<AfterMarketTab> = AfterMarketTab.values().asList()

        viewPager.reduceDragSensitivity()
        viewPager.adapter = PagerAdapter(this, tabs)
        // attach must come after the adapter is set; the mediator reads titles by position from
        // the same list the adapter uses.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabs[position].title
        }.attach()
    }

    companion object {
        val TAG: String = AfterMarketFragment::class.java.simpleName
        fun newInstance() = AfterMarketFragment()
    }

    /**
     * Titles are resolved through string() when the enum class is first initialized, so they stay
     * fixed for the rest of the process.
     */
    @Parcelize
    enum class AfterMarketTab(val title: String, val fragmentCreateHandler: () -> Fragment) : Parcelable {
        InstitutionalInvestors(
            title = string(R.string.aftermarket_institutional_trading),
            fragmentCreateHandler = { MarketInstitutionalInvestorFragment.newInstance() }
        ),
        Foreign(
            title = string(R.string.aftermarket_foreign_investor),
            fragmentCreateHandler = { MarketOverBuySellRankFragment.newInstance(StockGqlConst.InvestorType.Foreign) }
        ),
        InvestmentTrust(
            title = string(R.string.aftermarket_investment_trust),
            fragmentCreateHandler = { MarketOverBuySellRankFragment.newInstance(StockGqlConst.InvestorType.InvestmentTrust) }
        ),
        Dealer(
            title = string(R.string.aftermarket_dealer),
            fragmentCreateHandler = { MarketOverBuySellRankFragment.newInstance(StockGqlConst.InvestorType.Dealer) }
        ),
        MarginBalance(
            title = string(R.string.aftermarket_margin_balance),
            fragmentCreateHandler = { MarketMarginBalanceFragment.newInstance() }
        )
    }

    /**
     * Child fragments are owned by childFragmentManager and follow the view lifecycle. The adapter
     * must therefore be built after the view is created, because viewLifecycleOwner is unavailable
     * before that.
     */
    class PagerAdapter(fragment: Fragment, private val tabs: List<AfterMarketTab>) :
        FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        /**
         * Each call builds a new fragment through the handler; the adapter decides when to call
         * it.
         */
        override fun createFragment(position: Int): Fragment = tabs[position].fragmentCreateHandler.invoke()
        override fun getItemCount(): Int = tabs.size
    }
}
