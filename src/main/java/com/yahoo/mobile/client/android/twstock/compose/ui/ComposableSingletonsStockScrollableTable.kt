/*
 * Previews StockScrollableTable with fixed placeholder texts, so each content lambda shows which
 * indices it receives.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Sample table rendered with placeholder cell texts. */
@Composable
private fun StockScrollableTablePreview() {
    // Built from literal values. The list holds six 120s, the same count as the first argument.
    val config = StockScrollableTableUiSpec(6, 3, 76, List(6) { 120 }, 40, 40)
    Column(modifier = Modifier.fillMaxSize()) {
        // Arguments are positional, so the four lambdas must keep this order: header, footer, row
        // label, then cell. Each one prints the indices it is given.
        StockScrollableTable(
            config,
            Modifier.fillMaxWidth().wrapContentHeight(),
            { StockScrollableTableCellText("Header") },
            { footerIndex -> StockScrollableTableCellText("Footer $footerIndex") },
            { row -> StockScrollableTableCellText("Row $row") },
            { row, column -> StockScrollableTableCellText("Cell ($row, $column)") },
        )
    }
}
