/*
 * Shows an ETF's performance figures for one symbol in a pull-to-refresh list, backed by a view
 * model built for that symbol. newInstance stores the symbol in the fragment arguments, and it is
 * read lazily from there for both the view model factory and screen tracking. Each view is found
 * by id in the inflated layout through ViewFinder. Loading starts in onResume when no result is
 * held yet, and again on pull-to-refresh or on the error view's retry. Two LiveData observers then
 * switch the screen between the loader, the content and the error view.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.view.EmptyView

class QspEtfPerformanceFragment : QspTabFragment() {

    companion object {
        val TAG = QspEtfPerformanceFragment::class.java.simpleName

        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Only this factory puts the symbol into the arguments; a fragment created any other way
         * makes ysSymbol throw on first access.
         */
        fun newInstance(ysSymbol: YSSymbol): QspEtfPerformanceFragment {
            val fragment = QspEtfPerformanceFragment()
            val args = Bundle()
            args.putParcelable(ARG_YSSYMBOL, ysSymbol)
            fragment.arguments = args

            return fragment
        }
    }

    private val ysSymbol: YSSymbol by lazy {
        // Fails with the key as the message when the argument is missing or is not a YSSymbol.
        requireNotNull(arguments?.get(ARG_YSSYMBOL) as? YSSymbol) { ARG_YSSYMBOL }
    }

    /**
     * The factory reads ysSymbol, so the arguments must be set before the view model is first
     * touched.
     */
    private val viewModel: QspEtfPerformanceViewModel by viewModels {
        QspEtfPerformanceViewModel.Factory(
            ysSymbol = ysSymbol
        )
    }

    private val swipeRefreshLayout: SwipeRefreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_qsp_etf_perf)
    }
    private val performanceRecyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_etf_perf)
    }
    private val footHintTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_qsp_etf_perf_foot_hint)
    }
    private val nestedScrollView: NestedScrollView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<NestedScrollView>(R.id.nsv_fragment_qsp_etf_perf)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_qsp_etf_perf)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_qsp_etf_perf)
    }

    override val hasBottomAd: Boolean = true

    /**
     * Reports a Performance screen view carrying the symbol's tracking id and category.
     */
    override fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.Performance,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.Performance
            ),
            true
        )
    }

    // ================================================================================
    // Overrides
    // ================================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qsp_etf_performance, container, false)
    }

    override fun onResume() {
        super.onResume()

        // if there's no loaded data, no request was sent, then reload
        if (viewModel.etfPerformanceLiveData.value == null) {
            viewModel.loadEtfData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        nestedScrollView.apply {
            (nestedScrollView.layoutParams as ViewGroup.MarginLayoutParams).also {
                // Sets a 16 dp top margin and a bottom margin taken from scrollRangeCompensateRes.
                // Assigning layoutParams back is what makes the changed margins take effect.
                it.setMargins(0, getDpInt(16), 0, view.context.resources.getDimensionPixelSize(scrollRangeCompensateRes))
                layoutParams = it
            }
        }

        swipeRefreshLayout.apply {
            // Tints the refresh spinner with a colour from a theme attribute rather than a fixed
            // colour.
            setColorSchemeColors(context.getStyledAttrs().getColor(R.attr.ysLoaderSwipeRefresh))
            setOnRefreshListener {
                // Nothing here stops the spinner; the result and error observers clear
                // isRefreshing when the load finishes.
                viewModel.loadEtfData()
            }
        }

        performanceRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = QspEtfPerformanceListAdapter()
            // draw a divider under every item
            addItemDecoration(DividerDecoration { _, _ -> true })
        }

        // Each delivered result hides the loader, the spinner and the error view, then shows the
        // content.
        viewModel.etfPerformanceLiveData.observe(viewLifecycleOwner) { etfPerformance ->
            loader.visibility = View.GONE

            swipeRefreshLayout.isRefreshing = false

            emptyView.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE

            (performanceRecyclerView.adapter as? QspEtfPerformanceListAdapter)?.submitList(etfPerformance?.toListItem())

            // Builds the footer text from a string resource formatted with the result's return
            // date.
            footHintTv.text = string(R.string.etf_performance_foot_hint_msg, etfPerformance.returnDate)
        }

        // On an error, the loader, spinner and content are hidden and the error is handed to
        // emptyView together with a retry action.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            loader.visibility = View.GONE

            swipeRefreshLayout.isRefreshing = false

            nestedScrollView.visibility = View.GONE

            emptyView.applyError(error!!) {
                // Retry restores the loading state before it calls the load again, so the next
                // result or error observer swaps that state out.
                loader.visibility = View.VISIBLE
                nestedScrollView.visibility = View.GONE
                emptyView.visibility = View.GONE

                viewModel.loadEtfData()
            }
        }
    }
}
