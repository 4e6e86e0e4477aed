/*
 * Shows three hard-coded sample symbols in a two-column scrolling grid of SymbolCard cells on the
 * theme's level-1 background. Each cell is a column with a top spacer, then the card, and an extra
 * bottom spacer for cells in the final row.
 */
package com.yahoo.mobile.client.android.twstock.screener.changed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData

import kotlin.math.ceil

@Composable
fun ScreenerChangedSymbolsGrid() {
    // Built without remember, so the list is recreated on each recomposition; the last-row check
    // below reads its size.
    val data = listOf(
        ScreenerTableData.ChangedSymbols.Symbol(
            YSSymbol.createFromSystex("2330", ServiceType.Twse),
            "2330",
            "台積電",
            true
        ),
        ScreenerTableData.ChangedSymbols.Symbol(
            YSSymbol.createFromSystex("2454", ServiceType.Twse),
            "2454",
            "聯發科",
            false
        ),
        ScreenerTableData.ChangedSymbols.Symbol(
            YSSymbol.createFromSystex("2317", ServiceType.Twse),
            "2317",
            "鴻海",
            false
        ),
    )

    // The column count of 2 must match the divisor 2 in the last-row check, or the wrong cells get
    // the bottom spacer.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 14.dp)
    ) {
        itemsIndexed(
            items = data
        ) { index, symbol ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every cell starts with this gap, so each row, including the first, sits 12dp
                // below what precedes it.
                Spacer(modifier = Modifier.height(12.dp))
                // Both callbacks are empty lambdas, so the card's actions do nothing in this grid.
                SymbolCard(symbol, {}, {})
                // extra bottom space below the last row
                if ((index / 2 + 1).toDouble() == ceil(data.size / 2.0)) {
                    // The 1-based row is index / 2 + 1, and the row count is ceil(size / 2.0);
                    // with 3 items, ceil(1.5) = 2, so only index 2 qualifies.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }
}
