/*
 * Draws one column of a row's put quote by looking the row up by index and passing the quote,
 * column spec and column index to TableCellContent.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Renders a row's put symbol quote cell for the given column.
 */
internal class PutSymbolQuoteCell(
    private val rows: List<OptionTableUiModel.Row>,
    private val columnHeaderSpec: List<Pair<Int, Int>>,
) {
    @Composable
    fun invoke(
        boxScope: BoxScope,
        rowIndex: Int,
        columnIndex: Int,
    ) {
        // An index past the list, or a row without a put quote, draws nothing.
        val symbolQuote = rows.getOrNull(rowIndex)?.putSymbolQuote ?: return
        TableCellContent(symbolQuote, columnHeaderSpec, columnIndex)
    }
}
