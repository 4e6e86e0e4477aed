/*
 * Feeds a ViewPager2 one IntlMarketListFragment per market in the given list, in list order, using
 * the host fragment's child fragment manager and view lifecycle.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class IntlMarketFragmentPagerAdapter(
    fragment: Fragment,
    private val intlMarkets: List<IntlMarketFragment.IntlMarket>
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun createFragment(position: Int): Fragment {
        return IntlMarketListFragment
            .newInstance(intlMarkets[position])
    }

    override fun getItemCount(): Int {
        return intlMarkets.size
    }
}
