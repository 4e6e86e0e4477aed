/*
 * Builds the popular-ranking module around a PopularRankingDataProvider, exposing it through the
 * generic provider property and forwarding index-based loads to the concrete type.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.sections.ranking.Ranking

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.SimpleStockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSymbolQuote
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.view.UiState

class PopularRankingModule(coroutineScope: CoroutineScope) : Module<List<Ranking>>() {
    private val _dataProvider = PopularRankingDataProvider(coroutineScope)
    override val tag = Tag.PopularRanking
    override val dataProvider: DataProvider<List<Ranking>>
        get() = _dataProvider

    suspend fun loadPopularRanking(index: Int, forceReload: Boolean) {
        _dataProvider.loadPopularRanking(index, forceReload)
    }
}

/*
 * Renders an ETF popularity ranking module. It shows a header, then either a loader, an empty
 * view, or a tabbed pager with one page per ranking category, where each page lists symbol quotes
 * with a follow star. The public composable keeps the selected tab index locally, so the header's
 * detail click can report the current category. The private pager reports settled pages through
 * onTabSelect, which updates that index before forwarding to the caller. Quote and star taps log
 * tracking events before invoking their callbacks.
 */
/**
 * The state decides what appears below the header. The header itself is always drawn, and its
 * detail click only does something once data has loaded. Empty-view actions call onActionClicked
 * with null here, while the pager passes the page index for a single tab's empty view.
 */
@Composable
fun PopularRankingModule(
    modifier: Modifier = Modifier,
    onDetailClick: (List<EtfCategory>, EtfCategory) -> Unit,
    onTabSelect: (Int) -> Unit,
    onTickClick: (YSSymbol) -> Unit,
    onStartClick: (YSSymbol) -> Unit,
    onActionClicked: (Int?) -> Unit,
    state: UiState<List<Ranking>>,
) {
    // Starts at 0 to match the pager's first page. It changes only when RankingPager reports a
    // settled page, so it can lag behind a swipe that is still in progress. Because it uses
    // remember rather than rememberSaveable, it resets to 0 if the composable leaves composition.
    val selectedTabIndex = remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 176.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StockModuleHeader(
            title = stringResource(R.string.etf_sections_ranking_title),
            onDetailClick = {
            // While loading or empty, the category list is empty and getOrNull yields null, so
            // onDetailClick is skipped. With three rankings and index 1, the callback receives all
            // three categories plus the second one.
            val categories = state.getOrNull()?.map { it.category } ?: emptyList()
            val selectedCategory = categories.getOrNull(selectedTabIndex.intValue)
            selectedCategory?.let { onDetailClick.invoke(categories, it) }
        })

        when (state) {
            is UiState.Loading -> {
                StockLoader(modifier = Modifier.heightIn(min = 176.dp))
            }
            is UiState.Success -> {
                // The wrapper stores the index before forwarding it, so the header click and the
                // caller see the same tab.
                RankingPager(
                    tabs = state.data,
                    onTabSelect = {
                        selectedTabIndex.intValue = it
                        onTabSelect(it)
                    },
                    onTickClick = onTickClick,
                    onStartClick = onStartClick,
                    onActionClicked = onActionClicked,
                )
            }
            is UiState.EmptyView -> SimpleStockEmptyView(
                emptyViewConfig = state.config,
                onRetry = { onActionClicked(null) },
                modifier = Modifier.heightIn(min = 176.dp),
            )
        }
    }
}

/**
 * The tabs list drives both the tab titles and the pages in the same order, so tab i always maps
 * to page i.
 */
@Composable
private fun RankingPager(
    tabs: List<Ranking>,
    onTabSelect: (Int) -> Unit,
    onTickClick: (YSSymbol) -> Unit,
    onStartClick: (YSSymbol) -> Unit,
    onActionClicked: (Int?) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The page count is read through a lambda, so the pager follows changes in the size of
        // tabs. An empty list gives zero pages and an empty tab row.
        val pagerState = rememberPagerState(pageCount = {
            tabs.size
        })
        // The scope is tied to this composable's lifetime and is handed to the tab row together
        // with the same pagerState.
        val coroutineScope = rememberCoroutineScope()
        StockPagerTabRow(
            pagerState = pagerState,
            coroutineScope = coroutineScope,
            tabStyle = TabStyle.Flexible,
            tabConfigs = tabs.map {
                // Only the category name is used as the tab title; the symbols are rendered by the
                // pager below.
                TabConfig(
                    title = it.category.name,
                )
            },
            containerColor = StockTheme.colors.backgroundLevel1,
        )
        // The minimum height keeps pages from collapsing while one tab is loading or empty.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.heightIn(min = 360.dp),
        ) { page ->
            val tickerState = tabs[page].symbols
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Each page carries its own UiState, so one tab can still be loading while another
                // shows its list or an empty view.
                when (tickerState) {
                    is UiState.Loading -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            StockLoader()
                        }
                    }
                    is UiState.Success -> {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The index is used only to decide where dividers go.
                            tickerState.data.forEachIndexed { index, it ->
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    StockSymbolQuote(
                                        quoteBasic = it.quoteBasic,
                                        modifier = Modifier
                                            .weight(1f, true)
                                            .padding(horizontal = 20.dp),
                                        onClick = {
                                            Tracker.logEvent(
                                                QuoteTap.create(
                                                    QuoteTap.Section.Etf,
                                                    it.quoteBasic.symbol,
                                                ),
                                            )
                                            onTickClick.invoke(it.symbol)
                                        },
                                    )
                                    // The icon reflects the current isAdded value.
                                    // Color.Unspecified leaves the drawable's own colors
                                    // untouched.
                                    StockIcon(
                                        icon = if (it.isAdded) StockIcons.StarFilled else StockIcons.StarEmpty,
                                        tint = Color.Unspecified,
                                        modifier = Modifier
                                            .padding(end = 20.dp)
                                            .size(24.dp)
                                            .clickable {
                                                // The flags describe the toggle about to happen,
                                                // computed from the current state. For example, when
                                                // isAdded is true the event records removed = true
                                                // and added = false. It is logged before the
                                                // callback, so it reflects the state before any
                                                // change.
                                                Tracker.logEvent(
                                                    QuoteFollow.create(
                                                        QuoteFollow.Section.Etf,
                                                        it.quoteBasic.symbol,
                                                        added = !it.isAdded,
                                                        removed = it.isAdded,
                                                    ),
                                                )
                                                // Only the symbol is passed on, so the caller
                                                // decides whether to add or remove it.
                                                onStartClick.invoke(it.symbol)
                                            },
                                    )
                                }
                                // Dividers go only between rows. Five symbols give four dividers,
                                // and a single symbol gives none.
                                if (index != tickerState.data.lastIndex) {
                                    StockDivider()
                                }
                            }
                        }
                    }
                    is UiState.EmptyView -> {
                        // Empty view for this tab
                        SimpleStockEmptyView(
                            emptyViewConfig = tickerState.config,
                            modifier = Modifier.fillMaxSize(),
                            onRetry = { onActionClicked(page) },
                        )
                    }
                }
            }
        }

        // The effect is keyed on pagerState, so collection restarts only when the pager state
        // instance changes.
        LaunchedEffect(pagerState) {
            snapshotFlow {
                // settledPage changes only once a scroll comes to rest, and snapshotFlow drops
                // consecutive equal values. Pages passed through mid-swipe are not reported, and
                // the first emission reports the starting page 0.
                pagerState.settledPage
            }.collect { page ->
                onTabSelect.invoke(page)
            }
        }
    }
}
