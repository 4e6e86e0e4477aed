/*
 * Feeds a ViewPager2 one SectorsGridFragment per tab provider. Pages are owned by the host
 * fragment's child fragment manager and bound to its view lifecycle.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SectorsPagerAdapter(
    fragment: Fragment,
    private val tabs: List<SectorTabProvider>
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun createFragment(
        position: Int
    ): Fragment {
        val sectorTabProvider = tabs[position]
        // Only RootSector and Label providers are supported; any other type throws
        // IllegalStateException when its page is created.
        return when (sectorTabProvider) {
            is RootSector -> SectorsGridFragment.newInstance(sectorTabProvider)
            is Label -> SectorsGridFragment.newInstance(sectorTabProvider)
            else -> throw IllegalStateException("sectorTabProvider not support")
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }
}
