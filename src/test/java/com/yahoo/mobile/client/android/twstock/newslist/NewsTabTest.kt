/*
 * Builds a bare activity, adds the News tab fragment opened at the TwMarket title, and checks that
 * the tab strip selects that title and that the page it hosts fills with news.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.news
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The News tab opens at its landing category, whose page lists that category's stream. */
@RunWith(RobolectricTestRunner::class)
class NewsTabTest {

    @Test
    fun theNewsTabOpensAtTheLandingCategoryWhosePageListsItsStream() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The title passed here is also the text the selected tab is compared against below.
        val newsTab = NewsFragment.newInstance(NewsCategory.TwMarket.title)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, newsTab).commitNow()

        val tabs = newsTab.requireView().findViewById<TabLayout>(R.id.tl_fragment_news_tabs)
        // The page is awaited in the tab's child fragment manager, not the activity's.
        val page = BackendTestSupport.await<NewsListFragment>(newsTab.childFragmentManager)
        assertEquals(NewsCategory.TwMarket.title, tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        awaitTrue { page.news().isNotEmpty() }
    }

}
