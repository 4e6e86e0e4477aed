/*
 * Shows a stock's percentage change as an optional arrow icon followed by text, with both drawn in
 * one color picked from the Change direction. The composable first maps the direction to a theme
 * color and a drawable, then lays them out in a vertically centered Row. The private
 * formatPercentage extension turns the raw string into the shown text. Up and UpLimit share one
 * branch and Down and DownLimit share another, while a null or any other direction gets the
 * primary text color and no icon.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Quote.Change
import com.yahoo.mobile.client.android.twstock.util.StringUtils

@Composable
fun StockPriceChangePercentageText(
    change: Change?,
    changePercentage: String?,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight? = FontWeight.Medium
) {
    val color: Color
    // Nullable because other directions draw no arrow; every when branch below assigns it exactly
    // once, which Kotlin requires before it is read.
    @DrawableRes val iconRes: Int?

    when (change) {
        Change.Up, Change.UpLimit -> {
            color = StockTheme.colors.priceUp
            iconRes = R.drawable.ic_arrow_redup
        }
        Change.Down, Change.DownLimit -> {
            color = StockTheme.colors.priceDown
            iconRes = R.drawable.ic_arrow_greendown
        }
        else -> {
            color = StockTheme.colors.textPrimary
            iconRes = null
        }
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Skipping the icon also skips its spacer, so the text of an unchanged value starts at the
        // Row's edge with no 4dp gap.
        iconRes?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.size(10.dp),
                colorFilter = ColorFilter.tint(color)
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(
            text = changePercentage.formatPercentage(),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight
        )
    }
}

private fun String?.formatPercentage(): String {
    return StringUtils.orDataEmpty(
        this?.toDoubleOrNull()
            ?.let { StringUtils.roundTwoDecimalAbsolute(it) }
            ?.let { "$it%" }
    )
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {

    }
}
