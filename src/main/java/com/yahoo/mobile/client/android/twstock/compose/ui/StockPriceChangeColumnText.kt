/*
 * Stacks two StockPriceChangeText calls for the same quote, right-aligned: the change at 16sp
 * above the percentage at 14sp. The nullable quoteBasic is passed straight through to both.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

/**
 * A table cell with the price change above its percentage, both right-aligned.
 */
@Composable
fun StockPriceChangeColumnText(
    quoteBasic: QuoteBasic?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.End) {
        StockPriceChangeText(basic = quoteBasic, showPercentage = false, fontSize = 16.sp)
        // Passes fontWeight null, unlike the upper line, which keeps StockPriceChangeText's
        // default weight.
        StockPriceChangeText(basic = quoteBasic, showPercentage = true, fontSize = 14.sp, fontWeight = null)
    }
}
