package com.yahoo.mobile.client.android.twstock.qsp.analysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.view.State

/**
 * 健診
 */
class QspAnalysisFragment : QspTabFragment() {
    companion object {
        val TAG: String = QspAnalysisFragment::class.java.simpleName
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        fun newInstance(ysSymbol: YSSymbol) = QspAnalysisFragment().apply {
            arguments = bundleOf(ARG_YSSYMBOL to ysSymbol)
        }
    }

    override val hasBottomAd: Boolean
        get() = true

    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Resolved on first use; a missing or wrongly typed argument throws.
     */
    private val ysSymbol by lazy { arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL) }
    internal val viewModel: QspAnalysisViewModel by viewModels { QspAnalysisViewModel.Factory(ysSymbol) }

    internal val yi13nScreenView by lazy {
        QuoteScreenView.create(QuoteScreenView.PSubSec.HealthCheck, QuoteScreenView.PD.Modern, ysSymbol.trackingId, ysSymbol.yi13nCategory, QuoteScreenView.PgName.HealthCheck)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = SwipeRefreshLayout(requireContext()).apply {
        setColorSchemeColors(requireActivity().styledAttrs.getColor(R.attr.ysLoaderSwipeRefresh))
        setOnRefreshListener { viewModel.refresh() }

        // Set before the ComposeView and the refresh callback, which both use it.
        swipeRefreshLayout = this

        addView(
            ComposeView(requireContext()).apply {
                // Ties the composition to the fragment view's lifecycle, so detaching and
                // reattaching the view does not dispose it.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    StockTheme(true) {
                        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                        val scrollRangeCompensate = dimensionResource(scrollRangeCompensateRes)
                        Screen(
                            uiState = uiState,
                            scrollRangeCompensate = scrollRangeCompensate,
                            onRefresh = remember(this@QspAnalysisFragment) { { viewModel.refresh() } },
                            onEnabledChanged = remember(this@QspAnalysisFragment) { { swipeRefreshLayout.isEnabled = it } },
                            onSubscribe = remember(this, this@QspAnalysisFragment) {
                                {
                                    SubscriptionManager.openSubscriptionPage(context)
                                    Tracker.logEvent(SubscribeTap.create(yi13nScreenView, string(R.string.action_subscribe)))
                                }
                            },
                            onSectionClick = remember(this@QspAnalysisFragment) {
                                { index ->
                                    QspAnalysisDetailBottomSheetFragment.show(index, childFragmentManager)
                                }
                            },
                        )
                    }
                }
            }
        )

        // Registered again on every view creation so the spinner of the current view stops when a
        // refresh finishes.
        viewModel.setRefreshCompleteCallback { swipeRefreshLayout.isRefreshing = false }
    }

    override fun onDestroyView() {
        // Clear the callback before the view goes away: the ViewModel outlives the view, and the
        // old callback still holds this view's SwipeRefreshLayout.
        viewModel.setRefreshCompleteCallback(null)
        super.onDestroyView()
    }

    /**
     * Show and hide transactions do not call onResume, so becoming visible again needs its own
     * check.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        refreshIfNeeded()
    }

    private fun refreshIfNeeded() {
        val uiState = viewModel.uiState.value
        // Refreshes only on error or when loaded data reports itself invalid; with no data yet,
        // getOrNull() is null, the comparison is false, and nothing is triggered.
        if (uiState is State.Error || uiState.getOrNull()?.isDataValid() == false) {
            viewModel.refresh()
        }
    }

    override fun logScreen() {
        Tracker.logScreenView(yi13nScreenView, true)
    }
}
