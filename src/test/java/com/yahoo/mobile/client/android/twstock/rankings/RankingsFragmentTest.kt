/*
 * Hosts RankingsFragment for the TWO rankings type in a bare FragmentActivity under Robolectric.
 * It checks that the TabLayout and the ViewPager2 each offer one page per RankingType whose
 * exchange is TWO. It then checks that moving the pager to index 2 moves both the selected tab and
 * the RankingViewModel's segmentIndex.
 */
package com.yahoo.mobile.client.android.twstock.rankings

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RankingsFragmentTest {

    @Test
    fun otcRankingsShowOneTabPerOtcRankingAndKeepTheChosenTab() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RankingsFragment.newInstance(RankingsFragment.RankingsType.TWO)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs the main looper's posted work, so the tabs and the pager adapter are set up before
        // they are read.
        ShadowLooper.idleMainLooper()

        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tl_fragment_rankings)
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.vp_fragment_rankings)
        // The expected count comes from the enum itself, so adding a TWO ranking type does not
        // break the test.
        val otcTypes = RankingsFragment.RankingType.entries.filter { it.exchange == StockGqlConst.Exchange.TWO }
        assertEquals(otcTypes.size, tabs.tabCount)
        assertEquals(otcTypes.size, pager.adapter?.itemCount)

        // smoothScroll false jumps straight to page 2; idling again lets the page-change listeners
        // update the tabs and the view model.
        pager.setCurrentItem(2, false)
        ShadowLooper.idleMainLooper()
        assertEquals(2, tabs.selectedTabPosition)
        // ViewModelProvider with the fragment as owner gives back the instance already stored for
        // that owner, so this reads the fragment's own view model.
        assertEquals(2, ViewModelProvider(fragment)[RankingViewModel::class.java].segmentIndex.value)
    }
}
