/*
 * Draws the home page's ranking module: a header with a detail link, a row of tabs, and a
 * horizontal pager with one page per ranking tab. The tab row and the pager share one pager state,
 * so the selected tab and the visible page stay in step. Each page shows its tab's own UiState: a
 * list of quotes, a loader, or an empty view. Taps, retry requests and page changes go back to the
 * caller through callbacks, and the pager position is the only state held here.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSymbolQuote
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * Needs no state of its own beyond the pager: data arrives in uiModel, and every user action is
 * reported through a callback whose Int argument is a page index into uiModel.tabs.
 */
@Composable
fun HomeRanking(
    uiModel: HomeRankingUiModel,
    onDetailClick: () -> Unit,
    onTabRefresh: (Int) -> Unit,
    onTabSelect: (Int) -> Unit,
    onTickerClick: (String, YSSymbol, List<YSSymbol>) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StockModuleDivider()

        StockModuleHeader(title = stringResource(R.string.home_header_title_ranking),
            onDetailClick = onDetailClick)

        // Reads the tab count through a lambda, so the pager follows the current size of
        // uiModel.tabs when the model changes. An empty tab list gives a pager with no pages.
        val pagerState = rememberPagerState(pageCount = { uiModel.tabs.size })
        val coroutineScope = rememberCoroutineScope()

        // Shares pagerState with the pager below, so the highlighted tab is the pager's current
        // page. Titles are mapped in the same order as uiModel.tabs, so tab i matches page i.
        StockPagerTabRow(
            pagerState = pagerState,
            coroutineScope = coroutineScope,
            tabConfigs = uiModel.tabs.map { tab -> TabConfig(title = tab.title) },
            tabStyle = TabStyle.Flexible,
            containerColor = StockTheme.colors.backgroundLevel1
        )

        // The minimum height of 360dp keeps a floor under every page. It matters most for the
        // loader and empty views, which fill their page but have no height of their own.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.heightIn(min = 360.dp)
        ) { page ->
            val tab = uiModel.tabs[page]
            Box(modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                when (val state = tab.state) {
                    is UiState.Success -> {
                        Column(modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each row's click passes the tab title, the tapped symbol, and all of
                            // this tab's symbols in display order. For example, tapping the second
                            // of three rows sends that symbol together with a three-item list.
                            state.data.forEachIndexed { index, symbolBasic ->
                                StockSymbolQuote(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 20.dp),
                                    quoteBasic = symbolBasic,
                                    onClick = {
                                        onTickerClick(
                                            tab.title,
                                            symbolBasic.symbol,
                                            state.data.map { it.symbol }
                                        )
                                    }
                                )
                                // Places dividers only between rows, never after the last one:
                                // three rows get two dividers and one row gets none.
                                if (index != state.data.lastIndex) {
                                    StockDivider()
                                }
                            }
                        }
                    }
                    is UiState.Loading -> {
                        // Fills the whole page, so within the 360dp minimum the loader is centred
                        // in the page's space.
                        StockLoader(modifier = Modifier.fillMaxSize())
                    }
                    is UiState.EmptyView -> {
                        // Renders nothing for this page when the state yields no config, leaving
                        // it blank.
                        state.emptyViewConfigOrNull()?.let { emptyViewConfig ->
                            // Only the default error offers a retry action
                            val actionLambda: (() -> Unit)? = if (emptyViewConfig == EmptyViewConfig.defaultError) {
                                { onTabRefresh(page) }
                            } else {
                                // Any config other than the default error has no callback, so its
                                // page cannot ask for a refresh.
                                null
                            }
                            // Centres the title and any button horizontally, with 20dp between
                            // them.
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(20.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(emptyViewConfig.titleRes),
                                    color = StockTheme.colors.textSecondary,
                                    textAlign = TextAlign.Center,
                                    fontSize = 16.sp
                                )
                                // Shows the button only when the config has action text and a
                                // callback exists. A non-default config that has action text still
                                // shows no button.
                                emptyViewConfig.actionTextRes?.let { actionRes ->
                                    actionLambda?.let { lambda ->
                                        StockButton(
                                            text = stringResource(actionRes),
                                            onClick = lambda
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Notify the caller whenever the current page changes
        LaunchedEffect(pagerState) {
            // snapshotFlow emits the current page once at start and then only when it changes.
            // onTabSelect is therefore called for the first page on entry and once for each
            // settled page change. The effect restarts only if pagerState itself is replaced.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                onTabSelect(page)
            }
        }
    }
}
