package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Row title content of a row in a section
internal fun FinalRowTitleContent(
    rowTitleContent: @Composable BoxScope.(sectionIndex: Int, rowIndex: Int) -> Unit,
    sectionIndex: Int,
    rowIndex: Int
): @Composable BoxScope.() -> Unit = {
    rowTitleContent(sectionIndex, rowIndex)
}
