/*
 * Supplies the scrollable table's corner cell lambda, which always shows the fixed text "Corner".
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object StockScrollableTableCornerLambda {
  val content: @Composable BoxScope.() -> Unit = {
    StockScrollableTableCornerText(text = "Corner")
  }
}
