/*
 * Supplies a scrollable-table row header lambda that labels each row by its index, so index 0
 * shows "Row 0".
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object StockScrollableTableRowLambda {
  val content: @Composable BoxScope.(Int) -> Unit = { index ->
    StockScrollableTableRowTitleText(text = "Row $index")
  }
}
