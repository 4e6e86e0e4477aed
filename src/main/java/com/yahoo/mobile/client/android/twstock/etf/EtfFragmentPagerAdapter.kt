/*
 * Gives ViewPager2 one page per category tab, in the order of the tabs list. A Region category
 * opens a region list fragment and a Rank category a ranking list fragment. Pages are managed by
 * the host fragment's child fragment manager and view lifecycle.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class EtfFragmentPagerAdapter(
    fragment: Fragment,
    private val tabs: List<EtfCategory>,
) : FragmentStateAdapter(
        fragment.childFragmentManager,
        fragment.viewLifecycleOwner.lifecycle,
    ) {

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        val category = tabs[position]
        return when (category.criteria) {
            EtfCategory.Criteria.Region -> EtfRegionListFragment.newInstance(category)
            EtfCategory.Criteria.Rank -> EtfRankingListFragment.newInstance(category)
        }
    }
}
