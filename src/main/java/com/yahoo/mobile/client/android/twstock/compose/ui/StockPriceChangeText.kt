/*
 * Shows a quote's price change, optionally followed by the percentage in parentheses, with an
 * arrow icon tinted to match the direction. The color and the icon come from two separate when
 * expressions over basic.changeFlag, and these must stay in step. Up and UpLimit give the rising
 * color and the red-up arrow, and Down and DownLimit give the falling color and the green-down
 * arrow. A null quote or any other flag gives the primary text color and no icon. The text uses
 * QuoteBasic's preformatted strings rather than formatting numbers here.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Quote.Change
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.StringUtils

@Composable
fun StockPriceChangeText(
    basic: QuoteBasic?,
    showPercentage: Boolean,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight? = FontWeight.Medium
) {
    val changeColor = when (basic?.changeFlag) {
        Change.Up, Change.UpLimit -> StockTheme.colors.priceUp
        Change.Down, Change.DownLimit -> StockTheme.colors.priceDown
        else -> StockTheme.colors.textPrimary
    }

    // Null means no Image and no spacer are emitted, so the text sits at the Row's start edge.
    @DrawableRes
    val iconRes = when (basic?.changeFlag) {
        Change.Up, Change.UpLimit -> R.drawable.ic_arrow_redup
        Change.Down, Change.DownLimit -> R.drawable.ic_arrow_greendown
        else -> null
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        iconRes?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                colorFilter = ColorFilter.tint(changeColor)
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        // With showPercentage set, the text reads "fluctuation (percentage)". Each part goes
        // through orDataEmptyCompose on its own, so one missing value still leaves the other value
        // and the parentheses in place.
        Text(
            text = if (showPercentage) {
                "${StringUtils.orDataEmptyCompose(basic?.formattedFluctuation)} (${StringUtils.orDataEmptyCompose(basic?.formattedChangePercentage)})"
            } else {
                StringUtils.orDataEmptyCompose(basic?.formattedFluctuation)
            },
            color = changeColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
        )
    }
}
