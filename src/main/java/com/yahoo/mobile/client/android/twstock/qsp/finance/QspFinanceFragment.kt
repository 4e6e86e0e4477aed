/*
 * Shows the financials tab for one stock symbol: a report list and an analysis list filled from
 * the view model's UI state, plus a loader, pull-to-refresh, an error view and a pencil ad.
 * newInstance stores the symbol in the arguments, and the lazy symbol getter reads it back when
 * the view model factory, the tracker or the dialogs first need it. onViewCreated sets up the
 * lists and listeners, then collects uiState for the life of the view. Each resume reloads the
 * summary and requests a new pencil ad.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class QspFinanceFragment : QspTabFragment() {
    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Putting the symbol in the arguments Bundle lets the system restore it when it recreates
         * the fragment, so this factory is the expected way to build the fragment.
         */
        fun newInstance(ysSymbol: YSSymbol): QspFinanceFragment {
            val fragment = QspFinanceFragment()
            val args = Bundle()
            args.putParcelable(ARG_YSSYMBOL, ysSymbol)
            fragment.arguments = args
            return fragment
        }

        val TAG: String = QspFinanceFragment::class.java.simpleName
    }

    /**
     * Throws IllegalArgumentException naming the key if the arguments are missing or hold no
     * YSSymbol. A fragment not made through newInstance therefore fails on first use, such as
     * creating the view model or logging the screen.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The factory reads ysSymbol, so the first access to viewModel also resolves the lazy symbol.
     */
    private val viewModel: QspFinanceViewModel by viewModels {
        QspFinanceViewModel.Factory(ysSymbol)
    }

    override fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Financials,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.Financials
            ),
            true
        )
    }

    /**
     * Runs on every resume, not just the first, so coming back to this tab reloads the summary and
     * the ad.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadSummary()
        refreshPencilAd()
    }

    /**
     * The lookup calls requireView(), so it only works while the fragment has a view, that is
     * after onCreateView returns.
     */
    private val detail: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_fragment_qsp_finance_report_detail)
    }

    private val swipeRefreshLayout: SwipeRefreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.swipe_refresh_fragment_qsp_finance)
    }

    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.loader_fragment_qsp_finance)
    }

    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_fragment_qsp_finance)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qsp_finance, container, false)
    }

    private val reportHeader: YSModuleHeader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.header_fragment_finance_summary_report)
    }

    private val reportRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rv_fragment_qsp_finance_report)
    }

    private val analysisRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rv_fragment_qsp_finance_analysis)
    }

    private val scrollView: NestedScrollView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.nsv_fragment_finance)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        reportRv.adapter = QspFinanceAdapter()
        reportRv.layoutManager = LinearLayoutManager(reportRv.context)
        // The report list draws dividers only where QspFinanceAdapter.dataOnlyPredicate allows
        // them. The analysis list below uses the default decoration.
        reportRv.addItemDecoration(DividerDecoration(drawDividerPredicate = QspFinanceAdapter.dataOnlyPredicate))

        analysisRv.adapter = QspFinanceAdapter()
        analysisRv.layoutManager = LinearLayoutManager(analysisRv.context)
        analysisRv.addItemDecoration(DividerDecoration())

        swipeRefreshLayout.setColorSchemeColors(
            swipeRefreshLayout.context.getStyledAttrs().getColor(R.attr.ysLoaderSwipeRefresh)
        )

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadSummary()
        }

        // The header arrow and the detail text open the same dialog in childFragmentManager under
        // the same tag.
        reportHeader.onArrowClicked = {
            FinanceDetailDialogFragment.newInstance(ysSymbol).show(
                childFragmentManager,
                FinanceDetailDialogFragment.TAG
            )
        }
        detail.setOnClickListener {
            FinanceDetailDialogFragment.newInstance(ysSymbol).show(
                childFragmentManager,
                FinanceDetailDialogFragment.TAG
            )
        }

        // Collection is tied to viewLifecycleOwner's scope, so it stops when the view is destroyed
        // and restarts with a new view.
        viewModel.uiState.onEach {
            val isLoading = it is State.Loading
            // The full-screen loader shows only for loads the user did not start by pulling. After
            // a pull, isRefreshing is already true, so the loader stays GONE and the next line
            // keeps the spinner on. A load from onResume shows the loader and leaves the spinner
            // off. Any non-Loading state hides both.
            loader.visibility = if (isLoading && !swipeRefreshLayout.isRefreshing) View.VISIBLE else View.GONE
            // This line must come after the loader line because it reads the loader visibility
            // just set there.
            swipeRefreshLayout.isRefreshing = isLoading && loader.visibility != View.VISIBLE

            val isError = it is State.Error
            emptyView.visibility = if (isError) View.VISIBLE else View.GONE

            val isSuccess = it is State.Success
            scrollView.visibility = if (isSuccess) View.VISIBLE else View.GONE

            when {
                isError -> {
                    // The error view's retry action calls loadSummary again, and that new load
                    // brings back the Loading state.
                    emptyView.applyError(it.error) {
                        viewModel.loadSummary()
                    }
                }

                // Success data is a pair: first fills the report list and second fills the
                // analysis list.
                isSuccess -> {
                    (reportRv.adapter as? QspFinanceAdapter)?.submitList(it.data.first)
                    (analysisRv.adapter as? QspFinanceAdapter)?.submitList(it.data.second)
                }

                isLoading -> Unit
            }
        }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private val pencilAd: YSPencilAdView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.pencil_ad_fragment_qsp_finance)
    }

    /**
     * Asks the view model for a fresh ad, then waits until pencilAdUnit holds a non-null,
     * non-empty list. It binds only the first unit and only then makes the ad view visible.
     */
    override fun refreshPencilAd() {
        viewModel.refreshPencilAd()
        viewModel.pencilAdUnit.observeUntil(
            viewLifecycleOwner,
            { !it.isNullOrEmpty() }
        ) {
            val nativeAdUnit: YahooNativeAdUnit = it[0]
            pencilAd.bindView(nativeAdUnit)
            pencilAd.visibility = View.VISIBLE
        }
    }
}
