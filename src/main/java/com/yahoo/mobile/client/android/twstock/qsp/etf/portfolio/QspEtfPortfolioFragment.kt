/*
 * Shows an ETF's holdings in three sections, a sector pie chart with list, a top ten holdings list
 * and an asset allocation pie chart with list, and a Compose segment control shows one section at
 * a time. onResume asks the view model to load when it holds no portfolio yet. onViewCreated wires
 * the lists and charts, then observes the portfolio and the error LiveData. Each portfolio result
 * is split across updateSectorUi, updateTopTenUi and updateAssetUi, and each of them falls back to
 * its own empty view through updateErrorView. The selected segment index lives in the view model,
 * so a recreated view shows the same section again.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.portfolio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error

class QspEtfPortfolioFragment : QspTabFragment() {
    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Stores the symbol in the arguments bundle under ARG_YSSYMBOL, where ysSymbol reads it
         * back, so the fragment must be created through this method.
         */
        fun newInstance(ysSymbol: YSSymbol): QspEtfPortfolioFragment {
            return QspEtfPortfolioFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
        val TAG = QspEtfPortfolioFragment::class.java.simpleName
    }
    override val hasBottomAd: Boolean = true

    /**
     * Read lazily on first use, which is the view model factory or logScreen; throws
     * IllegalArgumentException carrying the key when the arguments are missing or hold no
     * YSSymbol.
     */
    private val ysSymbol: YSSymbol by lazy { arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL) }

    /**
     * Scoped to the fragment, not its view, so loaded data and the selected segment survive a view
     * being destroyed and rebuilt.
     */
    internal val viewModel: QspEtfPortfolioViewModel by viewModels { QspEtfPortfolioViewModel.Factory(ysSymbol) }
    /**
     * Each view below is found with requireView().findViewById on first access, so it may only be
     * read while the fragment has a view.
     */
    private val nestedScrollView: NestedScrollView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<NestedScrollView>(R.id.nsv_fragment_qsp_etf_portfolio) }
    private val swipeRefreshLayout: SwipeRefreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_qsp_etf_portfolio) }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<View>(R.id.loader_fragment_qsp_etf_portfolio) }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<EmptyView>(R.id.empty_view_fragment_qsp_etf_portfolio) }
    private val sectorEmptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<EmptyView>(R.id.empty_view_fragment_qsp_etf_portfolio_sector) }
    private val topTenEmptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<EmptyView>(R.id.empty_view_fragment_qsp_etf_portfolio_topten) }
    private val assetEmptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<EmptyView>(R.id.empty_view_fragment_qsp_etf_portfolio_asset) }

    private val composeView: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ComposeView>(R.id.compose_fragment_qsp_etf_portfolio) }

    internal val sectorVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.layout_fragment_qsp_etf_portfolio_sector) }
    private val sectorPieChart: PieChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<PieChart>(R.id.pie_chart_fragment_qsp_etf_portfolio) }
    private val sectorRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_etf_portfolio_sector) }
    private val sectorDataDateTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_qsp_etf_port_sector_data_date) }

    internal val topTenVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.layout_fragment_qsp_etf_portfolio_topten) }
    private val topTenRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_etf_portfolio_top_ten) }
    private val topTenDataDateTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_qsp_etf_port_top_ten_data_date) }

    internal val assetVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.vg_fragment_qsp_etf_portfolio_asset) }
    private val assetPieChart: PieChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<PieChart>(R.id.pie_chart_fragment_qsp_etf_asset_alloc) }
    private val assetRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_etf_portfolio_asset_alloc) }
    private val assetDataDateTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_qsp_etf_port_asset_alloc_data_date) }

    /**
     * An entry's position is the segment index used in onViewCreated: 0 is Sector, 1 is TopTen and
     * 2 is AssetAllocation; Option.entries[index] throws for any index outside 0..2.
     */
    enum class Option(@StringRes val titleRes: Int) {
        Sector(R.string.etf_portfolio_option_sector),
        TopTen(R.string.etf_portfolio_option_top_ten),
        AssetAllocation(R.string.etf_portfolio_option_asset_allocation),
    }

    /**
     * The three section errors are singletons, because updateErrorView tells them apart by
     * identity to pick the matching section's empty view.
     */
    object SectorEmpty : Error(
        Error.PresentType.EmptyView(R.drawable.ic_empty, string(R.string.etf_portfolio_sector_no_data))
    )

    object TopTenEmpty : Error(
        Error.PresentType.EmptyView(R.drawable.ic_empty, string(R.string.etf_portfolio_top_ten_no_data))
    )

    object AssetEmpty : Error(
        Error.PresentType.EmptyView(R.drawable.ic_empty, string(R.string.etf_portfolio_asset_no_data))
    )

    /**
     * Sector slice i takes color i, so the sixth sector gets the neutral color.
     */
    private val sectorColorIdList = listOf(
        R.attr.ysChartCategory1,
        R.attr.ysChartCategory2,
        R.attr.ysChartCategory3,
        R.attr.ysChartCategory4,
        R.attr.ysChartCategory5,
        R.attr.ysChartNeutral1
    )

    /**
     * Only three category colors; the neutral color is inserted at the position of the item
     * labelled as other, so later items shift one color along.
     */
    private val assetAllocColorIdList = listOf(
        R.attr.ysChartCategory1,
        R.attr.ysChartCategory2,
        R.attr.ysChartCategory3,
    )

    /**
     * The chart is hidden and left unchanged when any percentage is negative. Zero items are
     * dropped before building entries, so the other index is found again on the filtered entries
     * rather than taken from the list. Example: Stock 60, Bond 0, Other 40 gives entries Stock and
     * Other, otherIndex 1, colors C1, Neutral, C2, C3; Stock draws C1 and Other draws Neutral.
     */
    private fun setAssetPieChartData(assetPieChartList: List<EtfPortfolio.ProportionListItem.PercentageItem>, colorsList: List<Int>) {
        val isNegative = assetPieChartList.any { it.percentage < 0 }
        assetPieChart.isVisible = !isNegative
        if (isNegative) return

        assetPieChartList.filter { it.percentage > 0 }
            .map { PieEntry(it.percentage.toFloat(), it.label) }
            .also { pieEntries ->
                val colorsListCopy = colorsList.toMutableList()

                // Matches on the displayed label, so it only finds the item whose label equals the
                // localized other-asset string.
                val otherIndex = pieEntries.indexOfFirst { pieEntry ->
                    pieEntry.label == string(R.string.etf_portfolio_asset_name_other)
                }
                if (otherIndex >= 0) {
                    colorsListCopy.add(otherIndex, R.attr.ysChartNeutral1)
                }

                val pieDataSet = PieDataSet(pieEntries, "").apply {
                    // Colors and the value line color are set only when the chart has a context
                    // and styled attributes resolve; otherwise the data set keeps its own
                    // defaults.
                    assetPieChart.context?.getStyledAttrs()?.let {
                        this.colors = colorsListCopy.map { colorId ->
                            it.getColor(colorId)
                        }
                        valueLineColor = it.getColor(R.attr.ysTextPrimary)
                    }
                }
                pieDataSet.setDefaultConfig()
                val pieData = PieData(pieDataSet)

                assetPieChart.data = pieData
                // Forces a redraw so the new data shows at once.
                assetPieChart.invalidate()
            }
    }

    /**
     * Called once in onViewCreated, before any data arrives, so later data sets are drawn with
     * this chart configuration.
     */
    private fun setPieChartConfig() {
        sectorPieChart.setDefaultConfig()
        assetPieChart.setDefaultConfig()
    }

    /**
     * Every sector item becomes a slice in list order, including those past the first five that
     * the list groups separately; the data set label is left empty.
     */
    private fun setSectorPieChartData(etfPortfolio: EtfPortfolio, colorsList: List<Int>) {
        etfPortfolio.sectorPieChartList.map {
            PieEntry(it.percentage.toFloat(), it.label)
        }.let { pieEntries ->
            val pieDataSet = PieDataSet(pieEntries, "").apply {
                sectorPieChart.context?.getStyledAttrs()?.let {
                    this.colors = colorsList.map { ysChartCategory ->
                        it.getColor(ysChartCategory)
                    }
                    valueLineColor = it.getColor(R.attr.ysTextPrimary)
                }
            }
            pieDataSet.setDefaultConfig()
            val pieData = PieData(pieDataSet)

            sectorPieChart.data = pieData
            sectorPieChart.invalidate()
        }
    }

    /**
     * An empty list shows only the asset empty view. Otherwise the list adapter gets colors
     * adjusted for the unfiltered list, while the pie chart gets the base colors and adjusts them
     * itself after dropping zero items, so a list row and its slice can still match when earlier
     * items are zero.
     */
    private fun updateAssetUi(etfPortfolio: EtfPortfolio) {
        if (etfPortfolio.assetPieChartList.isEmpty()) {
            updateErrorView(AssetEmpty)
        } else {
            val colorsListCopy = assetAllocColorIdList.toMutableList()
            val assetOtherIndex = etfPortfolio.assetPieChartList.indexOfFirst { pieChartItem ->
                pieChartItem.label == string(R.string.etf_portfolio_asset_name_other)
            }
            if (assetOtherIndex >= 0) {
                colorsListCopy.add(assetOtherIndex, R.attr.ysChartNeutral1)
            }
            (assetRv.adapter as? QspProportionListAdapter)?.also {
                it.colors = colorsListCopy
                it.submitList(etfPortfolio.assetPieChartList)
            }

            setAssetPieChartData(etfPortfolio.assetPieChartList, assetAllocColorIdList)
            assetDataDateTv.text = string(R.string.module_header_data_date, etfPortfolio.assetDataDate)
        }
    }

    /**
     * Null does nothing. The three section errors show only in their own empty view, with no
     * retry. Any other error fills the page-wide empty view, whose retry action calls loadEtfData.
     */
    private fun updateErrorView(error: Error?) {
        when (error) {
            null -> return

            SectorEmpty -> {
                sectorEmptyView.applyError(error)
            }

            AssetEmpty -> {
                assetEmptyView.applyError(error)
            }

            TopTenEmpty -> {
                topTenEmptyView.applyError(error)
            }

            else -> {
                emptyView.applyError(error) { viewModel.loadEtfData() }
            }
        }
    }

    /**
     * The list shows at most the first five sectors. When other sector items exist, a top-five
     * title goes at position 0 and an other-sector title plus those items are appended. Example:
     * seven sectors and two other items give title, s1 to s5, title, o1, o2; with no other items
     * there are no titles.
     */
    private fun updateSectorUi(etfPortfolio: EtfPortfolio) {
        if (etfPortfolio.sectorPieChartList.isEmpty()) {
            updateErrorView(SectorEmpty)
        } else {
            val sectorRvList = ArrayList<EtfPortfolio.ProportionListItem>()
            sectorRvList.addAll(etfPortfolio.sectorPieChartList.take(5))
            if (etfPortfolio.sectorOtherListItems.isNotEmpty()) {
                sectorRvList.add(
                    0,
                    EtfPortfolio.ProportionListItem.TitleItem(string(R.string.etf_portfolio_top_five_sector))
                )
                sectorRvList.add(
                    EtfPortfolio.ProportionListItem.TitleItem(string(R.string.etf_portfolio_other_sector))
                )
                sectorRvList.addAll(etfPortfolio.sectorOtherListItems)
            }

            (sectorRv.adapter as? QspProportionListAdapter)?.submitList(sectorRvList)

            // The pie chart uses the full sector list, not the five rows shown above.
            setSectorPieChartData(etfPortfolio, sectorColorIdList)
            sectorDataDateTv.text = string(R.string.module_header_data_date, etfPortfolio.sectorDataDate)
        }
    }

    /**
     * An empty holdings list shows only the top ten empty view; the adapter update is skipped when
     * the attached adapter is not a QspEtfTopTenListAdapter.
     */
    private fun updateTopTenUi(etfPortfolio: EtfPortfolio) {
        if (etfPortfolio.top10Holdings.isEmpty()) {
            updateErrorView(TopTenEmpty)
        } else {
            (topTenRv.adapter as? QspEtfTopTenListAdapter)?.submitList(etfPortfolio.top10Holdings)
            topTenDataDateTv.text = string(R.string.module_header_data_date, etfPortfolio.top10DataDate)
        }
    }

    /**
     * Also called on every segment change, so each switch logs a screen view for the symbol's
     * tracking id and category.
     */
    override fun logScreen() {
        Tracker.logScreenView(QuoteScreenView.create(QuoteScreenView.PSubSec.Holdings, QuoteScreenView.PD.Modern, ysSymbol.trackingId, ysSymbol.yi13nCategory, QuoteScreenView.PgName.Holdings), true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qsp_etf_portfolio, container, false)
    }

    /**
     * Loads only while no portfolio has arrived; once one has, returning to the screen does not
     * reload, and refreshing is left to the swipe gesture.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.etfPortfolio.value == null) {
            viewModel.loadEtfData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom margin comes from scrollRangeCompensateRes; the cast throws if the parent
        // does not supply MarginLayoutParams.
        nestedScrollView.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, view.context.resources.getDimensionPixelSize(scrollRangeCompensateRes))
            layoutParams = params
        }
        swipeRefreshLayout.apply {
            context.getStyledAttrs().getColor(R.attr.ysLoaderSwipeRefresh).also {
                this.setColorSchemeColors(it)
            }
            // Section empty views are hidden before reloading; the page-wide one is hidden later
            // by the portfolio observer when data arrives.
            setOnRefreshListener {
                sectorEmptyView.isVisible = false
                topTenEmptyView.isVisible = false
                assetEmptyView.isVisible = false

                viewModel.loadEtfData()
            }
        }

        // The composition is disposed with the view tree's lifecycle, so it follows the fragment's
        // view rather than the fragment.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            StockTheme(true) {
                // Collected from the view model, so the control redraws with the stored index
                // after any change.
                val selectedSegmentControlIndex = viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()
                // On a tap the index is stored in the view model first, then exactly one section
                // is made visible and a screen view is logged.
                StockSegmentControl(
                    items = viewModel.segmentControlItem,
                    selectedIndex = selectedSegmentControlIndex.value,
                    onSelectedIndexChange = { index ->
                        viewModel.selectSegmentControlItem(index)
                        sectorVg.isVisible = Option.entries[index] == Option.Sector
                        topTenVg.isVisible = Option.entries[index] == Option.TopTen
                        assetVg.isVisible = Option.entries[index] == Option.AssetAllocation

                        logScreen()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                )
            }
        }

        // Adapters must be attached here before the observers run, because the update methods
        // reach them only through safe casts.
        sectorRv.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = QspProportionListAdapter(sectorColorIdList)
            addItemDecoration(DividerDecoration(drawDividerPredicate = QspProportionListAdapter.proportionOnlyPredicate))
        }

        assetRv.apply {
            layoutManager = LinearLayoutManager(this.context)
            // Starts with the sector colors; updateAssetUi replaces them with the asset colors
            // before each submitList.
            adapter = QspProportionListAdapter(sectorColorIdList)
            addItemDecoration(DividerDecoration(drawDividerPredicate = QspProportionListAdapter.proportionOnlyPredicate))
        }

        topTenRv.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = QspEtfTopTenListAdapter()
        }

        setPieChartConfig()

        // Restores section visibility from the stored index, since the Compose callback only runs
        // on a tap.
        val selectedOption = Option.entries[viewModel.selectedSegmentControlIndex.value]
        sectorVg.isVisible = selectedOption == Option.Sector
        topTenVg.isVisible = selectedOption == Option.TopTen
        assetVg.isVisible = selectedOption == Option.AssetAllocation

        // Each portfolio hides the loader, stops the refresh spinner and hides every empty view
        // before the sections rebuild, so an empty view from an earlier result does not linger; a
        // null value throws at it!!.
        viewModel.etfPortfolio.observe(viewLifecycleOwner) {
            loader.isVisible = false
            swipeRefreshLayout.isRefreshing = false

            emptyView.isVisible = false
            sectorEmptyView.isVisible = false
            topTenEmptyView.isVisible = false
            assetEmptyView.isVisible = false

            updateSectorUi(it!!)
            updateTopTenUi(it)
            updateAssetUi(it)
        }

        // An error only stops the loading indicators and routes the error; sections keep whatever
        // they showed before, and a null error changes nothing else.
        viewModel.error.observe(viewLifecycleOwner) {
            loader.isVisible = false
            swipeRefreshLayout.isRefreshing = false
            updateErrorView(it)
        }
    }
}
