package com.yahoo.mobile.client.android.twstock.quote

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Quote

@Composable
fun QuoteBasic.priceBackgroundColor(): Color {
    // Only limit moves get a filled background, and every other flag stays transparent so the row
    // background shows through.
    return when (changeFlag) {
        Quote.Change.UpLimit -> StockTheme.colors.priceUp
        Quote.Change.DownLimit -> StockTheme.colors.priceDown
        else -> Color.Transparent
    }
}

@Composable
fun QuoteBasic.priceTextColor() = when {
    // A missing or non-numeric price always gets the primary color whatever the flag, so this
    // check must stay first.
    price?.toDoubleOrNull() == null -> StockTheme.colors.textPrimary
    changeFlag == Quote.Change.Up -> StockTheme.colors.priceUp
    changeFlag == Quote.Change.Down -> StockTheme.colors.priceDown
    // Limit prices sit on the filled background from priceBackgroundColor, so they use a separate
    // text color.
    changeFlag == Quote.Change.UpLimit -> StockTheme.colors.priceTextAtLimit
    changeFlag == Quote.Change.DownLimit -> StockTheme.colors.priceTextAtLimit
    else -> StockTheme.colors.textPrimary
}

private const val QUOTE_MARKET_PRICE_VALUE = 999999999.0
