/*
 * Creates the page fragment for each Tab: the podcast discovery page for Podcast, and a news list
 * for each News tab built from its title and category data source. It is tied to the host's child
 * fragment manager and view lifecycle, so the host's view must already exist.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.twstock.podcast.PodcastDiscoverFragment

class NewsFragmentPagerAdapter(
    fragment: Fragment,
    private val tabs: List<NewsFragment.Tab>
) : FragmentStateAdapter(
    fragment.childFragmentManager,
    fragment.viewLifecycleOwner.lifecycle
) {
    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        // The when covers every subtype of the sealed Tab, so a new Tab kind must add a branch
        // here.
        return when (tab) {
            is NewsFragment.Tab.Podcast -> PodcastDiscoverFragment.newInstance()
            is NewsFragment.Tab.News -> NewsListFragment.newInstance(
                tab.title,
                tab.newsCategory.dataSource
            )
        }
    }
}
