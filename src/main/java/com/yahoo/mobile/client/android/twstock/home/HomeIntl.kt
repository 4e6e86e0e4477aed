/*
 * Renders the international-market home module as a header with a detail action, a tab row and a
 * horizontal pager with one page per tab. The tab row and the pager share one pager state built
 * from the tab count, so tapping a tab and swiping stay in step. Each page chooses its content
 * from its tab's UiState: a loader while loading, nothing when empty, and a divided quote list on
 * success. Tapping a quote reports the tab title, the tapped symbol and all symbols on that page.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.SymbolQuote
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.UiState

@Composable
fun HomeIntl(
    uiModel: HomeIntlUiModel,
    onDetailClick: () -> Unit,
    onTickerClick: (tabTitle: String, symbol: YSSymbol, symbolList: List<YSSymbol>) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StockModuleDivider()

        StockModuleHeader(stringResource(R.string.home_header_title_intl_market), onDetailClick)

        val tabs = uiModel.tabs
        // The page-count lambda reads tabs.size, so the pager follows the current tab list; an
        // empty list yields zero pages.
        val pagerState = rememberPagerState { tabs.size }
        // This scope goes to the tab row together with the pager state that the tab row drives.
        val coroutineScope = rememberCoroutineScope()

        StockPagerTabRow(
            pagerState = pagerState,
            coroutineScope = coroutineScope,
            tabConfigs = tabs.map { TabConfig(it.title) },
            tabStyle = TabStyle.Flexible,
            containerColor = StockTheme.colors.backgroundLevel1,
        )

        HorizontalPager(
            state = pagerState,
            modifier = Modifier.heightIn(min = 360.dp)
        ) { index ->
            val tab = tabs[index]

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Because state is a val of a data class, the Success branch can read
                // tab.state.data through a smart cast.
                when (tab.state) {
                    is UiState.Loading -> StockLoader(Modifier.fillMaxSize())
                    is UiState.EmptyView -> { }
                    is UiState.Success -> {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            val symbolList = tab.state.data

                            symbolList.forEachIndexed { i, it ->
                                SymbolQuote(
                                    quoteBasic = it,
                                    onClick = { quoteBasic ->
                                        onTickerClick(tab.title, quoteBasic.symbol, symbolList.map { s -> s.symbol })
                                    }
                                )

                                // Dividers go only between rows, so three quotes get two dividers
                                // and a single quote gets none.
                                if (i != symbolList.lastIndex) {
                                    StockDivider()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
