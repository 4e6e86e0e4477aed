package com.yahoo.mobile.client.android.twstock.screener.changed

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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData
import com.yahoo.mobile.client.android.twstock.screener.changed.ScreenerChangedSymbolsFragment.Tab
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import kotlin.math.ceil

@Composable
private fun Screen(
    uiState: State<ScreenerChangedSymbolsUiModel>,
    onStarClick: (YSSymbol) -> Unit,
    onCardClick: (YSSymbol) -> Unit,
    onTabSelect: (Int) -> Unit,
    onAddHoldingSnackbarActionClick: () -> Unit,
) {
    // This is used only for the scaffold's snackbar config. The body switches on uiState itself.
    val state = uiState.getOrNull()

    StockScaffold(
        snackbarConfig = state?.snackbarConfig,
        snackbarHost = { hostState ->
            uiState.getOrNull()?.snackbarConfig?.let { snackbarConfig ->
                StockSnackbar(
                    hostState = hostState,
                    config = snackbarConfig,
                    onDismiss = onAddHoldingSnackbarActionClick,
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
                    // Pages map one-to-one onto Tab.entries, so the pageIndex lookup below cannot
                    // go out of range. A new Tab needs a branch in both `when` blocks.
                    val pagerState = rememberPagerState(pageCount = { Tab.entries.size })
                    val coroutineScope = rememberCoroutineScope()

                    StockPagerTabRow(
                        pagerState = pagerState,
                        coroutineScope = coroutineScope,
                        tabConfigs = Tab.entries.map { tab ->
                            TabConfig(nameRes = tab.title)
                        },
                        style = TabStyle.Fixed,
                    )

                    HorizontalPager(
                        state = pagerState,
                    ) { pageIndex ->
                        val tab = Tab.entries[pageIndex]
                        // Each page reads its own list, so an empty Added list does not affect the
                        // Removed page.
                        val symbols = when (tab) {
                            Tab.Added -> {
                                data.changedSymbols.addedSymbols
                            }

                            Tab.Removed -> {
                                data.changedSymbols.removedSymbols
                            }
                        }
                        // An empty list swaps the grid for a plain column holding the optional
                        // hint and an empty view with a tab-specific message.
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
                                // The hint is shown only when a last-visited time exists. The
                                // empty message below is shown either way.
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
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 14.dp),
                            ) {
                                // This item spans both grid columns, so the hint sits as a
                                // full-width header above the first row of cards.
                                data.changedSymbols.lastVisitedTime?.let { lastVisitedTime ->
                                    item(span = { GridItemSpan(2) }) {
                                        val text = stringResource(
                                            R.string.screener_changed_symbols_hint,
                                            lastVisitedTime,
                                        )
                                        // The grid already has 14dp horizontal padding, so 14 + 6
                                        // = 20dp lines this hint up with the 20dp hint in the
                                        // empty state and with the 6dp-inset card edges.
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
                                            // Worked example: with 5 symbols there are ceil(5 /
                                            // 2.0) = 3 rows, so only index 4 (4 / 2 + 1 = 3) gets
                                            // this spacer. With 4 symbols there are 2 rows, and
                                            // both indices 2 and 3 get it.
                                            Spacer(modifier = Modifier.height(20.dp))
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Keyed on pagerState, so the collector survives recomposition. snapshotFlow
                    // emits the starting page once and then only when currentPage actually
                    // changes, so onTabSelect is not repeated for the same page.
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

@Composable
private fun SymbolCard(
    symbol: ScreenerTableData.ChangedSymbols.Symbol,
    onStarClick: (YSSymbol) -> Unit,
    onCardClick: (YSSymbol) -> Unit,
) {
    // Modifier order matters here. The 6dp padding comes before the background, so the gap between
    // cards stays outside the card. The start and bottom padding come after clickable, so the
    // padded area is still tappable. IntrinsicSize.Max lets the text column's fillMaxHeight
    // stretch to the icon's 48dp or to the 72dp minimum.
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
        // The 12dp top padding is on this column and not the row, so the star icon is not pushed
        // down by it.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(top = 12.dp)
                .weight(1f),
        ) {
            // The name is forced onto one line and auto-sized to fit. The display symbol below is
            // plain text.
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
        // The star only reflects symbol.isAdded. Tapping it reports the symbol, and the icon
        // changes only when a new model arrives.
        val (startIconRes, startIconColor) = when (symbol.isAdded) {
            true -> R.drawable.ic_star_solid to StockTheme.colors.iconYellow
            else -> R.drawable.ic_star_border to StockTheme.colors.iconSecondary
        }
        // A 48dp touch target with 14dp padding on every side leaves a 20dp star glyph.
        Icon(
            painter = painterResource(startIconRes),
            modifier = Modifier
                .size(48.dp)
                .clickable {
                    // This inner clickable takes the tap, so tapping the star does not also fire
                    // onCardClick.
                    onStarClick(symbol.ysSymbol)
                }
                .padding(14.dp),
            tint = startIconColor,
            contentDescription = null,
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun SymbolCardPreview() {
    StockTheme(true) {
        SymbolCard(
            symbol = ScreenerTableData.ChangedSymbols.Symbol(
                ysSymbol = YSSymbol.of("2330.TW"),
                name = "台積電",
                displaySymbol = "2330",
                isAdded = true,
            ),
            onStarClick = {},
            onCardClick = {},
        )
    }
}
