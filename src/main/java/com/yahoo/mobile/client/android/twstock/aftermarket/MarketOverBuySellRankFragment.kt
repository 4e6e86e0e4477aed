/*
 * Shows one investor type's ranked table of stocks and lets a radio group switch it between
 * overbought and oversold lists. The investor type comes from the arguments set by newInstance and
 * is passed to the view model factory, and each load asks the view model for ranks of the checked
 * over type. The table is set up once in onViewCreated, and its column titles are swapped whenever
 * the selection changes. Two flows, rank state and update time, are collected for the view's
 * lifetime and drive the loader, error view, table and update-time label.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.AfterMarketScreenView
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.TickersTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MarketOverBuySellRankFragment : Fragment() {

    /**
     * Resolved on first read, through the view model factory or logScreen; a missing or wrongly
     * typed argument throws IllegalArgumentException with the key as its message.
     */
    private val investorType by lazy {
        arguments?.get(ARG_INVESTOR_TYPE) as? StockGqlConst.InvestorType
            ?: throw IllegalArgumentException(ARG_INVESTOR_TYPE)
    }
    /**
     * Each lookup calls requireView(), so these view properties may only be read while the
     * fragment's view exists.
     */
    private val overTypeRg: RadioGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioGroup>(R.id.rg_fragment_market_buy_sell_rank)
    }
    private val overBoughtRb: RadioButton by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioButton>(R.id.rb_fragment_market_buy_sell_rank_overbought)
    }
    private val overSoldRb: RadioButton by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioButton>(R.id.rb_fragment_market_buy_sell_rank_oversold)
    }
    private val emptyView: YSModuleEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleEmptyView>(R.id.empty_view_module_market_buy_sell_rank)
    }
    private val updateTimeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_market_buy_sell_rank_update_time)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_module_market_buy_sell_rank)
    }
    private val tableLayout: TableLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TableLayout>(R.id.table_fragment_market_buy_sell_rank)
    }

    /**
     * Building the view model reads investorType, so a fragment created without newInstance fails
     * here on first use.
     */
    private val viewModel by viewModels<MarketOverBuySellRankViewModel> {
        MarketOverBuySellRankViewModel.Factory(investorType)
    }

    /**
     * Fixed columns after the leading over-volume column; their order must match the rowItems
     * built in setTableData.
     */
    private val defaultTableColumnList: List<String> = listOf(
        string(R.string.aftermarket_table_column_title_boughtK),
        string(R.string.aftermarket_table_column_title_soldK),
        string(R.string.aftermarket_table_column_title_previous_price),
        string(R.string.aftermarket_table_column_title_previous_change)
    )

    /**
     * Recomputed on every read so the first title follows the currently checked button, giving
     * five titles to match the five widths in setupTableView.
     */
    private val tableColumnList: List<String>
        get() = listOf(columnOverKString) + defaultTableColumnList

    /**
     * When no button is checked (the group reports -1) or an unknown id is checked, this falls
     * back to Overbought.
     */
    private val checkedOverType: StockGqlConst.OverType
        get() = when (overTypeRg.checkedRadioButtonId) {
            R.id.rb_fragment_market_buy_sell_rank_overbought -> StockGqlConst.OverType.Overbought
            R.id.rb_fragment_market_buy_sell_rank_oversold -> StockGqlConst.OverType.Oversold
            else -> StockGqlConst.OverType.Overbought
        }

    /**
     * Oversold gets the oversold title, and any other type gets the overbought title.
     */
    private val columnOverKString: String
        get() = when (checkedOverType) {
            StockGqlConst.OverType.Oversold -> string(R.string.aftermarket_table_column_title_oversold_volume)
            else -> string(R.string.aftermarket_table_column_title_overbought_volume)
        }

    private fun loadData(overType: StockGqlConst.OverType) {
        viewModel.loadMarketRanks(overType = overType)
    }

    /**
     * Sent on every resume and on each radio button click, with the tracking category chosen from
     * investorType.
     */
    private fun logScreen() {
        Tracker.logScreenView(
            screenView = AfterMarketScreenView.create(
                when (investorType) {
                    StockGqlConst.InvestorType.Dealer -> AfterMarketScreenView.PStCat.Dealer
                    StockGqlConst.InvestorType.Foreign -> AfterMarketScreenView.PStCat.Foreign
                    StockGqlConst.InvestorType.InvestmentTrust -> AfterMarketScreenView.PStCat.InvestmentTrust
                }
            ),
            isInBottomNavigation = true
        )
    }

    /**
     * Each row title uses the symbol id and name, with the empty-data string when either is null.
     * The five items follow tableColumnList order, and previousFlag is passed to both the price
     * and the change cells.
     */
    private fun setTableData(tableDataList: List<MarketOverBuySellRankViewModel.MarketRankRowData>) {
        tableLayout.submitRows(
            tableDataList.map { tableRowData ->
                TableRowData(
                    rowTitleData = TickersTableDataType.SymbolName(
                        symbolId = tableRowData.symbol.originalId
                            ?: string(R.string.data_empty),
                        symbolName = tableRowData.symbolName ?: string(R.string.data_empty)
                    ),
                    rowItems = listOf(
                        // 多空超
                        TickersTableDataType.IntData(
                            value = tableRowData.overK,
                        ),
                        // 買進
                        TickersTableDataType.IntData(
                            value = tableRowData.boughtK
                        ),
                        // 賣出
                        TickersTableDataType.IntData(
                            value = tableRowData.soldK
                        ),
                        // 前收價
                        TickersTableDataType.Price(
                            lastPrice = tableRowData.previousPrice,
                            flag = tableRowData.previousFlag
                        ),
                        // 前日漲跌
                        TickersTableDataType.Fluctuation(
                            priceFluctuation = tableRowData.previousChange,
                            netChangePercentage = tableRowData.previousNetChangePercentage,
                            flag = tableRowData.previousFlag
                        )
                    )
                )
            }
        )
    }

    /**
     * Widths go in column order: 96dp for the over volume, 88dp each for bought and sold, 80dp for
     * the previous price and 80dp for its change. The row title column is 152dp wide.
     */
    private fun setupTableView() {

        val columnCornerTV = TickersTableDataType.Corner(
            string(R.string.aftermarket_table_column_title_symbol)
        )
        val columnTitlesList = tableColumnList.map {
            TickersTableDataType.ColumnTitle(it)
        }

        val columnWidthList: List<Int> = listOf(
            getDpInt(96),
            getDpInt(88),
            getDpInt(88),
            getDpInt(80),
            getDpInt(80)
        )

        val dividerColor = requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary)
        val dividerWidth = getDpInt(1)
        // A tapped row's position is looked up in the current Success data. If the state is not
        // Success or the position is out of range, nothing happens. Otherwise the symbols of all
        // rows go to the stock page along with the tapped one, and listOf(symbol) is used only if
        // the data is gone by the second read. Navigation happens only when the activity
        // implements Navigator. The diff callback provider always returns null.
        tableLayout.initTable(
            uiSpec = TableUiSpec(
                rowTitleWidth = getDpInt(152),
                columnWidth = columnWidthList,
                dividerColor = dividerColor,
                dividerSize = dividerWidth,
                viewHolderFactory = TickersTableViewHolderFactory({ pos ->
                    (viewModel.marketBuySellRanksState.value
                        .getOrNull()
                        ?.getOrNull(pos))
                        ?.symbol
                        ?.let { symbol ->
                            // 傳入 symbol 到個股
                            (viewModel.marketBuySellRanksState.value
                                .getOrNull()
                                ?.map { it.symbol } ?: listOf(symbol))
                                .let { symbolList ->
                                    // 點選table要跳到個股頁
                                    (activity as? Navigator)?.execute(
                                        Navigator.Command.PushFragment.Builder(
                                            QspFactory.createFragment(symbol, symbolList)
                                        ).build()
                                    )
                                }
                        }
                })
            ),
            cornerTitle = columnCornerTV,
            columnTitles = columnTitlesList,
            diffCallbackProvider = { _, _ -> null }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_market_buy_sell_rank, container, false)
    }

    /**
     * Every resume logs the screen and reloads the checked type, so returning to this screen
     * fetches fresh ranks.
     */
    override fun onResume() {
        super.onResume()
        logScreen()
        loadData(overType = checkedOverType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTableView()
        // The header is replaced before the reload so the first column title matches the list
        // being requested; checkedOverType is read from the group at that moment.
        overTypeRg.setOnCheckedChangeListener { _, _ ->
            tableLayout.submitColumnTitles(headers = tableColumnList.map { TickersTableDataType.ColumnTitle(it) })
            loadData(overType = checkedOverType)
        }
        // Clicks only log. Clicking the button that is already checked raises no checked-change
        // event, so it logs without reloading.
        overBoughtRb.setOnClickListener { logScreen() }
        overSoldRb.setOnClickListener { logScreen() }
        // Launched in the view lifecycle scope, so collection stops when the view is destroyed and
        // restarts with a new view.
        viewModel.marketBuySellRanksState
            .onEach {
                val isError = it is State.Error
                when (it) {
                    is State.Error -> emptyView.applyError(it.error) {
                        loadData(overType = checkedOverType)
                    }
                    is State.Success -> setTableData(it.data)
                    is State.Loading -> {}
                }
                // Loading shows the loader and keeps the table visible with its previous rows.
                // Error shows only the empty view, and Success shows the table. The update-time
                // label is visible exactly when the table is.
                val isLoading = it is State.Loading
                loader.isVisible = isLoading
                emptyView.isVisible = isError
                tableLayout.isVisible = (it is State.Success) || isLoading
                updateTimeTv.isVisible = tableLayout.isVisible
            }.launchIn(viewLifecycleOwner.lifecycleScope)

        // An empty publish time shows the placeholder text; any other value is formatted as
        // yyyy/MM/dd and inserted into the header string.
        viewModel.updateTime.onEach { pub_time ->
            updateTimeTv.text = if (pub_time.isEmpty()) {
                string(R.string.module_header_data_date_empty)
            } else {
                string(
                    R.string.module_header_data_date,
                    getFormattedTimeFromUtcString(pub_time, "yyyy/MM/dd")
                )
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private val TAG: String = MarketOverBuySellRankFragment::class.java.simpleName
        private const val ARG_INVESTOR_TYPE = "investor_type"

        /**
         * The only shown way to supply the investor type argument, which investorType needs or it
         * throws.
         */
        fun newInstance(investorType: StockGqlConst.InvestorType) =
            MarketOverBuySellRankFragment().apply {
                arguments = bundleOf(
                    ARG_INVESTOR_TYPE to investorType
                )
            }
    }
}
