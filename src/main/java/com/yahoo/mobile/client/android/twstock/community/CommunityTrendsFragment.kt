/*
 * Hosts the community trend rankings as a Compose screen driven by CommunityTrendsViewModel.
 * Tapping a symbol opens its quote page, either pushed through the hosting Navigator or started as
 * a new activity, and logs a QuoteTap event. Star taps go to StarClickHelper with this fragment as
 * the StarClickListener, so the result comes back through onHoldingsUpdate, which refreshes the
 * star state and may show a snackbar. Observation in the view model is stopped while the fragment
 * is hidden and restarted when it is shown again.
 */
package com.yahoo.mobile.client.android.twstock.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.view.UiState
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CommunityTrendsFragment : Hilt_CommunityTrendsFragment(), StarClickListener {
    /**
     * Scoped to this fragment by viewModels(), so it outlives configuration changes and is shared
     * by the Compose screen and the callbacks below.
     */
    internal val viewModel: CommunityTrendsViewModel by viewModels()

    override val toolbarConfig
        get() = ToolbarConfig.IconToolbar(string(R.string.more_item_title_community_trends))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = content {
        StockTheme(true) {
            // onSymbolClick builds the symbol list from the current success state; while loading
            // or on error, getOrNull gives null and an empty list is passed.
            CommunityTrendsScreen(
                viewModel = viewModel,
                onSymbolClick = { symbol ->
                    val allItems = viewModel.uiState.value.getOrNull()?.trendList.orEmpty()
                    val allSymbols = allItems.map { it.quoteBasic.symbol }
                    val navigator = activity as? Navigator
                    if (navigator != null) {
                        // Push inside the host when the activity is a Navigator; otherwise fall
                        // back to a standalone activity.
                        navigator.execute(
                            Navigator.Command.PushFragment.Builder(QspFactory.createFragment(symbol, allSymbols)).build()
                        )
                    } else {
                        startActivity(QspFactory.createIntent(symbol, allSymbols))
                    }
                    Tracker.logEvent(
                        QuoteTap.create(
                            QuoteTap.Section.communityTrend(string(viewModel.selectedTrendType.value.displayName)),
                            symbol
                        )
                    )
                },
                onStarClick = {
                    StarClickHelper.onStarClick(
                        requireActivity(),
                        it,
                        childFragmentManager,
                        this@CommunityTrendsFragment,
                        viewLifecycleOwner.lifecycleScope,
                        viewModel.selectedTrendType.value.toSection()
                    )
                },
                onRefresh = {
                    viewModel.fetchCommunityTrends()
                }
            )
        }
    }

    companion object {
        val TAG: String = CommunityTrendsFragment::class.java.simpleName
        /**
         * Bundle keys under which newInstance stores the landing trend type and category; both
         * values are enums and go into the bundle as Serializable.
         */
        const val ARG_LANDING_TREND_TYPE = "landing_trend_type"
        const val ARG_LANDING_CATEGORY = "landing_category"

        /**
         * With no arguments the screen lands on PageView for TWSE.
         */
        fun newInstance(
            landingTrendType: TrendType = TrendType.PageView,
            landingCategory: SymbolType = SymbolType.TWSE
        ) = CommunityTrendsFragment().apply {
            arguments = bundleOf(
                ARG_LANDING_TREND_TYPE to landingTrendType,
                ARG_LANDING_CATEGORY to landingCategory
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leaving the hidden state only restarts observation when the lifecycle is at least
        // RESUMED, so a fragment shown while its activity is in the background stays idle.
        if (hidden) {
            viewModel.stopObserving()
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.startObserving()
        }
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // Only the first symbol drives the star state; an empty vararg returns at once, so no
        // snackbar is shown either.
        val symbol = ysSymbols.firstOrNull() ?: return

        val isInPortfolios = PortfolioManager.isInPortfolios(symbol)
        viewModel.updateStarStatus(symbol, isInPortfolios)

        // The callback can arrive after the view is destroyed, and requireView would throw then,
        // so view is checked first.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(requireView(), snackbarConfig, childFragmentManager, *ysSymbols)
        }
    }

    /**
     * An exhaustive when with no else branch, so every TrendType must map to a QuoteFollow section
     * for this to compile.
     */
    private fun TrendType.toSection() = when (this) {
        TrendType.PageView -> QuoteFollow.Section.CommunityTrendPv
        TrendType.PageViewWow -> QuoteFollow.Section.CommunityTrendPvWow
        TrendType.HotFollow -> QuoteFollow.Section.CommunityTrendHotFollow
        TrendType.HotSearch -> QuoteFollow.Section.CommunityTrendHotSearch
    }
}
