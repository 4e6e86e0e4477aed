/*
 * Supplies one composable lambda that stacks five StockPriceChangePercentageText samples, each
 * with a different Quote.Change value, so they can be compared side by side. Each sample pairs a
 * change direction with a matching percentage string, and some change the font size or weight, so
 * color, size and weight can be checked together.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.model.Quote

object ComposableSingletonsStockPriceChangePercentageTextKt {
    internal val lambda1: @Composable () -> Unit =
        @Composable {
            // Start alignment lines up the samples' left edges, which makes the font size
            // differences easy to see.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Even with "0.00" uses the default size and weight, a baseline for the larger
                // samples below.
                StockPriceChangePercentageText(
                    change = Quote.Change.Even,
                    changePercentage = "0.00",
                )
                StockPriceChangePercentageText(
                    change = Quote.Change.Up,
                    changePercentage = "5.67",
                    fontSize = 20.sp,
                )
                // The limit-up sample pairs the largest size, 24sp, with bold weight.
                StockPriceChangePercentageText(
                    change = Quote.Change.UpLimit,
                    changePercentage = "10.00",
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                // Both down samples keep the default styling, so only the change direction differs
                // from the Even baseline.
                StockPriceChangePercentageText(
                    change = Quote.Change.Down,
                    changePercentage = "-0.30",
                )
                StockPriceChangePercentageText(
                    change = Quote.Change.DownLimit,
                    changePercentage = "-8.88",
                )
            }
        }
}
