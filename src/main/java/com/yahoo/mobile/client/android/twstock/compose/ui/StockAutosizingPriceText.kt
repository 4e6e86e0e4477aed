/*
 * Both public composables build a one-line string from a QuoteBasic and pass it to
 * StockAutosizingText with maxLines 1, so a long value shrinks instead of wrapping. They share
 * changeColor, which turns the quote's change flag into the theme's up, down or primary text
 * colour, so the price and its change are coloured the same way.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Quote.Change
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * The price of [quoteBasic] on one line, coloured by direction, shrinking from [maxTextSizeInSp]
 * to fit its width.
 */
@Composable
fun StockAutosizingPriceText(
    quoteBasic: QuoteBasic,
    maxTextSizeInSp: Int,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight? = FontWeight.Medium,
    textAlign: TextAlign? = null,
) {
    StockAutosizingText(
        text = StringUtils.orDataEmptyCompose(quoteBasic.formattedPrice),
        modifier = modifier,
        color = changeColor(quoteBasic.changeFlag),
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = 1,
        maxTextSizeInSp = maxTextSizeInSp,
    )
}

/**
 * The fluctuation and the percentage of [quoteBasic] on one line, coloured by direction, with an
 * up or down mark in front when [showDirectionSymbol] is set.
 */
@Composable
fun StockAutosizingPriceChangeText(
    quoteBasic: QuoteBasic,
    showDirectionSymbol: Boolean,
    maxTextSizeInSp: Int,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
) {
    // The when gives a mark only for the up and limit-up flags or the down and limit-down flags.
    // takeIf then drops that mark unless showDirectionSymbol is set, so any other flag, or a null
    // flag, never gets a mark.
    val directionSymbol = when (quoteBasic.changeFlag) {
        Change.Up, Change.UpLimit -> "▲"
        Change.Down, Change.DownLimit -> "▼"
        else -> null
    }?.takeIf { showDirectionSymbol }
    val fluctuation = StringUtils.orDataEmptyCompose(quoteBasic.formattedFluctuation)
    val changePercentage = StringUtils.orDataEmptyCompose(quoteBasic.formattedChangePercentage)
    // listOfNotNull skips a null mark. With fluctuation F and percentage P the text is "▲ F (P)"
    // when there is a mark and "F (P)" when there is none, so no stray leading space is left.
    StockAutosizingText(
        text = listOfNotNull(directionSymbol, "$fluctuation ($changePercentage)").joinToString(" "),
        modifier = modifier,
        color = changeColor(quoteBasic.changeFlag),
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = 1,
        maxTextSizeInSp = maxTextSizeInSp,
    )
}

/**
 * Limit moves take the same colour as ordinary moves. A null flag, or any other flag, falls back
 * to textPrimary.
 */
@Composable
private fun changeColor(change: Change?): Color = when (change) {
    Change.Up, Change.UpLimit -> StockTheme.colors.priceUp
    Change.Down, Change.DownLimit -> StockTheme.colors.priceDown
    else -> StockTheme.colors.textPrimary
}
