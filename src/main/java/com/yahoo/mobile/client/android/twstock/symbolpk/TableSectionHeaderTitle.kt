/*
 * Renders a table section header as one Text with the period's display title, in the theme's
 * primary text color and item-title style.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

internal class TableSectionHeaderTitle(
    private val period: SymbolPkUiModel.TablePeriod,
) {

    @Composable
    fun Content() {
        Text(
            text = period.displayTitle,
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.itemTitle,
        )
    }
}
