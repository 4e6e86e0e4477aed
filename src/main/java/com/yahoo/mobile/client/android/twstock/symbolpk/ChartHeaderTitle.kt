/*
 * Renders the chart header as one Text showing the given chart mode's title, in the theme's
 * primary text color and item-title style.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

internal class ChartHeaderTitle(
    private val mode: SymbolPkActivity.ChartMode,
) {

    @Composable
    fun Content() {
        Text(
            text = mode.title,
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.itemTitle,
        )
    }
}
