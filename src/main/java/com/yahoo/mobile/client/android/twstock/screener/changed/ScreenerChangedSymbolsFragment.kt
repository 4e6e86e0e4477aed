/*
 * Shows the stock symbols that were added to or removed from a screener result, on two pager tabs.
 * The fragment reads a ChangedSymbols argument, passes it to the view model factory, and draws the
 * view model's uiState through the Screen composable inside a ComposeView. Star taps go through
 * StarClickHelper, which calls back onHoldingsUpdate. The fragment then refreshes that symbol's
 * star in the view model and passes on any snackbar config, whose action opens the add-holding
 * sheet for the last starred symbol. Card taps log a QuoteTap and push the quote page, and page
 * changes record the current tab and log a screen view.
 */
package com.yahoo.mobile.client.android.twstock.screener.changed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData
import com.yahoo.mobile.client.android.twstock.screener.changed.ScreenerChangedSymbolsFragment.Tab
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import kotlin.math.ceil

/**
 * The purpose of this fragment is to display the symbols added or removed
 * from the original screener result.
 */
internal class ScreenerChangedSymbolsFragment : StockBaseFragment(), StarClickListener {

    // Required argument; fails with the key as message when missing
    private val changedSymbols: ScreenerTableData.ChangedSymbols by lazy {
        // The lazy value is first read when the view model factory below is built. A value of the
        // wrong type also fails here, because the safe cast turns it into null.
        requireNotNull(arguments?.get(ARG_CHANGED_SYMBOLS) as? ScreenerTableData.ChangedSymbols) {
            ARG_CHANGED_SYMBOLS
        }
    }

    /**
     * Index of the tab the pager last reported. It stays null until the pager's first emission, so
     * a logScreen call before then (such as the first onResume) logs nothing.
     */
    private var currentLandingTab: Int? = null

    /**
     * The factory only runs when the fragment-scoped view model is first created. Later accesses,
     * including after a configuration change, reuse the existing instance and do not read the
     * argument again.
     */
    internal val viewModel: ScreenerChangedSymbolsViewModel by viewModels {
        ScreenerChangedSymbolsViewModel.Factory(changedSymbols)
    }

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(
            title = string(R.string.screener_changed_symbols_toolbar_title)
        )

    /**
     * Called from onResume and from tab selection, and it always logs the remembered tab rather
     * than a passed index.
     */
    override fun logScreen() {
        currentLandingTab?.let {
            logScreen(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed together with the fragment's view lifecycle. It is not tied
        // to attach or detach, which fits a fragment whose view is rebuilt from the back stack.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            StockTheme(true) {
                with(viewModel) {
                    // Collection pauses while the view lifecycle is below STARTED, so state
                    // changes made in the background show up on return.
                    val state by uiState.collectAsStateWithLifecycle()
                    // Holds the last symbol whose star was tapped, because the snackbar action
                    // callback receives no symbol. Since it lives in remember, it is lost whenever
                    // the view and its composition are recreated.
                    var selectedSymbol by remember { mutableStateOf<YSSymbol?>(null) }
                    Screen(
                        uiState = state,
                        onStarClick = { symbol ->
                            activity?.let { activity ->
                                selectedSymbol = symbol
                                // selectedSymbol is set before this call so that a snackbar raised
                                // by the resulting callback acts on this symbol. Nothing happens
                                // while the fragment has no activity.
                                StarClickHelper.onStarClick(
                                    activity = activity,
                                    ysSymbol = symbol,
                                    fragmentManager = childFragmentManager,
                                    callback = this@ScreenerChangedSymbolsFragment,
                                    section = QuoteFollow.Section.ScreenerResultChange
                                )
                            }
                        },
                        onCardClick = { symbol ->
                            Tracker.logEvent(QuoteTap.create(QuoteTap.Section.ScreenerResultChange, symbol))
                            (activity as? Navigator)?.execute(
                                Navigator.Command.PushFragment.Builder(QspMainFragment.newInstance(symbol)).build()
                            )
                        },
                        onTabSelect = { index ->
                            if (currentLandingTab != index) {
                                // The guard stops a repeat log when the pager re-reports the same
                                // page, for example when its LaunchedEffect restarts and emits the
                                // current page again.
                                currentLandingTab = index
                                logScreen()
                            }
                        },
                        onAddHoldingSnackbarActionClick = {
                            selectedSymbol?.let {
                                // This is a no-op if no star has been tapped in this composition.
                                StarClickHelper.showAddHoldingBottomSheet(childFragmentManager, it)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // Only the first symbol is used, and an empty vararg returns with no change. The star
        // state comes from PortfolioManager rather than from isSuccess or isAdded, so the card
        // matches the portfolio's current contents either way.
        val symbol = ysSymbols.firstOrNull() ?: return
        viewModel.updateStarStatus(
            symbol,
            PortfolioManager.isInPortfolios(symbol)
        )

        // A snackbar is shown only when the helper supplies a config.
        snackbarConfig?.let {
            viewModel.showAddStarResultSnackbar(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume currentLandingTab is still null, so the initial log comes from the
        // pager's first page emission instead.
        logScreen()
        // Re-reads every star on each resume, since holdings may have changed on another screen,
        // such as the quote page opened from a card.
        viewModel.updateAllStarStatus()
    }

    /**
     * index must be a valid Tab ordinal (0 or 1). The pager's page count equals Tab.entries.size,
     * so pages reported from it always fit.
     */
    private fun logScreen(index: Int) {
        Tracker.logScreenView(
            ScreenerScreenView.create(
                pSubSec = ScreenerScreenView.PSubSec.ScreenerResultChange,
                pStCat = Tab.entries[index].title
            ),
            isInBottomNavigation = true
        )
    }

    companion object {

        private const val ARG_CHANGED_SYMBOLS = "ARG_CHANGED_SYMBOLS"

        val TAG: String = ScreenerChangedSymbolsFragment::class.java.simpleName

        fun newInstance(changedSymbols: ScreenerTableData.ChangedSymbols): ScreenerChangedSymbolsFragment =
            ScreenerChangedSymbolsFragment().apply {
                // bundleOf throws IllegalArgumentException for value types a Bundle cannot hold,
                // so ChangedSymbols must be a type Bundle supports.
                arguments = bundleOf(
                    ARG_CHANGED_SYMBOLS to changedSymbols
                )
            }
    }

    /**
     * Declaration order sets page order: Added is page 0 and Removed is page 1. Screen, the tab
     * row and logScreen all index into entries by that order.
     */
    internal enum class Tab(val title: String) {
        Added(string(R.string.screener_changed_symbols_tab_added)),
        Removed(string(R.string.screener_changed_symbols_tab_removed))
    }
}

/**
 * Renders one of three cases from uiState: nothing on error, a full-size loader while loading, or
 * the tab row and pager on success. The snackbar is wired the same way in all three cases.
 */
@Composable
private fun Screen(
    uiState: State<ScreenerChangedSymbolsUiModel>,
    onStarClick: (YSSymbol) -> Unit,
    onCardClick: (YSSymbol) -> Unit,
    onTabSelect: (Int) -> Unit,
    onAddHoldingSnackbarActionClick: () -> Unit,
) {
    // Read once here for the scaffold's snackbarConfig. The snackbar slot below reads uiState
    // again at the moment it is composed.
    val state = uiState.getOrNull()

    StockScaffold(
        snackbarConfig = state?.snackbarConfig,
        snackbar = { hostState ->
            uiState.getOrNull()?.snackbarConfig?.let { snackbarConfig ->
                StockSnackbar(
                    snackbarHostState = hostState,
                    config = snackbarConfig,
                    onActionTextClick = onAddHoldingSnackbarActionClick,
                )
            }
        },
    ) { padding ->
        when (uiState) {
            is State.Error -> {
                // Nothing is shown for an error
            }

            is State.Loading -> {
                StockLoader(
                    modifier = Modifier.fillMaxSize(),
                )
            }

            is State.Success -> {
                val data = uiState.data
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues = padding)
                        .background(color = StockTheme.colors.backgroundLevel1),
                ) {
                    // The pager state is remembered inside the Success branch. If the state leaves
                    // Success and comes back, this branch re-enters composition and the pager
                    // starts again on page 0.
                    val pagerState = rememberPagerState(pageCount = { Tab.entries.size })
                    val coroutineScope = rememberCoroutineScope()

                    StockPagerTabRow(
                        pagerState = pagerState,
                        coroutineScope = coroutineScope,
                        tabConfigs = Tab.entries.map { tab ->
                            TabConfig(title = tab.title)
                        },
                        tabStyle = TabStyle.Fixed,
                    )

                    HorizontalPager(
                        state = pagerState,
                    ) { pageIndex ->
                        val tab = Tab.entries[pageIndex]
                        // Each page picks its list by tab, so the when must cover every Tab entry.
                        val symbols = when (tab) {
                            Tab.Added -> {
                                data.changedSymbols.addedSymbols
                            }

                            Tab.Removed -> {
                                data.changedSymbols.removedSymbols
                            }
                        }
                        // The empty view is used instead of the grid. The last-visited hint, when
                        // present, still sits above it.
                        if (symbols.isEmpty()) {
                            val emptyText: String = when (tab) {
                                Tab.Added -> {
                                    stringResource(R.string.screener_changed_symbols_added_empty)
                                }

                                Tab.Removed -> {
                                    stringResource(R.string.screener_changed_symbols_removed_empty)
                                }
                            }
                            Column(
                                modifier = Modifier.fillMaxSize(),
                            ) {
                                // The hint appears only when lastVisitedTime is non-null. The same
                                // text is repeated as the first grid item in the non-empty case.
                                data.changedSymbols.lastVisitedTime?.let { lastVisitedTime ->
                                    val text = stringResource(
                                        R.string.screener_changed_symbols_hint,
                                        lastVisitedTime,
                                    )
                                    Text(
                                        text = text,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 20.dp)
                                            .padding(top = 12.dp),
                                        color = StockTheme.colors.textSecondary,
                                        fontSize = 12.sp,
                                    )
                                }
                                StockEmptyView(error = Error.EmptyData(emptyText))
                            }
                        } else {
                            // Two fixed columns. The 14dp horizontal padding plus each card's own
                            // 6dp gives 20dp at the outer edges, the same as the empty-state hint.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 14.dp),
                            ) {
                                data.changedSymbols.lastVisitedTime?.let { lastVisitedTime ->
                                    item(span = { GridItemSpan(2) }) {
                                        val text = stringResource(
                                            R.string.screener_changed_symbols_hint,
                                            lastVisitedTime,
                                        )
                                        Text(
                                            text = text,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(horizontal = 6.dp)
                                                .padding(top = 12.dp),
                                            color = StockTheme.colors.textSecondary,
                                            fontSize = 12.sp,
                                        )
                                    }
                                }
                                // Each cell puts 12dp above its card, which gives the gap between
                                // rows and below the hint.
                                itemsIndexed(symbols) { index, symbol ->
                                    Column {
                                        Spacer(modifier = Modifier.height(12.dp))
                                        SymbolCard(
                                            symbol = symbol,
                                            onStarClick = onStarClick,
                                            onCardClick = onCardClick,
                                        )

                                        // Add a spacing if the symbol is at the last row
                                        if (((index / 2) + 1).toDouble() == ceil(symbols.size / 2.0)) {
                                            // Example: with 5 symbols, ceil(5/2.0) = 3 rows, so
                                            // index 4 (4/2+1 = 3) gets the spacer and index 2
                                            // (value 2) does not. With 4 symbols, indexes 2 and 3
                                            // both give 2, so both last-row cells get it and the
                                            // row stays even.
                                            Spacer(modifier = Modifier.height(20.dp))
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // snapshotFlow emits the current page when collection starts and then each
                    // distinct change. Page 0 is therefore reported at once, which produces the
                    // first screen log.
                    LaunchedEffect(pagerState) {
                        snapshotFlow { pagerState.currentPage }.collect { page ->
                            onTabSelect(page)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One grid card: the name and display symbol on the left, and a separate star button on the right.
 * Tapping the card and tapping the star call different callbacks with the same ysSymbol.
 */
@Composable
internal fun SymbolCard(
    symbol: ScreenerTableData.ChangedSymbols.Symbol,
    onStarClick: (YSSymbol) -> Unit,
    onCardClick: (YSSymbol) -> Unit,
) {
    // IntrinsicSize.Max lets the text column's fillMaxHeight match the tallest child, with at
    // least 72dp overall. The background and click area are applied before the start and bottom
    // padding, so both cover the padded area. The top padding is added on the column instead, so
    // the star icon reaches the card's top edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 6.dp)
            .height(IntrinsicSize.Max)
            .heightIn(min = 72.dp)
            .background(
                color = StockTheme.colors.backgroundLevel3,
                shape = RoundedCornerShape(4.dp),
            )
            .clickable {
                onCardClick(symbol.ysSymbol)
            }
            .padding(start = 12.dp, bottom = 12.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(top = 12.dp)
                .weight(1f),
        ) {
            // The name is kept to one line and autosized rather than wrapped.
            StockAutosizingText(
                text = symbol.name,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = symbol.displaySymbol,
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }
        // A true isAdded shows a solid yellow star. Any other value falls to else and shows an
        // outlined star.
        val (startIconRes, startIconColor) = when (symbol.isAdded) {
            true -> R.drawable.ic_star_solid to StockTheme.colors.iconYellow
            else -> R.drawable.ic_star_border to StockTheme.colors.iconSecondary
        }
        // The 48dp size sets the touch target, and the 14dp inner padding leaves a 20dp drawn
        // icon. The star's own clickable handles its taps, so they call onStarClick instead of the
        // card's onCardClick.
        Icon(
            painter = painterResource(startIconRes),
            modifier = Modifier
                .size(48.dp)
                .clickable {
                    onStarClick(symbol.ysSymbol)
                }
                .padding(14.dp),
            tint = startIconColor,
            contentDescription = null,
        )
    }
}

/**
 * Preview of a card with the star shown as added, drawn with the same StockTheme(true) flag that
 * onCreateView uses.
 */
@Composable
@Preview(showBackground = true)
private fun SymbolCardPreview() {
    StockTheme(true) {
        SymbolCard(
            symbol = ScreenerTableData.ChangedSymbols.Symbol(
                ysSymbol = YSSymbol(ServiceType.Twse, yahooId = "2330.TW"),
                name = "台積電",
                displaySymbol = "2330",
                isAdded = true,
            ),
            onStarClick = {},
            onCardClick = {},
        )
    }
}
