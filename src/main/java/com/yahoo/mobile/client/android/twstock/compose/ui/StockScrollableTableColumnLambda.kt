/*
 * Supplies a scrollable-table column header lambda that labels each column by its index, so index
 * 2 shows "Column 2".
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object StockScrollableTableColumnLambda {
  val content: @Composable BoxScope.(Int) -> Unit = { index ->
    StockScrollableTableColumnTitleText(text = "Column $index")
  }
}
