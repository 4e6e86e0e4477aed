package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Cell content of a row in a section
internal fun FinalRowCellContent(
    cellContent: @Composable BoxScope.(sectionIndex: Int, rowIndex: Int, columnIndex: Int) -> Unit,
    sectionIndex: Int,
    rowIndex: Int
): @Composable BoxScope.(columnIndex: Int) -> Unit = { columnIndex ->
    cellContent(sectionIndex, rowIndex, columnIndex)
}
