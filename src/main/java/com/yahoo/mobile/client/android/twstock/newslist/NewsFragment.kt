/*
 * Shows a podcast page and a fixed set of news category pages in a ViewPager2 under a TabLayout,
 * and opens on a requested landing tab the first time. The single tabs list feeds both the pager
 * adapter and the tab labels, so position i means the same Tab in both. Tab taps and user swipes
 * are logged as separate tracking events. Reselecting the bottom navigation is passed on to the
 * page on screen. The search menu item logs a tap and asks the hosting activity to launch search.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ReselectToTopHandler
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.NewsCategorySwipe
import com.yahoo.mobile.client.android.twstock.tracking.events.NewsCategoryTap
import com.yahoo.mobile.client.android.twstock.tracking.events.SearchTap
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity

class NewsFragment : StockBaseFragment(), ReselectToTopHandler {

    companion object {
        private const val ARG_LANDING_TAB = "TAB"

        /**
         * The landing tab is stored as a title string and later matched against Tab.title, so it
         * must equal one of the titles in tabs or indexOfFirst yields -1.
         */
        fun newInstance(
            landingTab: String = NewsCategory.BreakingNews.title
        ): NewsFragment {
            return NewsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LANDING_TAB, landingTab)
                }
            }
        }
    }

    /**
     * The title is both the tab label and the key for the landing tab and the tracking events; a
     * News tab takes its title from its category.
     */
    sealed class Tab(val title: String) {
        object Podcast : Tab("Podcast")
        data class News(val newsCategory: NewsCategory) : Tab(newsCategory.title)
    }

    /**
     * Throws IllegalArgumentException with the key as its message if there are no arguments or the
     * value is not a String; it is first read inside the posted landing jump.
     */
    private val landingTab: String by lazy {
        arguments?.get(ARG_LANDING_TAB) as? String ?: throw IllegalArgumentException(
            ARG_LANDING_TAB
        )
    }

    /**
     * Resolved through requireView, so it may only be used while the fragment's view exists.
     */
    private val tabLayout: TabLayout by ViewFinder(
        FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.tl_fragment_news_tabs)
    }

    private val viewPager: ViewPager2 by ViewFinder(
        FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.vp_fragment_news)
    }

    /**
     * The order here fixes the pager positions: Podcast is 0, BreakingNews is 1, and so on through
     * Videos at 10.
     */
    private val tabs = listOfNotNull<Tab>(
        Tab.Podcast,
        Tab.News(NewsCategory.BreakingNews),
        Tab.News(NewsCategory.PortfolioNews),
        Tab.News(NewsCategory.TwMarket),
        Tab.News(NewsCategory.IntlMarket),
        Tab.News(NewsCategory.ContractReporter),
        Tab.News(NewsCategory.Research),
        Tab.News(NewsCategory.PersonalFinance),
        Tab.News(NewsCategory.FundsNews),
        Tab.News(NewsCategory.Column),
        Tab.News(NewsCategory.Videos)
    )

    /**
     * Kept on the fragment instance rather than the view, so when the view is rebuilt the pager is
     * not forced back to the landing tab.
     */
    private var defaultLanded = false

    override val toolbarConfig: ToolbarConfig get() =
        ToolbarConfig.AvatarToolbar(
            title = string(R.string.navigation_title_news)
        )

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_news, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news_list_container, container, false)
    }

    override fun onNavigationReselected() {
        // Relies on FragmentStateAdapter tagging each child "f" plus its item id; the adapter does
        // not override getItemId, so the id is the position.
        val fragment =
            childFragmentManager.findFragmentByTag("f${viewPager.currentItem}") as? ReselectToTopHandler
        fragment?.onNavigationReselected()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_fragment_news_search) {
            Tracker.logEvent(
                SearchTap.create(SearchTap.Section.News)
            )
            // The search tap is already logged before this check, so a detached fragment logs it
            // but still returns false.
            context ?: return false
            (activity as? Navigator)?.execute(
                Navigator.Command.LaunchActivity(
                    SearchActivity.createIntent(),
                    SearchActivity.REQUEST_CODE
                )
            )
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager.reduceDragSensitivity()
        viewPager.adapter = NewsFragmentPagerAdapter(
            fragment = this,
            tabs = tabs
        )
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        tabLayout.background = drawable(R.drawable.bg_tab_toolbar)
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // Labels each tab from the same tabs list the adapter uses, keeping labels and pages
        // aligned by position.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabs[position].title
        }.attach()

        if (!defaultLanded) {
            // The jump is deferred until after this pass, and the runnable bails out if the view
            // was destroyed first. Example: the default landing title BreakingNews gives index 1,
            // set without animation.
            viewPager.post {
                if (this@NewsFragment.view == null) return@post
                viewPager.setCurrentItem(
                    tabs.indexOfFirst { it.title == landingTab },
                    false
                )
                defaultLanded = true
            }
        }
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // DRAGGING followed by SETTLING marks the coming page selection as a user swipe; IDLE
        // clears the mark. A tab tap or setCurrentItem never passes through DRAGGING, so it is not
        // logged as a swipe.
        private var currentState: Int = 0
            set(value) {
                if (field == ViewPager2.SCROLL_STATE_DRAGGING && value == ViewPager2.SCROLL_STATE_SETTLING) {
                    logUserSwipe = true
                } else if (value == ViewPager2.SCROLL_STATE_IDLE) {
                    logUserSwipe = false
                }
                field = value
            }
        private var logUserSwipe = false

        override fun onPageScrollStateChanged(state: Int) {
            currentState = state
        }

        // Logs at most one swipe event per gesture, because the flag is cleared right after use;
        // an out-of-range position logs nothing.
        override fun onPageSelected(position: Int) {
            if (logUserSwipe) {
                tabs.getOrNull(position)?.title?.let {
                    Tracker.logEvent(
                        NewsCategorySwipe.create(it)
                    )
                }
                logUserSwipe = false
            }
        }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Uses the label text, which the mediator set from Tab.title.
            tab?.text?.toString()?.let {
                Tracker.logEvent(
                    NewsCategoryTap.create(it)
                )
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }
}
