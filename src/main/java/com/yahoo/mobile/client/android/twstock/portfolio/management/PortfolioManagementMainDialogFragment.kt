/*
 * Shows a full-screen dialog whose ViewPager2 holds two tabs: one manages the holdings of a single
 * portfolio and the other manages the list of portfolios. The child pages report changes through
 * EventListener callbacks. The dialog passes each change on to its parent fragment when that
 * parent implements EventListener, and it also passes deletions to the holdings page when that
 * page can be found. Deleted ids build up in deletePortfolios, and selecting the holdings tab
 * while its portfolio is among them shows an alert that sends the pager back to the portfolios
 * tab.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder

class PortfolioManagementMainDialogFragment : DialogFragment(),
    PortfolioManagementFragment.EventListener, PortfolioHoldingsManagementFragment.EventListener {

    /**
     * A missing or non-Int argument falls back to the holdings tab, which is what happens for
     * arguments built by newBundle.
     */
    private val landingTabIndex: Int by lazy {
        arguments?.get(ARG_LANDING_TAB_INDEX) as? Int ?: TAB_HOLDINGS_MANAGEMENT
    }

    /**
     * This is required: the first access, in onViewCreated, throws IllegalArgumentException if the
     * arguments hold no Int under this key.
     */
    private val portfolioId: Int by lazy {
        arguments?.get(ARG_PORTFOLIO_ID) as? Int ?: throw IllegalArgumentException("portfolioId")
    }

    /**
     * The lookup goes through requireView, so this and the two views below can only be read while
     * the fragment has a view.
     */
    private val closeIv: ImageView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_portfolio_management_main_close)
    }

    private val tabLayout: TabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_portfolio_management_main)
    }
    private val pager: ViewPager2 by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_portfolio_management_main)
    }

    /**
     * Holds the ids reported deleted while this instance lives. It is never cleared, so once it
     * holds portfolioId, every later selection of the holdings tab shows the alert again.
     */
    private val deletePortfolios = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_DialogWhenLarge)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_portfolio_management_main, container, false)
    }

    override fun onPortfolioDeleted(portfolioId: Int) {
        // Record the id before notifying anyone, so a later switch to the holdings tab can warn
        // about it. The holdings page is told only if it exists, made by the adapter or restored.
        deletePortfolios.add(portfolioId)
        (parentFragment as? EventListener)?.onPortfolioDeleted(
            portfolioId
        )
        ((pager.adapter as? TabPagerAdapter)?.fragments?.get(TAB_HOLDINGS_MANAGEMENT)
            ?: childFragmentManager.fragments.firstOrNull { it is PortfolioHoldingsManagementFragment })?.let {
            (it as? PortfolioHoldingsManagementFragment)?.onPortfolioDeleted(portfolioId)
        }
    }

    override fun onPortfolioHoldingsUpdated(portfolioId: Int) {
        (parentFragment as? EventListener)?.onPortfolioHoldingsUpdated(
            portfolioId
        )
    }

    override fun onPortfoliosUpdated() {
        (parentFragment as? EventListener)?.onPortfoliosUpdated()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built here because it reads viewLifecycleOwner, which exists only once
        // onCreateView has returned a view.
        pager.adapter =
            TabPagerAdapter(this, portfolioId)
        // Tab titles are chosen by the same position constants the adapter uses, and any third
        // position fails with error.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.text = when (position) {
                TAB_HOLDINGS_MANAGEMENT -> {
                    string(R.string.portfolio_holdings_management_title)
                }
                TAB_PORTFOLIOS_MANAGEMENT -> {
                    string(R.string.portfolio_management_title)
                }
                else -> {
                    error("Only two tab items")
                }
            }
        }.attach()

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The page is checked on each selection. For example, if portfolio 7 is shown and
                // the portfolios tab deletes 7, swiping back to tab 0 shows the alert.
                if (position == TAB_HOLDINGS_MANAGEMENT && deletePortfolios.contains(portfolioId)) {
                    showPortfolioDeleteDialog()
                }
            }
        })
        // The pager jumps straight to the requested tab without a scroll animation.
        pager.setCurrentItem(landingTabIndex, false)

        closeIv.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Both the positive button and a cancel, such as back or a touch outside, move the pager to
     * the portfolios tab, so the user leaves the holdings page of the deleted portfolio.
     */
    private fun showPortfolioDeleteDialog() {
        AlertDialog.Builder(requireContext(), R.style.StockAlertDialogStyle)
            .setTitle(R.string.portfolio_management_selected_portfolio_deleted_dialog_title)
            .setMessage(R.string.portfolio_management_selected_portfolio_deleted_dialog_description)
            .setPositiveButton(R.string.action_acknowledged) { _, _ ->
                pager.setCurrentItem(TAB_PORTFOLIOS_MANAGEMENT, true)
            }.setOnCancelListener {
                pager.setCurrentItem(TAB_PORTFOLIOS_MANAGEMENT, true)
            }.show()
    }

    /**
     * Created pages are kept by position so the dialog can reach the holdings page.
     * FragmentStateAdapter restores saved pages without calling createFragment, so those pages are
     * absent from the map, which is why onPortfolioDeleted also searches childFragmentManager.
     */
    class TabPagerAdapter(fragment: Fragment, val portfolioId: Int) :
        FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

        private val fragmentMap = mutableMapOf<Int, Fragment>()

        val fragments: Map<Int, Fragment>
            get() = fragmentMap

        override fun createFragment(position: Int): Fragment {
            val fragment = when (position) {
                TAB_HOLDINGS_MANAGEMENT -> {
                    PortfolioHoldingsManagementFragment.newInstance(portfolioId)
                }
                TAB_PORTFOLIOS_MANAGEMENT -> {
                    PortfolioManagementFragment.newInstance()
                }
                else -> {
                    throw IllegalStateException("Only two pages")
                }
            }
            // A repeated call for the same position replaces the earlier entry.
            fragmentMap[position] = fragment
            return fragment
        }

        /**
         * The count is fixed at two, matching positions 0 and 1 of the TAB constants.
         */
        override fun getItemCount(): Int = 2
    }

    /**
     * The parent fragment must implement this combined interface to receive the events the dialog
     * forwards.
     */
    interface EventListener :
        PortfolioManagementFragment.EventListener, PortfolioHoldingsManagementFragment.EventListener

    companion object {
        val TAG: String = PortfolioManagementMainDialogFragment::class.java.simpleName

        const val ARG_LANDING_TAB_INDEX = "landingTabIndex"
        const val ARG_PORTFOLIO_ID = "portfolioId"

        const val TAB_HOLDINGS_MANAGEMENT = 0
        const val TAB_PORTFOLIOS_MANAGEMENT = 1

        /**
         * Only portfolioId is stored here, so the landing tab falls back to holdings.
         */
        fun newBundle(
            portfolioId: Int
        ) = Bundle().apply {
            putInt(ARG_PORTFOLIO_ID, portfolioId)
        }

        @JvmStatic
        fun newInstance(
            landingTabIndex: Int = TAB_HOLDINGS_MANAGEMENT,
            portfolioId: Int
        ) = PortfolioManagementMainDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_LANDING_TAB_INDEX, landingTabIndex)
                putInt(ARG_PORTFOLIO_ID, portfolioId)
            }
        }
    }
}
