/*
 * Builds a tabbed pager from a selected category and a category list passed as fragment arguments,
 * opens it on the selected category and logs a screen view for each page shown. The landing page
 * is chosen in a task posted after view creation, and page selections are logged only after that.
 * The page-change callback is registered in onResume and removed in onPause, and a return from a
 * pause logs the current page again. The toolbar title depends only on the selected category's
 * criteria.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.EtfListPStCat
import com.yahoo.mobile.client.android.twstock.tracking.events.EtfListScreenView
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity
import java.util.ArrayList

/**
 * [EtfCategoryPagerFragment] hosts a pager with one page per ETF category of the given list.
 */
class EtfCategoryPagerFragment : StockBaseFragment(), PagerBottomAdsManager.Provider {

    companion object {
        private const val ARG_SELECTED_CATEGORY = "selectedCategory"
        private const val ARG_CATEGORY_LIST = "categoryList"

        fun newInstance(
            category: EtfCategory,
            categoryList: List<EtfCategory>
        ) = EtfCategoryPagerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_SELECTED_CATEGORY, category)
                // The list is copied into an ArrayList because the Bundle setter for parcelable
                // lists takes that type.
                putParcelableArrayList(ARG_CATEGORY_LIST, ArrayList(categoryList))
            }
        }
    }

    private val category: EtfCategory by lazy {
        // Throws IllegalArgumentException naming the key when the argument is missing or of
        // another type.
        arguments?.get(ARG_SELECTED_CATEGORY) as? EtfCategory ?: throw IllegalArgumentException(ARG_SELECTED_CATEGORY)
    }

    private val categoryList: List<EtfCategory> by lazy {
        arguments?.get(ARG_CATEGORY_LIST) as? List<EtfCategory>
            ?: throw IllegalArgumentException(ARG_CATEGORY_LIST)
    }

    private val tabLayout: TabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_etf_container)
    }
    private val viewPager: ViewPager2 by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_etf_container)
    }

    // used to filter out dummy onPageSelected() before Etf Page sets up
    private var isLandingPageSet = false
    /**
     * Set in onPause and cleared in onDestroyView, so only a resume that follows a pause of the
     * same view logs again.
     */
    private var isResumeFromPause = false


    private val onPageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (isLandingPageSet) {
                    logScreen(position)
                }
            }
        }

    override val adsManager: PagerBottomAdsManager by lazy {
        PagerBottomAdsManager(YmadFetcher("YOUR_AD_UNIT_ID"))
    }

    /**
     * Runs the base screen logging, then logs a category-specific event: Region gives TwRegion and
     * Rank gives TwRank, each with the category id.
     */
    private fun logScreen(position: Int) {
        super.logScreen()
        val category = categoryList[position]
        when (category.criteria) {
            EtfCategory.Criteria.Region -> Tracker.logScreenView(EtfListScreenView.create(EtfListPStCat.TwRegion(category.id)))
            EtfCategory.Criteria.Rank -> Tracker.logScreenView(EtfListScreenView.create(EtfListPStCat.TwRank(category.id)))
        }
    }

    /**
     * The title follows the selected category, not the page currently shown, so swiping tabs
     * leaves it unchanged.
     */
    override val toolbarConfig: ToolbarConfig get() {
        val title = when (category.criteria) {
            EtfCategory.Criteria.Region -> string(R.string.navigation_title_etf_tw_region)
            EtfCategory.Criteria.Rank -> string(R.string.navigation_title_etf_tw_ranking)
        }

        return ToolbarConfig.IconToolbar(title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_etf_container, container, false)
    }

    override fun onDestroyView() {
        isResumeFromPause = false
        adsManager.destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        isResumeFromPause = true

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On a first resume nothing is logged here, because the posted landing task does the
        // logging.
        if (isLandingPageSet && isResumeFromPause) {
            logScreen(viewPager.currentItem)
        }
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager.reduceDragSensitivity()

        viewPager.adapter = EtfFragmentPagerAdapter(this, categoryList)

        // Tab labels are the category names at the same positions the adapter uses.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = categoryList[position].name
        }.attach()

        // select the landing page after the pager is laid out, then start logging page selections
        if (!isLandingPageSet) {
            viewPager.post {
                // The posted task may run after the view is destroyed, so it stops then.
                if (this@EtfCategoryPagerFragment.view == null) {
                    return@post
                }
                // The landing index is found by equals, e.g. the third category in the list gives
                // 2.
                val indexOf = categoryList.indexOf(category)
                viewPager.setCurrentItem(indexOf)
                // The flag is never reset, so a recreated view does not post this task again.
                isLandingPageSet = true
                logScreen(indexOf)
            }
        }
    }
}
