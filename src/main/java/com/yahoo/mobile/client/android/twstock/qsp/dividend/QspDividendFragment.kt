/*
 * Shows a stock's dividend history as a stacked bar chart above a horizontally scrolling table,
 * with a segment control that switches the table between two sort modes. The view model's uiState
 * flow drives the screen: each emission toggles the loader, content and empty views, and a Success
 * state feeds both the bar chart and the table rows. The selected segment index, read from the
 * view model, decides the table's column layout in getTableSpec and how each row is built in
 * bindListView, so the two must agree on column count and order. Data is requested again on every
 * resume, on a segment change and on an error retry.
 */
package com.yahoo.mobile.client.android.twstock.qsp.dividend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataFont
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableSpec
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.DividendSegmentTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.NestedCoordinatorLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class QspDividendFragment : QspTabFragment() {

    /**
     * Views are looked up lazily through requireView(), so these delegated fields may only be read
     * while the fragment has a view, between onViewCreated and the destruction of that view.
     */
    private val composeView: ComposeView by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.compose_fragment_qsp_dividend)
    }

    private val barChart: BarChart by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.bar_chart_fragment_qsp_dividend)
    }

    private val table: TableLayout by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.table_fragment_qsp_dividend)
    }

    private val contentVg: NestedCoordinatorLayout by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.vg_fragment_qsp_dividend_content)
    }

    private val appbar: AppBarLayout by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.appbar_fragment_qsp_dividend)
    }

    private val emptyView: EmptyView by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.empty_view_fragment_qsp_dividend)
    }

    private val loader: View by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.loader_fragment_qsp_dividend)
    }

    private val pencilAd: YSPencilAdView by ViewFinder(
        viewReferenceFactory = FragmentLifecycleViewReferenceFactory(this)
    ) {
        requireView().findViewById(R.id.pencil_ad_fragment_qsp_dividend)
    }

    /**
     * Read back from the arguments written by newInstance. A missing or non-YSSymbol value throws
     * IllegalArgumentException carrying the key name the first time this property or viewModel is
     * accessed.
     */
    internal val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The factory receives ysSymbol, so creating the view model also forces the argument check
     * above.
     */
    internal val viewModel: QspDividendViewModel by viewModels {
        QspDividendViewModel.Factory(ysSymbol)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_qsp_dividend, container, false)
    }

    /**
     * Each resume requests data and ad units again, so returning to the tab asks for a reload even
     * when a Success state is already shown.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateData()
        refreshPencilAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment as? QspFragment)?.setFixedHeader(R.layout.layout_qsp_dividend_header)
        // The table is first laid out for whatever sort is selected when the view is created.
        // bindListView resubmits the corner, widths and titles later because the column set
        // differs between sort modes.
        val corner = QspTableDataType.Corner(getTableSpec().corner.title)
        val columnTitles = getTableSpec().columns.map { QspTableDataType.ColumnTitle(it.title) }
        val cornerItemWidth = getTableSpec().corner.width
        val columnItemWidth = getTableSpec().columns.map { it.width }
        // The divider predicate combines DividerDecoration.middleOnlyPredicate with a check on the
        // adapter view type at the next position (childPos + 1). When the adapter is null that
        // check is false and no divider is drawn.
        table.initTable(
            uiSpec = TableUiSpec(
                cornerItemWidth,
                columnItemWidth,
                requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary),
                getDpInt(1),
                QspTableViewHolderFactory(),
                DividerDecoration(
                    drawDividerPredicate = { child: View, parent: RecyclerView ->
                        val childPos = parent.getChildAdapterPosition(child)
                        // Only draw a divider when the next row has this view type
                        DividerDecoration.middleOnlyPredicate(
                            child,
                            parent
                        ) && parent.adapter?.getItemViewType(childPos + 1) == 2147483646
                    },
                    dividerHeight = 0F
                )
            ),
            cornerTitle = corner,
            columnTitles = columnTitles,
            diffCallbackProvider = { _, _ -> null }
        )
        // Configures axis labels and the marker only once here. The data itself is replaced on
        // every Success through setBarChartData.
        setBarChartConfig()
        // Collected in the view lifecycle scope, so collection ends with the view and a recreated
        // view starts a new one. At most one of loader, content and empty view is visible at a
        // time, and a state other than Loading, Success or Error hides all three.
        viewModel.uiState.onEach { state ->
            loader.isVisible = state is State.Loading
            contentVg.isVisible = state is State.Success
            emptyView.isVisible = state is State.Error
            when (state) {
                is State.Success -> {
                    bindBarChartView(state.data.barChartItems)
                    // The sort is read at bind time, so the table layout follows the segment
                    // selected when this Success arrives.
                    bindListView(state.data.listItems, getSortBy())
                }
                is State.Error -> {
                    // The retry callback requests data through the same call that onResume uses.
                    emptyView.applyError(state.error) {
                        viewModel.updateData()
                    }
                }
                else -> {
                    // Do nothing
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        composeView.apply {
            // Ties the composition to the fragment's view lifecycle rather than to the window, so
            // it is released when the view is destroyed even if the fragment instance survives.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    // Recomposes the control whenever the selected index changes, and collects
                    // only while the lifecycle is at least STARTED.
                    val selectedSegmentControlIndex by viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()
                    val segmentControlItems = viewModel.segmentControlItems
                    // On a tap the event is logged with the tapped item's title, the index is
                    // stored, and only then is data requested. Because the index is stored first,
                    // getSortBy already sees the new index when the result is bound.
                    StockSegmentControl(
                        items = segmentControlItems,
                        selectedIndex = selectedSegmentControlIndex,
                        onSelectedIndexChange = { index ->
                            Tracker.logEvent(DividendSegmentTap.create(ysSymbol, viewModel.segmentControlItems[index].title))
                            viewModel.selectSegmentControlItem(index)
                            viewModel.updateData()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = 20.dp
                            )
                    )
                }
            }
        }
    }

    private fun bindBarChartView(items: List<DividendData.BarChartItem>) {
        setBarChartData(items)
    }

    /**
     * Turns each ListItem into one table row whose cells follow the column order from
     * getTableSpec, then appends a foot note row. In PayYear mode the row title is payPeriod and
     * period becomes an extra first cell; in DivYear mode the row title is period and that cell is
     * dropped. For example, PayYear gives 11 cells under 11 columns and DivYear gives 10 under 10,
     * so changing one side without the other misaligns the table.
     */
    private fun bindListView(items: List<DividendData.ListItem>, sortBy: SortBy) {
        (appbar.getChildAt(0).layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
            if (items.isEmpty()) {
                // An empty list stops the app bar's first child from scrolling. If that child
                // lacks AppBarLayout.LayoutParams, the cast yields null and the flags stay
                // unchanged.
                AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            } else {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            }

        val data = items.map { item ->
            val isSortedByPayDate = sortBy == SortBy.PayYear
            // Summary rows use the medium font for the title and for every cell in the row.
            val font = if (item.isSummaryRow) {
                QspTableDataFont.Medium
            } else {
                QspTableDataFont.Regular
            }

            TableRowData(
                rowTitleData = QspTableDataType.RowTitle(
                    title = if (isSortedByPayDate) item.payPeriod else item.period,
                    font = font,
                    extraMarginStart = item.rowTitleExtraMarginStart
                ),
                rowItems = listOfNotNull(
                    if (isSortedByPayDate) QspTableDataType.TextData(item.period, font) else null
                ) + listOf(
                    QspTableDataType.DividendValue(
                        value = item.cash,
                        isUpcoming = item.isExDividendUpcoming,
                        font = font
                    ),
                    QspTableDataType.DividendValue(
                        value = item.stock,
                        isUpcoming = item.isExRightUpcoming,
                        font = font
                    ),
                    QspTableDataType.DividendValue(
                        value = item.total,
                        font = font
                    ),
                    QspTableDataType.ChangePercentage(
                        percentage = item.ytmCash,
                        font = font
                    ),
                    QspTableDataType.TextData(
                        text = item.exDatePreviousClose,
                        font = font
                    ),
                    QspTableDataType.TextData(
                        text = item.exDividendDate,
                        font = font
                    ),
                    QspTableDataType.TextData(
                        text = item.exRightDate,
                        font = font
                    ),
                    QspTableDataType.TextData(
                        text = item.cashPayDate,
                        font = font
                    ),
                    QspTableDataType.TextData(
                        text = item.stockPayDate,
                        font = font
                    ),
                    QspTableDataType.TextData(
                        text = item.recoveryDays,
                        font = font
                    )
                )
            )
        } + QspTableDataType.FootNote(
            listOf(string(R.string.dividend_ytm_cash_description))
        )

        // The foot note row with the cash yield description is appended even when items is empty,
        // so the submitted list always holds at least one row. The corner, widths and titles are
        // resubmitted before the rows so the headers match the row layout built above.
        table.bindCornerTitle(QspTableDataType.Corner(getTableSpec().corner.title))
        table.updateColumnWidths(getTableSpec().corner.width, getTableSpec().columns.map { it.width })
        table.submitColumnTitles(getTableSpec().columns.map { QspTableDataType.ColumnTitle(it.title) })
        table.submitRows(data)
    }

    /**
     * Maps the segment index to SortBy by declaration order: index 0 is PayYear and index 1 is
     * DivYear. An index outside the enum throws IndexOutOfBoundsException, so the segment items
     * have to stay in the same order as the enum.
     */
    private fun getSortBy(): SortBy {
        val selectedIndex = viewModel.selectedSegmentControlIndex.value
        return SortBy.entries[selectedIndex]
    }

    /**
     * Builds the corner and column specs for the current sort. It is called several times per bind
     * and resolves the strings and dp widths again on each call.
     */
    private fun getTableSpec(): QspTableSpec {
        // The corner title and width depend on the mode: PayYear uses the pay period title at
        // 92dp, and DivYear uses the period title at 108dp.
        val cornerSpec = when (getSortBy()) {
            SortBy.PayYear -> {
                QspTableSpec.ColumnSpec(
                    title = string(R.string.dividend_pay_period),
                    width = getDpInt(92)
                )
            }
            SortBy.DivYear -> {
                QspTableSpec.ColumnSpec(
                    title = string(R.string.dividend_period),
                    width = getDpInt(108)
                )
            }
        }

        // The 104dp period column is prepended only in PayYear mode. Otherwise takeIf returns null
        // and orEmpty turns that into an empty list. The ten fixed columns add up to 968dp, so
        // PayYear has 11 columns (1072dp) after a 92dp corner and DivYear has 10 columns (968dp)
        // after a 108dp corner.
        val columnSpec = listOf(
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_period),
                width = getDpInt(104),
            )
        ).takeIf {
            getSortBy() == SortBy.PayYear
        }?.filterNotNull().orEmpty() + listOf(
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_cash),
                width = getDpInt(80)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_stock),
                width = getDpInt(80)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_total),
                width = getDpInt(64)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_ytm_cash),
                width = getDpInt(88)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_ex_date_previous_close),
                width = getDpInt(104)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_ex_dividend_date),
                width = getDpInt(120)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_ex_right_date),
                width = getDpInt(120)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_cash_pay_date),
                width = getDpInt(120)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_stock_pay_date),
                width = getDpInt(120)
            ),
            QspTableSpec.ColumnSpec(
                title = string(R.string.dividend_recovery_day),
                width = getDpInt(72)
            )
        )

        return QspTableSpec(
            corner = cornerSpec,
            columns = columnSpec
        )
    }

    /**
     * The label provider reverses the current Success data the same way setBarChartData reverses
     * its entries, so label index i names the year of bar i. With no data, or an index past the
     * end, it returns an empty string.
     */
    private fun setBarChartConfig() {
        barChart.setDefaultConfig(
            xLabelCount = 10,
            xLabelGroupItemCount = 1,
            xLabelProvider = { index ->
                val dividendData = viewModel.uiState.value.getOrNull()
                val barChartItems = dividendData?.barChartItems ?: emptyList()
                barChartItems.reversed().getOrNull(index)?.year ?: ""
            }
        )

        // set marker
        barChart.marker = DividendBarChartMarkerView(
            context = barChart.context
        ).apply {
            this.setChartView(barChart)
        }
    }

    /**
     * Each bar is a stacked entry with cash as the first value and stock as the second, colored by
     * chart category 1 and 2 in that order. The list is reversed before indexing: for items [A, B,
     * C], C sits at x = 0 and A at x = 2. The marker's dataList gets the same reversed list, so an
     * x index on the chart maps back to the same item.
     */
    private fun setBarChartData(items: List<DividendData.BarChartItem>) {
        val context = barChart.context
        val entries = items.reversed().mapIndexed { index, item ->
            BarEntry(
                index.toFloat(),
                floatArrayOf(
                    item.cash.toFloat(),
                    item.stock.toFloat(),
                )
            )
        }

        val dataSet = createBarData(
            firstEntryList = entries,
            firstBarColors = listOf(
                context.getStyledAttrs().getColor(R.attr.ysChartCategory1),
                context.getStyledAttrs().getColor(R.attr.ysChartCategory2),
            )
        )

        (barChart.marker as? DividendBarChartMarkerView)?.dataList = items.reversed()
        barChart.data = dataSet
        // Redraws the chart after its data has been replaced.
        barChart.invalidate()
    }

    /**
     * Reports a dividend screen view built from the symbol's tracking id and category.
     */
    override fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.Dividend,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.Dividend
            ),
            true
        )
    }

    /**
     * Asks the view model to refresh ad units, then observes pencilAdUnit with the view lifecycle
     * as owner and a predicate that accepts only a non-null, non-empty list. The observer binds
     * the first unit and shows the ad view, which nothing in this file hides again.
     */
    override fun refreshPencilAd() {
        viewModel.refreshPencilAd()
        viewModel.pencilAdUnit.observeUntil(
            viewLifecycleOwner,
            predicate = { !it.isNullOrEmpty() },
            observer = {
                pencilAd.bindView(it.first())
                pencilAd.isVisible = true
            }
        )
    }

    /**
     * Each mode carries the string resource for its label in titleRes, and getSortBy relies on the
     * order of the entries.
     */
    enum class SortBy(val titleRes: Int) {
        PayYear(R.string.dividend_sort_by_pay_year),
        DivYear(R.string.dividend_sort_by_div_year)
    }

    companion object {
        val TAG: String = QspDividendFragment::class.java.simpleName
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Stores the symbol as a Parcelable under ARG_YSSYMBOL, where the lazy ysSymbol property
         * reads it back.
         */
        fun newInstance(ysSymbol: YSSymbol) = QspDividendFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }
    }
}
