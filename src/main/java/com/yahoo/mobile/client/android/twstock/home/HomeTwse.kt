/*
 * Draws a home-screen index quote in two Compose layouts. HomeTwse is the full card with a large
 * price, the trading amount, a change line and an open/high/low/close row. HomeTwseOverlay is a
 * fixed 68dp strip showing only price, amount and change. Both take nullable numbers and pass each
 * one to the supplied QuoteStyleFormattable for text and colour, so null handling lives there
 * rather than here. The amount is the only value converted locally: it is divided by 100 before
 * StringUtils formats it. OhlcColumn is the private title-over-value cell that HomeTwse repeats
 * four times.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.quote.QuoteStyleFormattable
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * Stateless card that callers recompose with new values; the whole surface, padding included,
 * reports taps through onClick.
 */
@Composable
fun HomeTwse(price: Double?,
             volume: Double?,
             change: Double?,
             changePercent: Double?,
             open: Double?,
             high: Double?,
             low: Double?,
             close: Double?,
             formattable: QuoteStyleFormattable,
             onClick: () -> Unit) {
    // clickable and background come before padding, so the tappable and coloured area reaches the
    // card's outer edges. There is no bottom padding, so the OHLC row ends flush with the bottom
    // of the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = StockTheme.colors.backgroundLevel1)
            .clickable { onClick() }
            .padding(start = 20.dp, top = 16.dp, end = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Text(text = stringResource(id = R.string.home_index_twse_title),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.toDpTextUnit(),
            fontWeight = FontWeight.Bold)

        // The price Text carries weight(1f), so the right-hand column is measured first at its
        // natural width and the price takes whatever width is left. maxLines = 1 keeps a long
        // price from wrapping inside the 48dp band.
        Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {

            // Large Price
            Text(text = formattable.formatPrice(price),
                color = formattable.getPriceColor(price),
                fontSize = 40.toDpTextUnit(),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                modifier = Modifier
                    .height(48.dp)
                    .weight(1f))

            // Fixed at 48dp to match the price height. Its two children each use weight(1f), so
            // the amount line and the change line get 24dp apiece.
            Column(modifier = Modifier.height(48.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End) {

                // Amount
                val amountText = StringUtils.orDataEmptyCompose(volume?.let { StringUtils.roundTwoDecimalAbsolute(volume / 100) })
                // amountText, built on the line above, divides volume by 100 before rounding, so
                // 250000 becomes 2500.0. A null volume skips the let block, and null reaches
                // orDataEmptyCompose. buildAnnotatedString and withStyle are inline, which is what
                // allows stringResource to be called inside their lambdas.
                val amountAnnotatedString = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = StockTheme.colors.textTertiary)) { append(stringResource(id = R.string.quote_amount)) }
                    // The spaces around the value separate it from the label and unit spans, which
                    // stay in the tertiary colour; only the number uses textPrimary.
                    withStyle(style = SpanStyle(color = StockTheme.colors.textPrimary)) { append(" $amountText ") }
                    withStyle(style = SpanStyle(color = StockTheme.colors.textTertiary)) { append(stringResource(id = R.string.quote_amount_unit)) }
                }
                Text(text = amountAnnotatedString,
                    fontSize = 16.toDpTextUnit(),
                    maxLines = 1,
                    modifier = Modifier.weight(1f))

                // Change Price and Percentage
                val changeIconComposable = formattable.getFluctuationArrowIcon(change)
                // formatFluctuation receives price as well as change, while the arrow above is
                // chosen from change alone.
                val changePriceStr = formattable.formatFluctuation(change, price)
                val changeColor = formattable.getPriceColor(price)
                val changePercentStr = formattable.formatChangePercentage(changePercent)

                Row(modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically) {
                    // The lambda returned by getFluctuationArrowIcon is invoked here, inside the
                    // Row, so whatever it emits sits to the left of the change text and is centred
                    // vertically with it.
                    changeIconComposable.invoke()
                    // Both formatted strings share one Text and one colour, shown as the change
                    // followed by the percentage in brackets. maxLines = 1 keeps the line within
                    // its 24dp slot.
                    Text(text = "$changePriceStr ($changePercentStr)",
                        color = changeColor,
                        fontSize = 16.toDpTextUnit(),
                        fontWeight = FontWeight.Medium,
                        maxLines = 1)
                }
            }
        }

        // OHLC
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
            // The four cells have equal weight and split the width left after the 8dp gaps. Each
            // value goes through formatPrice, so a missing open, high, low or close is shown the
            // same way as a missing price.
            OhlcColumn(title = stringResource(id = R.string.home_index_twse_open_title),
                value = formattable.formatPrice(open),
                modifier = Modifier.weight(1f))

            OhlcColumn(title = stringResource(id = R.string.home_index_twse_high_title),
                value = formattable.formatPrice(high),
                modifier = Modifier.weight(1f))

            OhlcColumn(title = stringResource(id = R.string.home_index_twse_low_title),
                value = formattable.formatPrice(low),
                modifier = Modifier.weight(1f))

            OhlcColumn(title = stringResource(id = R.string.home_index_twse_close_title),
                value = formattable.formatPrice(close),
                modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Compact variant with a fixed 68dp height and the level-2 background, and it takes no OHLC
 * values. Tapping anywhere in the strip calls onClick.
 */
@Composable
fun HomeTwseOverlay(price: Double?,
                    volume: Double?,
                    change: Double?,
                    changePercent: Double?,
                    formattable: QuoteStyleFormattable,
                    onClick: () -> Unit) {
    // SpaceBetween pins the title/price column to the start and the amount/change column to the
    // end. Both columns fill the height and align to the top, so their different vertical padding
    // (8dp against 12dp) decides where each block begins.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .background(color = StockTheme.colors.backgroundLevel2)
            .clickable { onClick() }
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Left
        Column(modifier = Modifier
            .fillMaxHeight()
            .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            // Title
            Text(text = stringResource(id = R.string.home_index_twse_title),
                color = StockTheme.colors.textPrimary,
                fontSize = 14.toDpTextUnit(),
                fontWeight = FontWeight.Bold)
            // Price
            Text(text = formattable.formatPrice(price),
                color = formattable.getPriceColor(price),
                fontSize = 24.toDpTextUnit(),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                modifier = Modifier.height(32.dp))
        }

        // Right
        Column(modifier = Modifier
            .fillMaxHeight()
            .padding(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.End) {

            // Amount
            val amountText = StringUtils.orDataEmptyCompose(volume?.let { StringUtils.roundTwoDecimalAbsolute(volume / 100) })
            val amountAnnotatedString = buildAnnotatedString {
                withStyle(style = SpanStyle(color = StockTheme.colors.textTertiary)) { append(stringResource(id = R.string.quote_amount)) }
                withStyle(style = SpanStyle(color = StockTheme.colors.textPrimary)) { append(" $amountText ") }
                withStyle(style = SpanStyle(color = StockTheme.colors.textTertiary)) { append(stringResource(id = R.string.quote_amount_unit)) }
            }
            // This is the same three-span amount string as in HomeTwse, drawn here at 14 and bold.
            // It has no weight because the column places its children 4dp apart instead of
            // splitting the height.
            Text(text = amountAnnotatedString,
                fontSize = 14.toDpTextUnit(),
                fontWeight = FontWeight.Bold)

            // Change Price and Percentage
            val changeIconComposable = formattable.getFluctuationArrowIcon(change)
            val changePriceStr = formattable.formatFluctuation(change, price)
            val changeColor = formattable.getPriceColor(price)
            val changePercentStr = formattable.formatChangePercentage(changePercent)

            // Unlike the HomeTwse version, this Row has no weight, so it wraps its content, and
            // the column's End alignment pushes it to the right edge.
            Row(horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                changeIconComposable.invoke()
                Text(text = "$changePriceStr ($changePercentStr)",
                    color = changeColor,
                    fontSize = 14.toDpTextUnit(),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1)
            }
        }
    }
}

/**
 * Title-over-value cell. The caller's modifier goes straight to the Column, so the weight given in
 * HomeTwse decides the cell's width.
 */
@Composable
private fun OhlcColumn(title: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start) {
        Text(text = title,
            color = StockTheme.colors.textTertiary,
            fontSize = 14.toDpTextUnit())
        // maxLines = 1 keeps the value to a single line in the narrow quarter-width cells.
        Text(text = value,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.toDpTextUnit(),
            fontWeight = FontWeight.Medium,
            maxLines = 1)
    }
}
