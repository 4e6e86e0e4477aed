/*
 * Renders one tappable quote entry for a QuoteBasic with Compose: a top row with the name and the
 * price painted over a rounded colored box, and a bottom row with the symbol, an optional up or
 * down arrow and the fluctuation text. The price box is measured in onTextLayout and written to
 * remembered state, which drawBehind reads when it paints. So the box starts from Rect.Zero and is
 * repainted once layout has stored the real glyph bounds. Price colors come from QuoteBasic
 * extensions, while the arrow and fluctuation colors are chosen from the change flag.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.getPriceBoundingBox
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.priceBackgroundColor
import com.yahoo.mobile.client.android.twstock.quote.priceTextColor
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * A quote item contains price information and identity information
 */
@Composable
fun SymbolQuote(
    quoteBasic: QuoteBasic,
    onClick: (QuoteBasic) -> Unit = {},
) {
    // The whole column is the click target and hands back the same quoteBasic it was built from.
    // The default onClick does nothing.
    Column(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .clickable { onClick(quoteBasic) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The same priceDesc string is both displayed and measured, so the range 0 to
        // priceDesc.length in onTextLayout covers exactly the laid-out text.
        val priceDesc = StringUtils.orDataEmptyCompose(quoteBasic.formattedPrice)
        val priceTextColor = quoteBasic.priceTextColor()
        val priceBkgColor = quoteBasic.priceBackgroundColor()

        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            val name = StringUtils.orDataEmptyCompose(quoteBasic.name)

            // The weights split the row's width, with 65% for the name and 35% for the price.
            Text(
                modifier = Modifier
                    .weight(0.65F)
                    .heightIn(min = 24.dp),
                text = name,
                color = StockTheme.colors.textPrimary,
                style = StockTheme.typography.medium.copy(fontSize = 18.sp)
            )

            // Holds the price box in pixels. It is remembered so it survives recomposition, and it
            // is only written from onTextLayout below.
            val textBoundingBox = remember { mutableStateOf<Rect>(Rect.Zero) }
            // Captured here because onTextLayout is not a density scope, and it needs this to turn
            // 2dp into pixels.
            val localDensity = LocalDensity.current

            // onTextLayout takes the first box from getPriceBoundingBox over the whole price and
            // widens it by 2dp on the left and the right.
            Text(
                modifier = Modifier
                    .weight(0.35F)
                    .heightIn(min = 30.dp)
                    .drawBehind {
                        // Widening is applied twice: 2dp per side in onTextLayout, then 2dp on all
                        // sides here. At density 2, glyph bounds of left 100, right 160, top 10
                        // and bottom 40 px are stored as 96..164. They are then drawn as 92..168
                        // wide and 6..44 tall.
                        val inflatedBox = textBoundingBox.value.inflate(2.dp.toPx())
                        drawRoundRect(
                            color = priceBkgColor,
                            topLeft = inflatedBox.topLeft,
                            size = inflatedBox.size,
                            cornerRadius = CornerRadius(2.dp.toPx()),
                            style = Fill
                        )
                    },
                text = priceDesc,
                color = priceTextColor,
                textAlign = TextAlign.End,
                onTextLayout = { textLayoutResult ->
                    val onePriceWidth =
                        textLayoutResult.getPriceBoundingBox(0, priceDesc.length).first()
                    val top = onePriceWidth.top
                    val bottom = onePriceWidth.bottom

                    val left = onePriceWidth.left
                    val extend = with(localDensity) { 2.dp.toPx() }

                    val newLeft = left - extend
                    val newRight = onePriceWidth.right + extend
                    // Price background box, widened horizontally by 2dp on each side
                    textBoundingBox.value = Rect(newLeft, top, newRight, bottom)
                },
                style = StockTheme.typography.medium.copy(fontSize = 22.sp)
            )
        }

        // A null formattedFluctuation falls back to the fluctuation_empty string. When
        // changePercentage is non-null, the result is, for example, "+1.50 (+2.3%)". Otherwise
        // only "+1.50" is shown.
        val fluctuation = quoteBasic.run {
            formattedFluctuation?.let {
                if (changePercentage != null) {
                    "$formattedFluctuation ($formattedChangePercentage)"
                } else {
                    formattedFluctuation
                }
            }
        } ?: stringResource(id = R.string.fluctuation_empty)

        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            val symbol = StringUtils.orDataEmpty(quoteBasic.symbol.systexId)

            val textColorSecondary: Color = StockTheme.colors.textSecondary
            val symbolTextStyle =
                StockTheme.typography.itemSubtitle

            Text(
                modifier = Modifier
                    .weight(0.4F),
                text = symbol,
                color = textColorSecondary,
                style = symbolTextStyle
            )
            Spacer(Modifier.width(12.dp))

            // Only Up/UpLimit and Down/DownLimit get an arrow. Every other flag yields null, and
            // no icon is drawn.
            val flagRes = quoteBasic.run {
                when (changeFlag) {
                    Quote.Change.Up, Quote.Change.UpLimit -> R.drawable.ic_arrow_redup
                    Quote.Change.Down, Quote.Change.DownLimit -> R.drawable.ic_arrow_greendown
                    else -> null
                }
            }

            // This tint is shared by the arrow and the fluctuation text so they match. Flags that
            // are neither up nor down fall back to textPrimary.
            val flagIconTint = quoteBasic.run {
                when (changeFlag) {
                    Quote.Change.Up, Quote.Change.UpLimit -> StockTheme.colors.priceUp
                    Quote.Change.Down, Quote.Change.DownLimit -> StockTheme.colors.priceDown
                    else -> StockTheme.colors.textPrimary
                }
            }

            // The 4dp spacer is added only together with the icon, so unchanged quotes show the
            // text without a gap.
            flagRes?.let {
                Image(
                    painter = painterResource(id = it),
                    contentDescription = null,      // decorative
                    modifier = Modifier.size(10.dp),
                    colorFilter = ColorFilter.tint(flagIconTint)
                )
                Spacer(Modifier.width(4.dp))
            }

            // Has no weight, so it keeps its natural width. Because of that, the weighted symbol
            // text takes the row space left after the spacer, the icon and this text.
            Text(
                text = fluctuation,
                color = flagIconTint,
                style = StockTheme.typography.medium.copy(fontSize = 16.sp),
                textAlign = TextAlign.End,
            )
        }
    }
}
