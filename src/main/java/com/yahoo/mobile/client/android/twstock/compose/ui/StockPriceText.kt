/*
 * Renders a quote's current price as text, coloured by its change flag, with a filled rounded
 * background only at limit-up or limit-down.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Quote.Change
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * 顯示股票的現價
 */
@Composable
fun StockPriceText(
    basic: QuoteBasic?,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    weight: FontWeight? = FontWeight.Medium,
) {
    // Only Up and Down tint the text; limit flags, a null quote and any other flag keep
    // textPrimary, so limit prices show primary text over a coloured fill.
    val priceColor = when (basic?.changeFlag) {
        Change.Up -> StockTheme.colors.priceUp
        Change.Down -> StockTheme.colors.priceDown
        else -> StockTheme.colors.textPrimary
    }

    // Background comes before padding so the 2dp-rounded fill also covers the 2dp side padding.
    val priceBg = when (basic?.changeFlag) {
        Change.UpLimit -> Modifier
            .background(StockTheme.colors.priceUp, RoundedCornerShape(2.dp))
            .padding(horizontal = 2.dp, vertical = 0.dp)
        Change.DownLimit -> Modifier
            .background(StockTheme.colors.priceDown, RoundedCornerShape(2.dp))
            .padding(horizontal = 2.dp, vertical = 0.dp)
        else -> Modifier
    }

    // The caller's modifier wraps the limit fill, and a null quote or price is passed to
    // orDataEmptyCompose.
    Text(
        text = StringUtils.orDataEmptyCompose(basic?.formattedPrice),
        modifier = modifier.then(priceBg),
        color = priceColor,
        fontSize = fontSize,
        fontWeight = weight,
    )
}
