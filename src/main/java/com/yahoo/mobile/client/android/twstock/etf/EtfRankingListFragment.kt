/*
 * Shows one ETF ranking category as a scrollable table with a frozen symbol column.
 * EtfRankingListViewModel publishes a uiState flow, and the fragment turns each successful list
 * into TableRowData cells. For the performance category, a dropdown picks the period, clears the
 * table, swaps the detail column header and fetches again. Live observation in the view model
 * starts and stops with resume, pause and hidden changes. Star taps go through StarClickHelper,
 * and their outcome arrives in onHoldingsUpdate to refresh that row's star. The bottom ad comes
 * from the parent fragment's shared ads manager.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.etf.EtfCategory.RankType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.ui.SelectionPopupWindow
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.CenterImageSpan
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.TickersRowDiffCallback
import com.yahoo.mobile.client.android.twstock.view.TickersTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.view.YSBottomAdView
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.ColumnTitle
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.Corner
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.DoubleData
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.Fluctuation
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.IntData
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.Percentage
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.Price
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.Star
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType.SymbolName
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Acts as the StarClickListener for its own star cells, so follow or unfollow results come back to
 * this instance.
 */
class EtfRankingListFragment : StockBaseFragment(), StarClickListener {

    /**
     * Each entry's rankTitle is resolved once, when the enum is first initialized, and stays fixed
     * for the life of the process.
     */
    enum class PerformanceRanking(val rankId: String, val rankTitle: String) {
        OneWeek("performance_1w", string(R.string.etf_ranking_performance_1w)),
        OneMonth("performance_1m", string(R.string.etf_ranking_performance_1m)),
        ThreeMonths("performance_3m", string(R.string.etf_ranking_performance_3m)),
        SixMonths("performance_6m", string(R.string.etf_ranking_performance_6m));

        /**
         * The period title is passed as a format argument to the performance header string, so
         * each period gets its own header text.
         */
        fun getColumnHeader() = string(R.string.etf_ranking_column_header_performance, rankTitle)
    }

    companion object {
        private const val ARG_CATEGORY = "category"

        val TAG: String = EtfRankingListFragment::class.java.simpleName

        /**
         * The category travels in the arguments bundle rather than a constructor, so it is still
         * readable after the system recreates the fragment.
         */
        fun newInstance(category: EtfCategory): EtfRankingListFragment {
            return EtfRankingListFragment().apply {
                arguments = bundleOf(ARG_CATEGORY to category)
            }
        }
    }

    /**
     * Resolved on first use, which is when the view model or the view is first set up. A missing
     * or wrongly typed argument fails here with IllegalArgumentException.
     */
    private val category: EtfCategory by lazy {
        arguments?.get(ARG_CATEGORY) as? EtfCategory
            ?: throw IllegalArgumentException("category")
    }
    /**
     * Picks the first RankType whose id equals the category id. If none matches, first throws
     * NoSuchElementException.
     */
    private val rankType: RankType by lazy { RankType.values().first { it.id == category.id } }

    /**
     * The factory hands the view model the same category and rankType that this fragment uses to
     * lay out the columns.
     */
    private val viewModel: EtfRankingListViewModel by viewModels {
        EtfRankingListViewModel.Factory(category, rankType)
    }

    /**
     * A plain field that is never written to any bundle here, so a recreated fragment starts again
     * from OneWeek.
     */
    private var performanceRanking = PerformanceRanking.OneWeek

    /**
     * Each view is looked up through requireView(), so these properties may only be read while the
     * fragment has a view.
     */
    private val header: AppBarLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<AppBarLayout>(R.id.appbar_fragment_etf_ranking_header)
    }
    private val sortingTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_etf_ranking_sorting)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_etf_ranking_list)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_etf_ranking_list)
    }
    private val table: TableLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TableLayout>(R.id.tl_fragment_etf_ranking_list)
    }
    private val adView: YSBottomAdView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSBottomAdView>(R.id.ad_fragment_etf_ranking_list)
    }

    /**
     * Built lazily on first use in onViewCreated, because getDpInt and requireContext need an
     * attached context. It is then cached for this instance, which is fine because rankType never
     * changes.
     */
    private val tableUiSpec by lazy {
        val cellWidthPx = getDpInt(152)
        val starWidthPx = getDpInt(80)
        val countryWidthPx = getDpInt(72)
        val detailWidthPx = when (rankType) {
            RankType.Volume -> getDpInt(74)
            RankType.TotalAssets -> getDpInt(100)
            RankType.Turnover -> getDpInt(112)
            RankType.Dividend -> getDpInt(64)
            RankType.Yield -> getDpInt(74)
            RankType.Premium -> getDpInt(74)
            RankType.Discount -> getDpInt(74)
            RankType.Performance -> getDpInt(96)
        }

        // The widths match the columns by position: price, fluctuation, the rank-specific detail
        // column, then the 40dp star column. Here the second and fourth entries are the
        // fluctuation and star columns.
        val rowWidthPxs = listOf(
            starWidthPx,
            countryWidthPx,
            detailWidthPx,
            getDpInt(40)
        )

        TableUiSpec(
            rowTitleWidth = cellWidthPx,
            columnWidth = rowWidthPxs,
            dividerColor = requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary),
            dividerSize = getDpInt(1),
            viewHolderFactory = TickersTableViewHolderFactory(
                onRowClicked = onClickRow@{ rowPosition ->
                    val symbol = viewModel.uiState.value.getOrNull()?.getOrNull(rowPosition)?.symbol
                    symbol?.run {
                        Tracker.logEvent(QuoteTap.create(QuoteTap.Section.Etf, this))
                        // The quote page gets every symbol of the current list along with the
                        // tapped one. If the list is somehow missing, it gets just the tapped
                        // symbol.
                        val qspSymbols =
                            viewModel.uiState.value.getOrNull()?.map { it.symbol } ?: listOf(this)
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                QspFactory.createFragment(this, qspSymbols)
                            ).build()
                        )
                    }
                    // The lambda ends with Unit, so its value is Unit whatever symbol?.run
                    // evaluates to.
                    Unit
                },
                onStarClicked = onStar@{ rowPosition ->
                    val symbol = viewModel.uiState.value.getOrNull()?.getOrNull(rowPosition)?.symbol
                    symbol?.let {
                        // Leaves the handler without effect when the fragment is no longer
                        // attached to an activity.
                        val activity = activity ?: return@onStar
                        // Passing this fragment as the StarClickListener means this class's
                        // onHoldingsUpdate is the callback that receives the result.
                        StarClickHelper.onStarClick(
                            activity,
                            it,
                            childFragmentManager,
                            this@EtfRankingListFragment,
                            section = QuoteFollow.Section.Etf
                        )
                    }
                    Unit
                }
            )
        )
    }

    /**
     * Non-row items in either list are filtered out, so the diff compares only TableRowData
     * entries.
     */
    private val diffCallbackProvider: (List<Any>, List<Any>) -> DiffUtil.Callback = { oldList, newList ->
        TickersRowDiffCallback(
            oldList.filterIsInstance<TableRowData>(),
            newList.filterIsInstance<TableRowData>()
        )
    }

    /**
     * The order must match the widths in tableUiSpec and the cells built in toTableRows. The
     * header for the performance column depends on performanceRanking, so this list is rebuilt
     * whenever the period changes.
     */
    private fun getColumnTitles(): List<ColumnTitle> = listOf(
        ColumnTitle(string(R.string.etf_ranking_column_header_price)),
        ColumnTitle(string(R.string.etf_ranking_column_header_fluctuation)),
        ColumnTitle(
            when (rankType) {
                RankType.Volume -> string(R.string.etf_ranking_column_header_volume_tw)
                RankType.TotalAssets -> string(R.string.etf_ranking_column_header_total_assets)
                RankType.Turnover -> string(R.string.etf_ranking_column_header_turnover)
                RankType.Dividend -> string(R.string.etf_ranking_column_header_dividend)
                RankType.Yield -> string(R.string.etf_ranking_column_header_yield)
                RankType.Premium -> string(R.string.etf_ranking_column_header_premium)
                RankType.Discount -> string(R.string.etf_ranking_column_header_discount)
                RankType.Performance -> performanceRanking.getColumnHeader()
            }
        ),
        ColumnTitle("")
    )

    /**
     * Each entry becomes one row: the symbol title cell followed by four cells in column order.
     */
    private fun toTableRows(data: List<EtfRankingTableRowData>): List<TableRowData> {
        return data.map { rowData ->
            val symbolRow = SymbolName(rowData.quoteBasic.symbol.originalId, rowData.quoteBasic.name)
            val priceRow = Price(rowData.quoteBasic.formattedPrice, rowData.quoteBasic.changeFlag)
            val fluctuationRow = Fluctuation(
                priceFluctuation = rowData.quoteBasic.formattedFluctuation,
                netChangePercentage = rowData.quoteBasic.formattedChangePercentage,
                flag = rowData.quoteBasic.changeFlag
            )
            // The cell type for the detail column follows rankType. Volume is shown as an integer,
            // asset, turnover and dividend values as doubles, and the remaining types as
            // percentages.
            val detailRow = when (rankType) {
                // Double.toInt truncates toward zero and saturates, so 1234.7 becomes 1234 and
                // values beyond Int range clamp to the Int limits. A null value stays null.
                RankType.Volume -> IntData(rowData.rankingTargetValue?.toInt())
                RankType.TotalAssets -> DoubleData(rowData.rankingTargetValue)
                RankType.Turnover -> DoubleData(rowData.rankingTargetValue)
                RankType.Dividend -> DoubleData(rowData.rankingTargetValue)
                RankType.Yield -> Percentage(rowData.rankingTargetValue)
                RankType.Premium -> Percentage(rowData.rankingTargetValue)
                RankType.Discount -> Percentage(rowData.rankingTargetValue)
                RankType.Performance -> Percentage(rowData.rankingTargetValue)
            }
            val starRow = Star(rowData.isAdded)
            val columns = listOf(priceRow, fluctuationRow, detailRow, starRow)
            TableRowData(symbolRow, columns)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_etf_ranking_list, container, false)

    /**
     * Observation stops before super.onPause, so the view model does not keep pushing updates
     * while the fragment is paused.
     */
    override fun onPause() {
        viewModel.stopObserving()
        super.onPause()
    }

    /**
     * Nothing is loaded or observed while the fragment is hidden; onHiddenChanged starts observing
     * once it is shown again.
     */
    override fun onResume() {
        super.onResume()

        if (!isHidden) {
            // A successful list is kept and only its stars are rechecked, since holdings may have
            // changed while the fragment was away. Any other state triggers a fresh fetch for the
            // current period.
            when (viewModel.uiState.value) {
                is State.Success -> viewModel.updateAllStarStatus()
                else -> viewModel.getRanking(performanceRanking)
            }

            viewModel.startObserving()
        }

        // Bottom ads
        (this.parentFragment as PagerBottomAdsManager.Provider).adsManager.let { adsManager ->
            val adIndex = adsManager.requestNextAdIndex()
            // The binding waits until the ad list holds more than adIndex units. For example,
            // index 2 needs at least 3 units, and a null list counts as 0.
            adsManager.adUnitList.
            observeUntil(viewLifecycleOwner, { it?.size ?: 0 > adIndex }) {
                adView.bindView(it[adIndex])
                // The ad is shown only when the table currently has data.
                adView.isVisible = viewModel.uiState.value is State.Success
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The period selector header appears only for the performance ranking.
        header.isVisible = rankType == RankType.Performance
        updateSortingTitle()
        sortingTv.setOnClickListener {
            val dropdownMenuWindow = SelectionPopupWindow.newInstance(
                requireActivity(),
                performanceRanking,
                object : SelectionPopupWindow.Delegate<PerformanceRanking> {
                    override val getTitle = PerformanceRanking::rankTitle

                    // Rows are cleared before the new header is set, so values from the old period
                    // are never shown under the new period's title while the fetch runs.
                    override fun onItemSelected(item: PerformanceRanking) {
                        performanceRanking = item

                        updateSortingTitle()

                        table.submitRows(emptyList())
                        table.submitColumnTitles(getColumnTitles())
                        viewModel.getRanking(performanceRanking)
                    }
                }
            )
            dropdownMenuWindow.showAsDropDown(sortingTv)
        }

        // Column titles come from getColumnTitles, so they match the starting period in
        // performanceRanking.
        table.initTable(
            tableUiSpec,
            cornerTitle = Corner(string(R.string.etf_ranking_table_corner)),
            columnTitles = getColumnTitles(),
            diffCallbackProvider = diffCallbackProvider,
            onTableVerticalScrollListener = object: RecyclerView.OnScrollListener() {
                // On every scroll, the view model receives the index of the last visible row.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        viewModel.updateObservePosition(layoutManager.findLastVisibleItemPosition())
                    }
                }
            }
        )

        // The flow is collected in the view lifecycle scope, so collection ends when the view is
        // destroyed. Loading, Success and Error each show exactly one of loader, table and empty
        // view. Any other state hides all three.
        viewModel.uiState.onEach { state ->
            table.isVisible = state is State.Success
            loader.isVisible = state is State.Loading
            emptyView.isVisible = state is State.Error

            if (state is State.Error) {
                // Retry refetches whichever period is selected at the time the retry is tapped.
                emptyView.applyError(state.error) { viewModel.getRanking(performanceRanking) }
            } else if (state is State.Success) {
                table.submitRows(toTableRows(state.data))
                // The ad becomes visible only if one has already been bound by the observer set up
                // in onResume.
                adView.isVisible = adView.isAdBound()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Builds the text as prefix + title + two spaces, colors the title, and draws the chevron over
     * the final space. For example, with a 4-character prefix and a 3-character title, the text
     * has 9 characters. The color covers indices 4 to 7, the arrow covers index 8, and index 7
     * stays a space as a gap.
     */
    private fun updateSortingTitle() {
        val color = requireActivity().getStyledAttrs().getColor(R.attr.ysTextLink)
        val arrowSpan = ContextCompat.getDrawable(
            requireActivity(), R.drawable.ic_chevron_down
        )?.apply {
            setTint(color)
            // The drawable needs explicit bounds for the image span to size it, here a 20dp
            // square.
            setBounds(0, 0, getDpInt(20), getDpInt(20))
        }?.let { CenterImageSpan(it) }

        val prefix = string(R.string.etf_ranking_performance_sorting_title)
        // The arrow icon replaces the last of the two trailing spaces
        val prefixWithArrow = "$prefix${performanceRanking.rankTitle}  "
        val newText = SpannableString(prefixWithArrow).apply {
            setSpan(
                ForegroundColorSpan(color),
                prefix.length,
                prefix.length + performanceRanking.rankTitle.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(arrowSpan, prefixWithArrow.length - 1, prefixWithArrow.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        sortingTv.text = newText
    }

    /**
     * This mirrors onResume: showing the fragment restarts observation only if it is already
     * resumed. Otherwise onResume will start it later.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            viewModel.stopObserving()
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.startObserving()
        }
    }

    /**
     * Only the first symbol's star is refreshed. Its status is read back from PortfolioManager
     * rather than taken from isAdded.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        val symbol = ysSymbols.firstOrNull() ?: return
        viewModel.updateStarStatus(symbol, PortfolioManager.isInPortfolios(symbol))
        // The snackbar is anchored to the table, so it is shown only while the view exists and a
        // config was supplied. It receives every symbol.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(
                table,
                snackbarConfig,
                childFragmentManager,
                *ysSymbols
            )
        }
    }
}
