/*
 * Shows the summary tab of a quote page: a Compose header with a range selector and a quote chart,
 * a two-column stats grid, a pencil ad and a horizontal row of co-viewed tickers. The symbol
 * arrives through the fragment arguments and feeds the view model factory, so the fragment must be
 * built with newInstance before the view model is first read. onViewCreated binds the Compose
 * content to view model flows, fills the stats grid from the parent fragment's quote live data,
 * and shows the ticker row only while its list is non-empty. onResume reloads the ad and the
 * tickers each time. Star taps go through StarClickHelper and come back through onHoldingsUpdate,
 * which refreshes the star state.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteChart
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspIntlFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspInterface
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.qsp.getStatsList
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.ui.GridLayoutItemDecoration
import com.yahoo.mobile.client.android.twstock.ui.SpaceDividerItemDecoration
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Bundle key shared by newInstance and the lazy ysSymbol reader; both must use it for the symbol
 * to be read back.
 */
private const val ARG_YSSYMBOL = "YSSYMBOL"

class QspIntlOverviewFragment : QspTabFragment(), StarClickListener {
    companion object {
        val TAG: String = QspIntlOverviewFragment::class.java.simpleName
        /**
         * Stores the symbol as a Parcelable argument, which the system keeps when it recreates the
         * fragment.
         */
        fun newInstance(ysSymbol: YSSymbol): QspIntlOverviewFragment {
            return QspIntlOverviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }

    /**
     * Read once, on first use; throws IllegalArgumentException with the key as its message if the
     * argument is missing or of another type.
     */
    private val ysSymbol: YSSymbol by lazy {
        requireNotNull(arguments?.get(ARG_YSSYMBOL) as? YSSymbol) { ARG_YSSYMBOL }
    }
    /**
     * The factory captures ysSymbol, so the first access to viewModel also forces the argument to
     * be read.
     */
    internal val viewModel by viewModels<QspIntlOverviewViewModel> {
        QspIntlOverviewViewModel.Factory(ysSymbol)
    }

    /**
     * Each lookup calls requireView, so this and the view properties below throw if read while the
     * fragment has no view.
     */
    private val composeView: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ComposeView>(R.id.compose_fragment_qsp_intl_overview)
    }
    private val statsRecyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_stats)
    }
    private val pencilAd: YSPencilAdView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSPencilAdView>(R.id.pencil_ad_fragment_qsp_intl_overview)
    }
    private val coviewTickers: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.vg_qsp_overview_coview_tickers)
    }
    private val coviewTickersRecyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_qsp_overview_coview_tickers)
    }

    // Divider below a stat item (type 1) when the item under it is a stat item too, and below every type 3 item
    private val statsDividerPredicate: (View, RecyclerView, Int) -> Boolean = { view, parent, columnCount ->
        val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams
        val viewHolderPosition = parent.getChildAdapterPosition(view)
        when {
            // Views that are detached, or that have no grid layout params, never get a divider.
            layoutParams == null || viewHolderPosition < 0 -> {
                false
            }
            parent.adapter?.getItemViewType(viewHolderPosition) == 1 -> {
                val itemCount = parent.adapter?.itemCount ?: 0
                // Example with 6 items and 2 columns: position 4 at spanIndex 0 gives 4 < 6 - 2 +
                // 0 = 4, which is false, so it is in the bottom lane and gets no divider; position
                // 2 gives 2 < 4, which is true.
                val isNotInBottomLane =
                    viewHolderPosition < itemCount - columnCount + layoutParams.spanIndex

                // columnCount - spanIndex steps to the first cell of the next row: with 2 columns,
                // position 2 at spanIndex 0 checks 4, and position 3 at spanIndex 1 also checks 4.
                isNotInBottomLane &&
                    parent.adapter?.getItemViewType(viewHolderPosition + (columnCount - layoutParams.spanIndex)) == 1
            }
            parent.adapter?.getItemViewType(viewHolderPosition) == 3 -> {
                true
            }
            else -> false
        }
    }

    /**
     * Logs the summary screen view with the symbol's tracking id and category.
     */
    override fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Summary,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.Summary
            ),
            true
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qsp_intl_overview, container, false)
    }

    /**
     * Called through the StarClickListener passed in showAddToPortfolioDialog. Membership is read
     * again from PortfolioManager rather than taken from isAdded.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // Only the first symbol updates the star status
        val ysSymbol = ysSymbols.firstOrNull() ?: return
        viewModel.updateCoViewTickersStarStatus(ysSymbol, PortfolioManager.isInPortfolios(ysSymbol))
        // A snackbar needs a view. Without a view or a config, only the star state of the
        // co-viewed tickers is updated.
        view?.let {
            snackbarConfig?.let { config ->
                StarClickHelper.showSnackbar(it, config, childFragmentManager, *ysSymbols)
            }
        }
    }

    /**
     * Both run on every resume, so coming back to the page reloads the ad and the co-viewed list.
     */
    override fun onResume() {
        super.onResume()
        refreshPencilAd()
        viewModel.loadCoViewTickers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties disposal of the composition to the view tree's lifecycle, so it ends with the
        // fragment's view rather than with the fragment.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            StockTheme(darkTheme = true) {
                // Collected with the lifecycle, so these states stop updating while the view is
                // below STARTED.
                val selectedSegmentControlIndex by viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()
                val quoteChartData by viewModel.quoteChartData.collectAsStateWithLifecycle()
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // On each tap the new index is stored first and polling is started again after
                    // it, in that order.
                    StockSegmentControl(
                        items = viewModel.segmentControlItem,
                        selectedIndex = selectedSegmentControlIndex,
                        onSelectedIndexChange = {
                            viewModel.selectSegmentControlItem(it)
                            viewModel.startPollingChartData()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                    )
                    // Chart taps and quote selections go to the parent only if it is a
                    // QspIntlFragment or a QspInterface. Otherwise they do nothing. A selection
                    // passes along the chart's last close and the current range's time pattern.
                    StockQuoteChart(
                        data = quoteChartData,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                            .padding(
                                start = 20.dp,
                                end = 20.dp,
                                top = 12.dp
                            ),
                        onChartClick = {
                            (parentFragment as? QspIntlFragment)?.showNewTendencyActivity()
                        },
                        onQuoteSelected = {
                            (parentFragment as? QspInterface)?.onChartQuoteSelect(
                                it,
                                quoteChartData.lastClosePrice,
                                viewModel.chartRange.timeFormatPattern
                            )
                        }
                    )
                    // Keyed on Unit, so it starts polling when this composition first enters, not
                    // on each recomposition. Later range changes restart polling through the
                    // segment callback.
                    LaunchedEffect(Unit) {
                        viewModel.startPollingChartData()
                    }
                }
            }
        }

        statsRecyclerView.let { rv ->
            rv.adapter = QspStatsListAdapter()
            // Two-span grid: stat items (type 1) take one span, so two fit on a row; every other
            // type, and a missing adapter, fill the whole row.
            rv.layoutManager = GridLayoutManager(
                rv.context, 2
            ).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) =
                        rv.adapter?.getItemViewType(position)?.let {
                            if (it == 1) 1 else 2
                        } ?: 2
                }
            }
            rv.addItemDecoration(
                GridLayoutItemDecoration(
                    drawDividerPredicate = statsDividerPredicate
                )
            )
        }

        // Star taps open the portfolio flow; ticker taps open that symbol's quote page and log a
        // tap for the co-view section.
        coviewTickersRecyclerView.let { rv ->
            rv.adapter = QspCoViewTickersListAdapter(object : QspCoViewTickersListAdapter.EventListener {
                override fun onStarClicked(ysSymbol: YSSymbol) {
                    showAddToPortfolioDialog(ysSymbol)
                }

                override fun onTickerClicked(ysSymbol: YSSymbol) {
                    showQsp(ysSymbol)
                    Tracker.logEvent(QuoteTap.create(QuoteTap.Section.QuoteCoViewTickers, ysSymbol))
                }
            })
            rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
            rv.addItemDecoration(
                SpaceDividerItemDecoration(
                    getDpInt(8),
                    getDpInt(12),
                    7,
                    0
                )
            )
        }

        (parentFragment as? QspIntlFragment)?.intlQuoteLiveData?.observe(viewLifecycleOwner) { quote ->
            val statsListAdapter = statsRecyclerView.adapter as? QspStatsListAdapter
            // Stats come from the parent QspIntlFragment's quote, not from this view model. If the
            // parent is another type, nothing is ever submitted.
            statsListAdapter?.submitList(quote?.getStatsList())
        }

        // Collected in the view lifecycle scope, so collection ends when the view is destroyed;
        // the whole section is hidden while the list is empty.
        viewModel.coviewTickers.onEach { list ->
            coviewTickers.isVisible = list.isNotEmpty()
            (coviewTickersRecyclerView.adapter as QspCoViewTickersListAdapter).submitList(list)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Asks the view model for a new ad, then watches pencilAdUnit until a non-empty list arrives,
     * binds its first unit and shows the ad view. It uses viewLifecycleOwner, so it must only run
     * while a view exists, as it does from onResume.
     */
    override fun refreshPencilAd() {
        viewModel.refreshPencilAd()
        viewModel.pencilAdUnit.observeUntil(
            viewLifecycleOwner,
            { list ->
                !list.isNullOrEmpty()
            }
        ) { list ->
            val adUnit: YahooNativeAdUnit = list[0]
            pencilAd.bindView(adUnit)
            pencilAd.isVisible = true
        }
    }

    /**
     * Passes this fragment as the listener so the result comes back to onHoldingsUpdate, tagged
     * with the co-view section for tracking. It does nothing when the fragment has no activity.
     */
    private fun showAddToPortfolioDialog(ysSymbol: YSSymbol) {
        activity?.let {
            StarClickHelper.onStarClick(
                it,
                ysSymbol,
                childFragmentManager,
                this,
                section = QuoteFollow.Section.QuoteCoViewTickers
            )
        }
    }

    /**
     * In a Navigator host the new quote page is pushed as a fragment; otherwise a new QspActivity
     * is started. Nothing happens without an activity.
     */
    private fun showQsp(ysSymbol: YSSymbol) {
        activity?.let {
            if (it is Navigator) {
                it.execute(
                    Navigator.Command.PushFragment.Builder(
                        QspMainFragment.newInstance(ysSymbol)
                    ).build()
                )
            } else {
                startActivity(QspActivity.createIntent(ysSymbol))
            }
        }
    }

    /**
     * Ranges offered by the chart's segment control. Each one maps to a StockGqlConst chart range
     * and to a time format for selected points. Today and FiveDay use shorter patterns without the
     * year; the others use the default pattern with full date and minutes.
     */
    enum class TendencyChartRange(
        @StringRes val titleRes: Int,
        val range: StockGqlConst.ChartRange,
        val timeFormatPattern: String = "yyyy/MM/dd HH:mm"
    ) {
        Today(
            R.string.intl_tendency_range_today,
            StockGqlConst.ChartRange.OneDay,
            "MM/dd HH:mm:ss"
        ),
        FiveDay(
            R.string.intl_tendency_range_5days,
            StockGqlConst.ChartRange.FiveDay,
            "MM/dd HH:mm"
        ),
        ThreeMonth(
            R.string.intl_tendency_range_3months,
            StockGqlConst.ChartRange.ThreeMonth
        ),
        SixMonth(
            R.string.intl_tendency_range_6months,
            StockGqlConst.ChartRange.SixMonth
        ),
        OneYear(
            R.string.intl_tendency_range_1year,
            StockGqlConst.ChartRange.OneYear
        ),
        FiveYear(
            R.string.intl_tendency_range_5years,
            StockGqlConst.ChartRange.FiveYear
        ),
        All(R.string.intl_tendency_range_all, StockGqlConst.ChartRange.Max)
    }

    /**
     * Returns false inside QspActivity so the activity handles back itself. Elsewhere it pops
     * through Navigator when the host is one and reports the press as handled.
     */
    fun onBackPressed(): Boolean {
        if (activity is QspActivity) return false
        (activity as? Navigator)?.execute(Navigator.Command.PopFragment)
        return true
    }
}
