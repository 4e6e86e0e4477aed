/*
 * Shows the ETF basic-info tab for one symbol. The symbol arrives as a fragment argument and is
 * read lazily to build a fragment-scoped view model. onViewCreated wires the pull-to-refresh, the
 * list and two observers. The data observer shows the list, while the error observer swaps it for
 * an empty view with a retry that reloads. onResume refreshes the pencil ad and starts the first
 * load only when no data is held yet.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView

/**
 * ETF 的基本資料
 * 不同於一般股票，基本資料上可以赤裸裸的展現出一檔 ETF 到底在賣什麼。
 */

class QspEtfInfoFragment : QspTabFragment() {
    companion object {
        private const val ARG_YSSYMBOL: String = "YSSYMBOL"
        val TAG: String = QspEtfInfoFragment::class.java.simpleName

        /**
         * The symbol is stored as a parcelable under ARG_YSSYMBOL. Without it, the first read of
         * ysSymbol throws.
         */
        fun newInstance(ysSymbol: YSSymbol): QspEtfInfoFragment {
            return QspEtfInfoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }

    /**
     * This is evaluated on first access, such as creating the view model or calling logScreen. A
     * missing or wrongly typed argument throws IllegalArgumentException with the key as its
     * message.
     */
    private val ysSymbol: YSSymbol by lazy { arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL) }

    /**
     * The factory hands the symbol to the view model. Because the view model is scoped to the
     * fragment, loaded data outlives view recreation.
     */
    private val viewModel: QspEtfInfoViewModel by viewModels<QspEtfInfoViewModel> {
        QspEtfInfoViewModel.Factory(ysSymbol)
    }

    /**
     * Every view lookup here calls requireView, which throws when the fragment has no view. Read
     * these properties only between onViewCreated and the view's destruction.
     */
    private val swipeRefreshLayout: SwipeRefreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_qsp_etf_info)
    }
    private val infoRecyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_etf_info)
    }
    private val scrollView: NestedScrollView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<NestedScrollView>(R.id.nsv_fragment_qsp_etf_info)
    }

    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_qsp_etf_info)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_qsp_etf_info)
    }

    private val pencilAd: YSPencilAdView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSPencilAdView>(R.id.pencil_ad_fragment_qsp_etf_info)
    }

    override fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Profile,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.Profile
            ),
            true
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qsp_etf_info, container, false)
    }

    /**
     * By onResume the view exists, so refreshPencilAd can safely use viewLifecycleOwner.
     */
    override fun onResume() {
        super.onResume()
        refreshPencilAd()
        // A held value skips the fetch, so returning to the tab shows the old data.
        // Pull-to-refresh and the error retry force a reload.
        if (viewModel.etfLiveData.value == null) {
            viewModel.loadEtfData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner color comes from the theme attribute, so it follows the current style.
        swipeRefreshLayout.setColorSchemeColors(
            swipeRefreshLayout.context.getStyledAttrs().getColor(R.attr.ysLoaderSwipeRefresh)
        )
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadEtfData()
        }

        infoRecyclerView.layoutManager = LinearLayoutManager(infoRecyclerView.context)
        infoRecyclerView.adapter = QspEtfInfoListAdapter()
        infoRecyclerView.addItemDecoration(DividerDecoration())

        // Any emission, including a reload after an error, hides the loader, spinner and empty
        // view and shows the scroll view again. A null value is passed on as a null list.
        viewModel.etfLiveData.observe(viewLifecycleOwner) {
            loader.isGone = true

            swipeRefreshLayout.isRefreshing = false
            emptyView.isGone = true
            scrollView.isVisible = true

            val listItems = it?.toListItem()
            (infoRecyclerView.adapter as? QspEtfInfoListAdapter)?.submitList(listItems)
        }
        // Hides the list and lets the empty view render the error.
        viewModel.error.observe(viewLifecycleOwner) {
            loader.isGone = true

            swipeRefreshLayout.isRefreshing = false
            scrollView.isGone = true

            // Retry brings the loader back and reloads. The outcome arrives through these same two
            // observers.
            emptyView.applyError(it!!) {
                loader.isVisible = true
                emptyView.isGone = true
                viewModel.loadEtfData()
            }
        }
    }

    /**
     * This asks the view model for a fresh ad, then watches pencilAdUnit with the view's
     * lifecycle. The predicate only accepts a non-empty list.
     */
    override fun refreshPencilAd() {
        viewModel.refreshPencilAd()

        viewModel.pencilAdUnit.observeUntil(
            viewLifecycleOwner,
            { it?.isNotEmpty() == true },
            {
                // Only the first unit is shown. The predicate above requires the list to hold at
                // least one entry.
                val ad = it[0]
                pencilAd.bindView(ad)
                pencilAd.isVisible = true
            }
        )
    }
}
