/*
 * Supplies one composable lambda that draws a stock radar chart inside a centered box that is 288
 * dp tall and full width, using six fixed sample indices; each index has a label, two numeric
 * strings and a flag.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsStockRadarChart {
  val lambda1: @Composable () -> Unit = {
    Box(
      modifier = Modifier.height(288.dp).fillMaxWidth(),
      contentAlignment = Alignment.Center,
    ) {
      // Padding comes before fillMaxSize, so the chart is 288 - 2 × 20 = 248 dp tall and 32 dp
      // narrower than the box.
      StockRadarChart(
        indices = listOf(
          StockRadarChartIndex("營收獲利成長", "87", "78", true),
          StockRadarChartIndex("財務穩健", "55", "65", false),
          StockRadarChartIndex("財報三率增", "33", "78", false),
          StockRadarChartIndex("價格合理", "98", "78", true),
          StockRadarChartIndex("法人圈重押", "100", "78", true),
          StockRadarChartIndex("存股族最愛", "100", "78", true),
        ),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp).fillMaxSize())
    }
  }
}
