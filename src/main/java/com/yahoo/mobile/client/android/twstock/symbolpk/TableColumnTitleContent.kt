package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Column title content of the header row
internal fun TableColumnTitleContent(
    columnTitleContent: @Composable (BoxScope.(index: Int) -> Unit)
): @Composable BoxScope.(index: Int) -> Unit = { index ->
    columnTitleContent(index)
}
