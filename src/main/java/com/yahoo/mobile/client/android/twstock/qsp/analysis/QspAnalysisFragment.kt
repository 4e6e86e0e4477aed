/*
 * Shows the health-check tab of a quote screen for one symbol. A fragment hosts a
 * SwipeRefreshLayout that wraps a ComposeView, and the composables below draw the state collected
 * from QspAnalysisViewModel. Screen chooses a loader, an error view or a lazy list; each Section
 * card in that list draws its title, description, BarChart, result sentence and Index rows. User
 * actions go back through lambdas: refresh calls viewModel.refresh, the list's top position
 * switches swipe refresh on or off, subscribe taps open the subscription page and log an event,
 * and index taps open a bottom sheet. The fragment sets viewModel.refreshCompleteCallback in
 * onCreateView and clears it in onDestroyView.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadarChart
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadarChartIndex
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.qsp.analysis.QspAnalysisUiModel.Section
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * 健診
 */
class QspAnalysisFragment : QspTabFragment() {
    companion object {
        val TAG: String = QspAnalysisFragment::class.java.simpleName
        /**
         * Shared by newInstance and the ysSymbol property. If the two ever used different keys,
         * ysSymbol would throw on first use.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        /**
         * Builds the fragment with the symbol stored under ARG_YSSYMBOL. ysSymbol reads it back
         * under the same key, so this factory is the expected way to create the fragment.
         */
        fun newInstance(ysSymbol: YSSymbol) = QspAnalysisFragment().apply {
            arguments = bundleOf(ARG_YSSYMBOL to ysSymbol)
        }
    }

    override val hasBottomAd: Boolean
        get() = true

    /**
     * Assigned in onCreateView. The refresh-complete callback and the onScrollToTop lambda read
     * it, so neither may run before the view is created.
     */
    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Read lazily on first use rather than at construction. The safe cast means a missing key and
     * a value of the wrong type both end in IllegalArgumentException, with the key as the message.
     */
    private val ysSymbol by lazy { arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL) }
    /**
     * The factory receives the symbol, but it is only used when no ViewModel exists yet for this
     * fragment. An existing instance is reused across configuration changes.
     */
    internal val viewModel: QspAnalysisViewModel by viewModels { QspAnalysisViewModel.Factory(ysSymbol) }

    /**
     * Created once and shared by logScreen and the subscribe-tap event, so both events carry the
     * same screen, symbol and category fields.
     */
    internal val yi13nScreenView by lazy {
        QuoteScreenView.create(QuoteScreenView.PSubSec.HealthCheck, QuoteScreenView.PD.Modern, ysSymbol.trackingId, ysSymbol.yi13nCategory, QuoteScreenView.PgName.HealthCheck)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = SwipeRefreshLayout(requireContext()).apply {
        setColorSchemeColors(requireActivity().styledAttrs.getColor(R.attr.ysLoaderSwipeRefresh))
        // A pull gesture starts a refresh. The spinner keeps showing until
        // refreshCompleteCallback, set below, sets isRefreshing back to false.
        setOnRefreshListener { viewModel.refresh() }

        swipeRefreshLayout = this

        addView(
            ComposeView(requireContext()).apply {
                // Disposes the composition when the view tree's lifecycle is destroyed, which
                // happens together with the fragment's view rather than when the view is detached.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    StockTheme(true) {
                        // Collection pauses while the lifecycle is below STARTED. Each new state
                        // recomposes Screen.
                        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                        // Used as bottom padding on the list, so its last rows can scroll clear of
                        // anything that overlaps the bottom of the tab.
                        val scrollRangeCompensate = dimensionResource(scrollRangeCompensateRes)
                        // Each lambda is wrapped in remember keyed on the fragment. Screen
                        // therefore receives the same lambda instances on every recomposition
                        // instead of new ones.
                        Screen(
                            uiState = uiState,
                            scrollRangeCompensate = scrollRangeCompensate,
                            onRefresh = remember(this@QspAnalysisFragment) { { viewModel.refresh() } },
                            onScrollToTop = remember(this@QspAnalysisFragment) { { swipeRefreshLayout.isEnabled = it } },
                            onSubscribeClick = remember(this, this@QspAnalysisFragment) {
                                {
                                    // Here `context` and the remember key `this` both refer to the
                                    // ComposeView from the enclosing apply, not to the fragment.
                                    SubscriptionManager.openSubscriptionPage(context)
                                    // Logs the tap against the shared screen-view event, with the
                                    // subscribe button's label as text.
                                    Tracker.logEvent(SubscribeTap.create(yi13nScreenView, string(R.string.action_subscribe)))
                                }
                            },
                            onIndexDetailClick = remember(this@QspAnalysisFragment) {
                                { index ->
                                    QspAnalysisDetailBottomSheetFragment.show(index, childFragmentManager)
                                }
                            },
                        )
                    }
                }
            }
        )

        // Set after the view hierarchy is built, so the callback always finds swipeRefreshLayout
        // assigned.
        viewModel.refreshCompleteCallback = { swipeRefreshLayout.isRefreshing = false }
    }

    override fun onDestroyView() {
        // The ViewModel outlives the view, and this callback reaches the old SwipeRefreshLayout
        // through the fragment. Clearing it here stops a late refresh from touching a destroyed
        // view.
        viewModel.refreshCompleteCallback = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again through a hide/show transaction does not call onResume, so
        // this path runs the same check.
        if (!hidden) refreshIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        refreshIfNeeded()
    }

    /**
     * Reads the current value once without collecting it. It refreshes on Error, or when the model
     * reports isDataValid == false. When getOrNull gives null, null == false is false, so no
     * refresh starts.
     */
    private fun refreshIfNeeded() {
        val uiState = viewModel.uiState.value
        if (uiState is State.Error || uiState.getOrNull()?.isDataValid == false) {
            viewModel.refresh()
        }
    }

    override fun logScreen() {
        Tracker.logScreenView(yi13nScreenView, true)
    }
}

@Composable
internal fun BarChart(title: String, passedRate: String?, sectorPassedRate: String?) {
    // Each label is either the rate text or the data-empty mark, followed by "%". For example,
    // "60" becomes "60%".
    val myCompanyPassedRate = StringUtils.orDataEmpty(passedRate) + "%"
    val industryPassedRate = StringUtils.orDataEmpty(sectorPassedRate) + "%"
    // Turns the percentage text into a bar fraction clamped to 0..1: "73.5" gives 0.735, "120"
    // gives 1, and null gives 0, which draws no fill. Non-null text must be numeric for toFloat to
    // succeed.
    val myCompanyPassedRateFloat = passedRate?.toFloat()?.div(100)?.coerceIn(0f, 1f) ?: 0f
    val industryPassedRateFloat = sectorPassedRate?.toFloat()?.div(100)?.coerceIn(0f, 1f) ?: 0f
    val shape = RoundedCornerShape(4.dp)
    // IntrinsicSize.Min makes the row as tall as its tallest child. The bar and value columns then
    // fill that height, and SpaceAround lines each bar up with its label row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            StockAutosizingText(
                title,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                maxLines = 1
            )
            StockAutosizingText(
                stringResource(R.string.sector_compare_sector_avg),
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                maxLines = 1
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        // The minimum width of 50dp plus weight 1 lets the bars take the width left over after the
        // label column and the fixed 60dp value column.
        Column(
            modifier = Modifier
                .widthIn(min = 50.dp)
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            // A full-width gray track drawn first, with the colored fill drawn over it.
            // fillMaxWidth(fraction) sets the fill's length relative to the track.
            Box(contentAlignment = Alignment.TopStart) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(StockTheme.colors.backgroundLevel3, shape)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth(myCompanyPassedRateFloat)
                        .height(8.dp)
                        .background(StockTheme.colors.chartCategory1, shape)
                )
            }
            Box(contentAlignment = Alignment.TopStart) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(StockTheme.colors.backgroundLevel3, shape)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth(industryPassedRateFloat)
                        .height(8.dp)
                        .background(StockTheme.colors.chartCategory2, shape)
                )
            }
        }
        Spacer(modifier = Modifier.width(4.dp))
        // Fixed width, so both bars end at the same x position whatever the length of the values.
        // Autosizing text shrinks values that do not fit.
        Column(
            modifier = Modifier
                .width(60.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            StockAutosizingText(
                myCompanyPassedRate,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                maxLines = 1
            )
            StockAutosizingText(
                industryPassedRate,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                maxLines = 1
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun BarchartPreview() {
    StockTheme(darkTheme = true) {}
}

@Composable
private fun Index(index: Section.Index, onDetailClick: (Section.Index) -> Unit) {
    // Only rows that have details become clickable. The info icon below uses the same check, so
    // the icon shows exactly where a tap does something.
    val detailModifier = if (index.details != null) {
        Modifier.clickable { onDetailClick(index) }
    } else Modifier
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 48.dp)
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .then(detailModifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isPassed is a nullable Boolean. true shows a green check, false a red cross, and null
        // shows only the data-empty text with no icon.
        when (index.isPassed) {
            true -> {
                Icon(
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = StockTheme.colors.textHighLightGreen
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(id = R.string.symbol_analysis_index_passed),
                    color = StockTheme.colors.textHighLightGreen,
                    fontSize = 16.sp
                )
            }

            false -> {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = StockTheme.colors.textHighLightRed
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(id = R.string.symbol_analysis_index_not_passed),
                    color = StockTheme.colors.textHighLightRed,
                    fontSize = 16.sp
                )
            }

            null -> {
                Text(
                    text = stringResource(R.string.data_empty),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 16.sp
                )
            }
        }
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = stringResource(id = index.title),
            modifier = Modifier.weight(1f),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.width(16.dp))
        // This 20dp box is laid out even when it has no icon, so titles in rows with and without
        // details end at the same place.
        Box(
            modifier = Modifier.size(20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            if (index.details != null) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_information),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = StockTheme.colors.iconPrimary
                )
            }
        }
    }
}

@Composable
internal fun RadarChart(
    list: List<StockRadarChartIndex>,
    isSubscribe: Boolean,
    onSubscribeClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .height(308.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The chart is always drawn. For non-subscribers it sits under the overlay below.
        StockRadarChart(
            list,
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 20.dp)
                .fillMaxSize()
        )
        // The overlay fills the whole 308dp box. Its gradient runs from half-transparent black to
        // solid black, so the chart is hidden more toward the bottom, behind the VIP prompt and
        // subscribe button.
        if (!isSubscribe) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                StockPalette.black.copy(alpha = 0.5f),
                                StockPalette.black
                            )
                        )
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                StockVipIcon(Modifier.size(32.dp))
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(id = R.string.symbol_analysis_chart_non_vip),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(20.dp))
                StockButton(text = stringResource(R.string.action_subscribe)) {
                    onSubscribeClick()
                }
            }
        }
    }
}

/**
 * The list's first three rows: the legend, the radar chart with its subscribe prompt, and the
 * sector-average pill.
 */
@Composable
private fun LazyItemScope.ScreenHeader(model: QspAnalysisUiModel) =
    with(QspAnalysisLegendItem(model)) { invoke() }

/**
 * Builds the radar-chart item from the model and the subscribe callback, then invokes it inside
 * this item scope.
 */
@Composable
private fun LazyItemScope.ScreenSummary(model: QspAnalysisUiModel, onSubscribeClick: () -> Unit) =
    with(QspAnalysisRadarChartItem(model, onSubscribeClick)) { invoke() }

/**
 * Builds the sector-average item from the model and invokes it inside this item scope.
 */
@Composable
private fun LazyItemScope.ScreenFooter(model: QspAnalysisUiModel) =
    with(QspAnalysisSectorAverageItem(model)) { invoke() }

@Composable
private fun Screen(
    uiState: State<QspAnalysisUiModel>,
    scrollRangeCompensate: Dp = 0.dp,
    onRefresh: () -> Unit,
    onScrollToTop: (Boolean) -> Unit,
    onSubscribeClick: () -> Unit,
    onIndexDetailClick: (Section.Index) -> Unit,
) {
    StockScaffold(modifier = Modifier.fillMaxSize()) { padding ->
        when (uiState) {
            is State.Loading -> {
                StockLoader(modifier = Modifier.fillMaxSize())
            }

            is State.Error -> {
                // If the Error state has no error object, the scaffold content returns early and
                // nothing is drawn.
                StockEmptyView(uiState.errorOrNull() ?: return@StockScaffold, Modifier.fillMaxSize(), onRefresh)
            }

            is State.Success -> {
                val model = uiState.getOrNull() ?: return@StockScaffold
                // Remembered inside the Success branch, so the list starts at the top again
                // whenever this branch re-enters composition.
                val listState = rememberLazyListState()
                // Pairs the first visible index with its offset. The LaunchedEffect below restarts
                // each time the pair changes: (0, 0) reports true, while (0, 15) or (1, 0) reports
                // false.
                val scrollToTopStateKey = remember {
                    derivedStateOf {
                        listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
                    }
                }
                // The interop connection passes the list's nested scrolling on to the enclosing
                // View hierarchy, such as the SwipeRefreshLayout.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = scrollRangeCompensate)
                        .nestedScroll(rememberNestedScrollInteropConnection()),
                    state = listState
                ) {
                    // Three fixed items come before the sections. Index 0 is therefore the header
                    // item, and the top check refers to it.
                    item {
                        ScreenHeader(model)
                    }
                    item {
                        ScreenSummary(model, onSubscribeClick)
                    }
                    item {
                        ScreenFooter(model)
                    }
                    // No keys are given, so section rows are identified by their position in
                    // model.sections.
                    items(model.sections) { section ->
                        Section(
                            stringResource(section.title),
                            section,
                            model.isVipUser,
                            onIndexDetailClick
                        )
                    }
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }

                LaunchedEffect(scrollToTopStateKey.value) {
                    // Reports whether the list is scrolled to its very top
                    onScrollToTop(
                        scrollToTopStateKey.value.first == 0 && scrollToTopStateKey.value.second == 0
                    )
                }
            }
        }
    }
}

@Composable
internal fun Section(title: String, section: Section, isSubscribe: Boolean, onIndexDetailClick: (Section.Index) -> Unit) {
    // Shows one section: its title with an optional VIP icon, its description, pass-rate bars, a
    // result sentence and its indices, separated by dividers.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle(stringResource(id = section.title), section.isVipOnly)
        Text(
            text = stringResource(section.description),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Passes the resolved title as the bar's label together with the raw rate text. BarChart
        // does its own parsing and "%" formatting.
        BarChart(title, section.passedRate, section.sectorPassedRate)
        Spacer(modifier = Modifier.height(16.dp))
        // VIP-only sections show a fixed non-VIP message to non-subscribers instead of their
        // figures. Non-VIP sections always show figures.
        val result = if (section.isVipOnly && !isSubscribe) {
            stringResource(R.string.symbol_analysis_result_non_vip)
        } else {
            // Missing counts are replaced by the data-empty string. Rates and the percentile get
            // "%" appended even when they show the data-empty mark.
            val totalResumeCount = section.totalCount ?: stringResource(R.string.data_empty)
            val passedStockCount = section.passedCount ?: stringResource(R.string.data_empty)
            val sectorPassedStockCount = StringUtils.orDataEmptyCompose(section.sectorPassedCount)
            val passRate = StringUtils.orDataEmptyCompose(section.passedRate) + "%"
            val sectorPassRate = StringUtils.orDataEmptyCompose(section.sectorPassedRate) + "%"
            val exceedingPercentage = StringUtils.orDataEmptyCompose(section.exceedingPercentile) + "%"
            if (section.result != null) {
                // The template receives eight arguments in this order: title, total count, passed
                // count, pass rate, sector passed count, sector pass rate, title again, exceeding
                // percentile. Its placeholders must follow this order.
                stringResource(section.result, title, totalResumeCount, passedStockCount, passRate, sectorPassedStockCount, sectorPassRate, title, exceedingPercentage)
            } else {
                stringResource(R.string.data_empty)
            }
        }
        Text(
            text = result,
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Dividers go only between rows: n indices give n - 1 dividers, and an empty list draws
        // nothing.
        section.indices.forEachIndexed { index, item ->
            if (index > 0) {
                StockDivider()
            }
            Index(item, onIndexDetailClick)
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SectionPreview() {
    StockTheme(darkTheme = true) {}
}

@Composable
private fun SectionTitle(title: String, isVipOnly: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .background(color = StockTheme.colors.backgroundLevel1)
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = StockTheme.colors.textPrimary,
            fontSize = 20.sp
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The VIP icon depends only on whether the section is VIP-only, not on the user's
        // subscription.
        if (isVipOnly) {
            StockVipIcon(modifier = Modifier.size(20.dp))
        }
    }
}
