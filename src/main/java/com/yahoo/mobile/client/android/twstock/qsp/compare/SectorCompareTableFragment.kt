/*
 * Shows a sector-comparison ranking table for one symbol and one comparison index, both read back
 * from the arguments that newInstance stores. On every resume it logs a screen view, then either
 * asks the view model to load the ranking or, for a locked index while the user is logged out,
 * shows a login prompt in the empty view. The view model's detailState flow decides which of
 * loader, empty view and table is visible, and a success state is turned into column titles and
 * rows. Header clicks re-sort through the view model, and star clicks go through StarClickHelper,
 * which reports back through onHoldingsUpdate so the star state can be refreshed.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.TargetValue
import com.yahoo.mobile.client.android.twstock.model.TickerTableDataType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.compare.SectorCompareFragment.Index
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 類股比較的詳細頁
 */
class SectorCompareTableFragment : Fragment(), StarClickListener {
    /**
     * Resolved by findViewById on the current fragment view through a factory bound to this
     * fragment's lifecycle; requireView throws if this is touched while no view exists.
     */
    private val emptyView: EmptyView by ViewFinder<EmptyView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_fragment_sector_compare_detail)
    }
    private val loader: View by ViewFinder<View>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.loader_fragment_sector_compare_detail)
    }
    private val table: TableLayout by ViewFinder<TableLayout>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.table_sector_compare)
    }

    /**
     * Throws IllegalArgumentException, with the key as its message, when the argument is absent or
     * is not a YSSymbol.
     */
    private val ysSymbol: YSSymbol by lazy {
        requireNotNull(arguments?.get(ARG_YSSYMBOL) as? YSSymbol) { ARG_YSSYMBOL }
    }
    /**
     * Matches the stored ordinal against the enum constants; with no arguments bundle nothing
     * matches and requireNotNull throws, while a missing key reads as 0 and picks the first
     * constant.
     */
    private val index: Index by lazy {
        requireNotNull(
            Index.values().find { it.ordinal == arguments?.getInt(ARG_INDEX) }
        )
    }

    /**
     * Widths in px: the row title column is 148dp, the first period column is wider than the rest,
     * and a 40dp column for the star cell comes last. For Eps this gives [88, 72, 72, 72, 72,
     * 40]dp, which is five period columns plus the star column.
     */
    private val tableUiSpec by lazy {
        val firstColumns = listOf(148.dpInt)
        val dateColumns = when (index) {
            Index.Eps,
            Index.Per,
            Index.Ytm -> listOf(88.dpInt) + (1..4).map { 72.dpInt }
            Index.Trade -> listOf(88.dpInt) + (1..5).map { 72.dpInt }
            Index.RevenueYoy -> listOf(112.dpInt) + (1..4).map { 96.dpInt }
            Index.ChangePercent -> listOf(112.dpInt) + (1..3).map { 96.dpInt }
        }
        val lastColum: Int = 40.dpInt
        TableUiSpec(
            rowTitleWidth = firstColumns.first(),
            columnWidth = dateColumns + listOf(lastColum),
            dividerColor = requireContext().getStyledAttrs().getColor(
                R.attr.ysDividerPrimary
            ),
            dividerSize = 1.dpInt,
            viewHolderFactory = SectorCompareViewHolderFactory()
        )
    }

    /**
     * The factory receives the symbol, so ysSymbol is read, and must be present, the first time
     * the view model is accessed.
     */
    private val viewModel: SectorCompareDetailViewModel by viewModels(
        factoryProducer = { SectorCompareDetailViewModel.Factory(ysSymbol) }
    )

    private val onColumnTitleClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The header holder's adapter position is used as the column index passed to the sort.
            val position = event.holder.bindingAdapterPosition
            viewModel.sortDetailRanking(position)
        }
    }

    private val onStarClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The star holder's row position indexes the current success data; if the state is not
            // a success or the row is out of range, the click does nothing.
            viewModel.detailState.value.getOrNull()?.detailItems?.getOrNull(
                (event.holder as TableViewHolder).rowPosition
            )?.symbolId?.let { symbolId ->
                val symbol = YSSymbol.createFromSystex(symbolId, ServiceType.Twse)
                // Exits quietly when the fragment is no longer attached to an activity.
                val activity = activity ?: return
                // This fragment is passed as the StarClickListener, so the outcome arrives in
                // onHoldingsUpdate.
                StarClickHelper.onStarClick(
                    activity,
                    symbol,
                    childFragmentManager,
                    this@SectorCompareTableFragment,
                    section = QuoteFollow.Section.SectorCompare
                )
            }
        }
    }

    // region lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_sector_compare_table,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with a corner title and no rows; data arrives later from the state flow, and the
        // diff callback provider returns null for every pair.
        table.initTable(
            tableUiSpec,
            TickerTableDataType.Corner(string(R.string.etf_ranking_table_corner)),
            emptyList(),
            diffCallbackProvider = { _, _ -> null }
        )
        // Only clicks on SectorCompareColumnTitleViewHolder headers trigger sorting.
        table.setOnHeaderClickListener(
            SectorCompareColumnTitleViewHolder::class.java,
            onColumnTitleClicked
        )
        table.setOnRowItemClickListener(
            SectorCompareStarViewHolder::class.java,
            onStarClicked
        )
        // Collection runs in the view lifecycle's scope, so it stops when the view is destroyed;
        // each state leaves exactly one of the loader, empty view or table visible.
        viewModel.detailState.onEach { state ->
            loader.isVisible = state is State.Loading
            emptyView.isVisible = state is State.Error
            table.isVisible = state is State.Success
            when (state) {
                is State.Success -> {
                    // Records the index of the last period flagged as selected, or 0 if none is,
                    // and uses it to pick each row's rank. For example, with periods [A, B*, C],
                    // selectedIndex is 1 and the rank comes from rankList[1].
                    var selectedIndex = 0
                    table.submitColumnTitles(
                        state.data.timePeriods.mapIndexed { index, item ->
                            if (item.isSelected) {
                                selectedIndex = index
                            }
                            // An extra blank title is appended after the periods so that the
                            // header lines up with the star column.
                            TickerTableDataType.ColumnTitle(item.timeString, item.isSelected)
                        } + TickerTableDataType.ColumnTitle("")
                    )
                    table.submitRows(
                        state.data.detailItems.map { item ->
                            val symbolInfo = TickerTableDataType.SymbolInfo(
                                symbolId = item.symbolId,
                                symbolName = item.symbolName,
                                rank = item.rankList.getOrNull(selectedIndex),
                                isHighLightItem = item.isHostSymbol
                            )
                            // Builds one cell per period; a missing value becomes
                            // NumericData(null), so a short targetValueList still fills the row,
                            // and the star cell is always added last.
                            val cols = state.data.timePeriods.indices.map {
                                TickerTableDataType.CellValue(
                                    item.targetValueList.getOrNull(it) ?: TargetValue.NumericData(null),
                                    item.isHostSymbol
                                )
                            } + TickerTableDataType.Star(
                                item.isAddedInPortfolio,
                                item.isHostSymbol
                            )
                            TableRowData(symbolInfo, cols)
                        }
                    )
                }
                is State.Error -> {
                    // The retry action goes back through tryLoadDetailRanking, so the login lock
                    // is checked again.
                    emptyView.applyError(state.error) {
                        tryLoadDetailRanking(index)
                    }
                }
                is State.Loading -> {
                    // no-op
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        logScreen()

        // Loading on every resume means that coming back from the login screen triggers a fresh
        // load.
        tryLoadDetailRanking(index)
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {

        // 更新收藏按鈕狀態
        ysSymbols.firstOrNull()?.let {
            // Only the first symbol's star is updated; with no symbols the method returns before
            // any snackbar.
            viewModel.updateStarStatus(it, PortfolioManager.isInPortfolios(it))
        } ?: return

        // The snackbar is anchored to the table, which needs the view, so it is skipped once the
        // view is gone.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(
                table,
                snackbarConfig,
                childFragmentManager,
                *ysSymbols
            )
        }
    }
    // endregion

    // region utils
    private fun tryLoadDetailRanking(index: Index) {
        // Locked indexes need a logged-in user; this branch sets visibility by hand because no
        // state is emitted, and a later emission from the flow can override it.
        if (index in SectorCompareFragment.lockIndexSet && !AccountHelper.isUserLoggedIn()) {
            emptyView.visibility = View.VISIBLE
            table.visibility = View.GONE
            loader.visibility = View.GONE
            // Here the empty view's action starts the login flow instead of a retry.
            emptyView.applyError(SectorCompareTableFragment.NoLogin) {
                AccountHelper.requestLogin(requireActivity())
            }
        } else {
            viewModel.loadDetailRanking(index)
        }
    }

    private fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.SectorComparison,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.SectorRank
            ),
            false
        )
    }
    // endregion

    // region companion object
    companion object {
        // region constants
        private val TAG = SectorCompareTableFragment::class.java.simpleName
        /**
         * These keys are shared between newInstance and the lazy readers above, so they must stay
         * in step.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_INDEX = "SECTOR_COMPARE_INDEX"
        // endregion

        // region static methods
        fun newInstance(
            index: Index,
            ysSymbol: YSSymbol
        ) = SectorCompareTableFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
                // The ordinal is stored rather than the enum itself and is matched back in the
                // index property.
                putInt(ARG_INDEX, index.ordinal)
            }
        }
        // endregion
    }
    // endregion

    // region nested model class
    object NoLogin : Error(
        Error.PresentType.EmptyView(
            iconRes = R.drawable.img_empty_cloud_portfolio_login,
            title = string(R.string.sector_compare_empty_no_login),
            actionText = string(R.string.sector_compare_table_empty_action_login)
        )
    )
    // endregion
}
