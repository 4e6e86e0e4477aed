/*
 * Shows, for one stock symbol, three lists of related symbols (upstream, downstream and
 * midstream), each with a star toggle and a tap that opens that symbol's quote page. The fragment
 * reads the symbol from its arguments, builds the star and tap callbacks, and hands them with the
 * view model to IndustryChainScreen, which draws whatever the view model's uiState holds. The
 * fragment's hidden flag is copied into a StateFlow, so the screen logs a screen view and starts
 * observing only while the fragment is visible and resumed, and stops otherwise. Star results come
 * back through onHoldingsUpdate, which refreshes that symbol's star in the view model.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.dimensionResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSymbolQuoteWithStar
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

@AndroidEntryPoint
class QspIndustryChainFragment : LoggableHiltBaseFragment(), StarClickListener {

    @Inject lateinit var tracker: Tracker

    /**
     * Read on first use, which is in onCreateView. It throws IllegalArgumentException, with the
     * key as its message, when the argument is missing or is not a YSSymbol, so instances should
     * be built through newInstance.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    private val viewModel: QspIndustryChainViewModel by viewModels()
    /**
     * Mirrors onHiddenChanged so that Compose can react to show and hide. It starts as false, so
     * the screen counts as visible until the first hide.
     */
    private val isHiddenStateFlow = MutableStateFlow(false)


    companion object {
        const val ARG_YSSYMBOL = "YSSYMBOL"
        val TAG: String = QspIndustryChainFragment::class.java.simpleName

        // Puts the symbol under ARG_YSSYMBOL, the key that the lazy ysSymbol reads back.
        fun newInstance(ysSymbol: YSSymbol) = QspIndustryChainFragment().apply {
            arguments = bundleOf(ARG_YSSYMBOL to ysSymbol)
        }
    }

    /**
     * The screen view is logged by IndustryChainScreen's resume effect, which also checks the
     * hidden flag.
     */
    override fun logScreen() {
        // Intentionally leave empty.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        StockTheme(true) {
            val isHidden by isHiddenStateFlow.collectAsStateWithLifecycle()
            // Remembered with no keys, so one lambda lives for the whole composition. Passing this
            // fragment as the listener routes the star result back into onHoldingsUpdate.
            val onStarClick: (YSSymbol) -> Unit = remember {
                { it: YSSymbol ->
                    StarClickHelper.onStarClick(
                        requireActivity(),
                        it,
                        childFragmentManager,
                        this,
                        viewLifecycleOwner.lifecycleScope,
                        section = QuoteFollow.Section.SupplyChain,
                    )
                }
            }
            // Logs a QuoteTap, then opens the tapped symbol. A host that is a Navigator gets a
            // pushed QspMainFragment; any other host starts QspActivity. When the fragment has no
            // activity, nothing happens, and the tap is not tracked either.
            val onSymbolTap: (YSSymbol) -> Unit = remember {
                { symbol: YSSymbol ->
                    activity?.let {
                        tracker.logEvent(
                            QuoteTap.create(
                                QuoteTap.Section.SupplyChain,
                                symbol,
                            ),
                        )
                        if (it is Navigator) {
                            it.execute(
                                Navigator.Command.PushFragment.Builder(
                                    QspMainFragment.newInstance(symbol),
                                ).build(),
                            )
                        } else {
                            startActivity(QspActivity.createIntent(symbol))
                        }
                    }
                }
            }

            // The dimension resolved from scrollRangeCompensateRes becomes bottom padding on the
            // scaffold.
            IndustryChainScreen(
                ysSymbol,
                viewModel,
                dimensionResource(id = scrollRangeCompensateRes),
                tracker,
                isHidden,
                onStarClick,
                onSymbolTap,
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-emits into the flow that IndustryChainScreen receives as isStopped, which drives
        // start and stop of observing.
        isHiddenStateFlow.value = hidden
    }

    /**
     * Only the first symbol is handled. Its star status is re-read from PortfolioManager instead
     * of trusting isAdded, so the view model matches the portfolio even when the request failed.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol,
    ) {
        ysSymbols.firstOrNull()?.let { ysSymbol ->
            viewModel.updateStarStatus(ysSymbol, PortfolioManager.isInPortfolios(ysSymbol))
            // The snackbar goes through the parent QspFragment, and only while this fragment is
            // resumed. A paused or backgrounded screen updates the star silently.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                snackbarConfig?.let {
                    (parentFragment as? QspFragment)?.showSnackbar(it)
                }
            }
        }
    }
}

/**
 * isStopped carries the fragment's hidden flag. It gates the screen-view log and the view model's
 * observing.
 */
@Composable
private fun IndustryChainScreen(
    symbol: YSSymbol,
    model: QspIndustryChainViewModel,
    scrollRangeCompensate: Dp,
    tracker: Tracker,
    isStopped: Boolean,
    onStarClick: (YSSymbol) -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Loading shows a full-screen loader. An Error shows an empty view whose retry action
    // (refresh) is offered only for Error.Default; other errors get no action. Success draws the
    // three sections.
    StockScaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = scrollRangeCompensate),
        content = @Composable { padding ->
            when (val state = uiState) {
                is State.Loading -> StockLoader(modifier = Modifier.fillMaxSize())
                is State.Error -> state.errorOrNull()?.let { error ->
                    StockEmptyView(
                        error = error,
                        modifier = Modifier.fillMaxSize(),
                        onActionClick = model::refresh.takeIf { error == Error.Default },
                    )
                }
                is State.Success -> state.getOrNull()?.let { uiModel ->
                    val listState = rememberLazyListState()
                    // The nested-scroll interop connection passes the list's scrolling to the
                    // enclosing View hierarchy.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .nestedScroll(rememberNestedScrollInteropConnection()),
                        state = listState,
                    ) {
                        // Sections appear in the order upstream, downstream, midstream. Each
                        // header stays pinned while its items scroll, and it is drawn even when
                        // its list is empty, showing a count of 0.
                        stickyHeader {
                            SectionHeader(
                                title = stringResource(R.string.industry_chain_section_header_upstream),
                                count = uiModel.upstreamSymbols.size,
                            )
                        }
                        itemsIndexed(uiModel.upstreamSymbols) { index, item ->
                            SymbolQuote(
                                symbol = item,
                                onStarClick = { onStarClick(item.symbol) },
                                onSymbolClick = { onSymbolClick(item.symbol) },
                            )
                            // Dividers go only between items, so no divider sits right above the
                            // next section's header.
                            if (index != uiModel.upstreamSymbols.lastIndex) {
                                StockDivider()
                            }
                        }
                        stickyHeader {
                            SectionHeader(
                                title = stringResource(R.string.industry_chain_section_header_downstream),
                                count = uiModel.downstreamSymbols.size,
                            )
                        }
                        itemsIndexed(uiModel.downstreamSymbols) { index, item ->
                            SymbolQuote(
                                symbol = item,
                                onStarClick = { onStarClick(item.symbol) },
                                onSymbolClick = { onSymbolClick(item.symbol) },
                            )
                            if (index != uiModel.downstreamSymbols.lastIndex) {
                                StockDivider()
                            }
                        }
                        stickyHeader {
                            SectionHeader(
                                title = stringResource(R.string.industry_chain_section_header_midstream),
                                count = uiModel.midstreamSymbols.size,
                            )
                        }
                        itemsIndexed(uiModel.midstreamSymbols) { index, item ->
                            SymbolQuote(
                                symbol = item,
                                onStarClick = { onStarClick(item.symbol) },
                                onSymbolClick = { onSymbolClick(item.symbol) },
                            )
                            if (index != uiModel.midstreamSymbols.lastIndex) {
                                StockDivider()
                            }
                        }
                    }
                    // Reports the index of the last visible item to the view model.
                    LaunchedEffect(listState) {
                        // The lazy index counts headers as well as items. With three upstream
                        // symbols, the upstream header is 0, its items are 1 to 3, and the
                        // downstream header is 4. snapshotFlow emits only when the value changes,
                        // and a null, meaning nothing is laid out, is skipped.
                        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                            .collect { lastVisibleIndex ->
                                if (lastVisibleIndex != null) {
                                    model.updateScrollPosition(lastVisibleIndex)
                                }
                            }
                    }
                }
            }
        },
    )

    // Keyed on isStopped, so the block runs again on every resume and on every change of the
    // hidden flag. onPauseOrDispose stops observing when the screen pauses and before the block
    // runs again for a new key.
    LifecycleResumeEffect(isStopped) {
        if (!isStopped) {
            // A screen view is logged on each resume while the screen is visible, including a
            // return from the background, and observing starts right after.
            tracker.logScreenView(
                screenView = QuoteScreenView.create(
                    pSubSec = QuoteScreenView.PSubSec.SupplyChain,
                    pD = QuoteScreenView.PD.Modern,
                    symbolId = symbol.trackingId,
                    pStCat = symbol.yi13nCategory,
                    pgName = QuoteScreenView.PgName.SupplyChain,
                ),
                isInBottomNavigation = false,
            )
            model.startObserving()
        } else {
            // Hidden, so no screen view is logged and the view model stops observing.
            model.stopObserving()
        }
        onPauseOrDispose {
            model.stopObserving()
        }
    }
}

@Composable
internal fun SectionHeader(title: String, count: Int) {
    // Gets at least 40dp of height and a level-3 background, so the pinned header covers the rows
    // scrolling under it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .background(StockTheme.colors.backgroundLevel3)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Weight 1 makes the title take the spare width, which pushes the count to the row's end.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(end = 16.dp),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
        // The count is formatted by a plural-free string resource that takes the list size as its
        // only argument.
        Text(
            text = stringResource(R.string.industry_chain_section_header_symbol_count, count),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
        )
    }
}

@Composable
internal fun SymbolQuote(symbol: IndustryChainUiModel.Symbol, onStarClick: () -> Unit, onSymbolClick: () -> Unit) {
    // The star is filled when the symbol's isAdded is true and empty otherwise. Both callbacks
    // already carry the symbol from the list row.
    StockSymbolQuoteWithStar(
        quoteBasic = symbol.quoteBasic,
        starStatus = if (symbol.isAdded) StarStatus.Filled else StarStatus.Empty,
        onStarClick = onStarClick,
        onSymbolClick = onSymbolClick,
    )
}
