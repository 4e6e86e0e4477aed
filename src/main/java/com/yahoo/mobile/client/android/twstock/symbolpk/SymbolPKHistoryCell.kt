/*
 * Renders one row of comparison history. It shows a clock icon followed by the symbols in a
 * wrapping flow, each with its name and display id and a delimiter between them. Tapping anywhere
 * in the row passes the whole symbol list back to onClick, so the caller decides what to do with
 * that set. A dark-theme preview shows four mock items.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolItem
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.ServiceType

/**
 * Stateless: all data arrives through symbols, and each tap calls onClick with that same list.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SymbolPKHistoryCell(
    symbols: List<SymbolItem>,
    onClick: (List<SymbolItem>) -> Unit,
) {
    // Padding comes before clickable, so the padded margin lies outside the tap target.
    Row(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp)
            .clickable { onClick(symbols) }.wrapContentHeight().fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        StockIcon(
            icon = StockIcons.Clock,
            modifier = Modifier.padding(end = 12.dp).size(20.dp),
            tint = StockTheme.colors.iconSecondary,
        )
        // Weight 1f with fill true takes the space left after the icon, so symbols wrap onto new
        // lines instead of overflowing.
        FlowRow(
            modifier = Modifier.padding(end = 20.dp).weight(1f, true),
        ) {
            // Each symbol is its own inner Row, so its name, id and delimiter wrap together as one
            // unit.
            symbols.forEachIndexed { index, symbol ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = symbol.name,
                        color = StockTheme.colors.textPrimary,
                        fontSize = 18.sp,
                    )

                    Text(
                        text = symbol.ysSymbol.displayId.orDataEmptyCompose(),
                        modifier = Modifier.padding(start = 8.dp),
                        color = StockTheme.colors.textSecondary,
                        fontSize = 14.sp,
                    )
                    // The delimiter follows every symbol except the last, so a single symbol shows
                    // none.
                    if (index != symbols.lastIndex) {
                        Text(
                            text = stringResource(R.string.symbol_pk_select_history_delimiter),
                            modifier = Modifier.padding(start = 8.dp),
                            color = StockTheme.colors.textPrimary,
                            fontSize = 18.sp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Preview with four mock items to check wrapping under the dark theme.
 */
@Preview
@Composable
private fun SymbolPKHistoryCellPreview() {
    StockTheme(darkTheme = true) {
        SymbolPKHistoryCell(
            symbols = listOf(
                mockSymbolItem2330A,
                mockSymbolItem2330B,
                mockSymbolItem1101A,
                mockSymbolItem1101B,
            ),
            onClick = {},
        )
    }
}

@Suppress("DEPRECATION")
private val mockSymbolItem2330A = SymbolItem("2330", YSSymbol.createFromSystex("2330", ServiceType.Twse))

@Suppress("DEPRECATION")
private val mockSymbolItem2330B = SymbolItem("2330", YSSymbol.createFromSystex("2330", ServiceType.Twse))

@Suppress("DEPRECATION")
private val mockSymbolItem1101A = SymbolItem("1101", YSSymbol.createFromSystex("1101", ServiceType.Twse))

@Suppress("DEPRECATION")
private val mockSymbolItem1101B = SymbolItem("1101", YSSymbol.createFromSystex("1101", ServiceType.Twse))
