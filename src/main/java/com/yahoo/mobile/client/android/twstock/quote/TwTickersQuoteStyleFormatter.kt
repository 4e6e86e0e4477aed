/*
 * Formats quote values as display strings and picks Compose colours and arrow icons for them, as a
 * QuoteStyleFormattable. Decimal patterns come from the optional formatType, keyed by a price.
 * Price direction comes from the optional priceToChange callback. When either is null, the code
 * passes a null pattern, uses the primary text colour or uses a transparent background. Text and
 * background colours work as a pair: a limit move gets the at-limit text colour over an up or down
 * fill.
 */
package com.yahoo.mobile.client.android.twstock.quote

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.util.StringUtils

import kotlin.math.absoluteValue

class TwTickersQuoteStyleFormatter(
    private val formatType: FormatType?,
    private val priceToChange: ((Double) -> Quote.Change)?,
) : QuoteStyleFormattable {

    /**
     * The absolute value is formatted, so the sign is left to colour or arrow; a null input
     * reaches orDataEmpty as null.
     */
    override fun formatChangePercentage(changePercentage: Double?): String =
        StringUtils.orDataEmpty(changePercentage?.let {
            "${StringUtils.roundTwoDecimalAbsolute(it)}%"
        })

    override fun formatFluctuation(fluctuation: Double?, lastPrice: Double?): String =
        StringUtils.orDataEmpty(fluctuation?.let {
            // The pattern is chosen from lastPrice, not from the fluctuation, so a change is shown
            // with the precision of its price; a null lastPrice or formatType yields a null
            // pattern.
            StringUtils.roundByPatternAbsolute(it, lastPrice?.let { price -> formatType?.getFormat?.invoke(price) })
        })

    override fun formatPrice(price: Double?): String = StringUtils.orDataEmpty(price?.let {
        // A price of +/-999999999 stands for the market price
        if (it.absoluteValue == 999999999.0) {
            // The comparison is exact, so either sign of this magnitude gives the label.
            string(R.string.qsp_stats_market_price)
        } else {
            StringUtils.roundByPattern(it, formatType?.getFormat?.invoke(it))
        }
    })

    @Composable
    override fun getPriceColor(price: Double?): Color = price?.let {
        when (priceToChange?.invoke(price)) {
            Quote.Change.Up -> StockTheme.colors.priceUp
            Quote.Change.Down -> StockTheme.colors.priceDown
            // Limit moves keep a separate text colour because getPriceBackgroundColor fills their
            // background with the up or down colour.
            Quote.Change.UpLimit, Quote.Change.DownLimit -> StockTheme.colors.priceTextAtLimit
            else -> StockTheme.colors.textPrimary
        }
    } ?: StockTheme.colors.textPrimary

    @Composable
    override fun getPriceBackgroundColor(price: Double?): Color = price?.let {
        // Only limit moves get a fill; a null result from priceToChange falls to transparent.
        when (priceToChange?.invoke(price)) {
            Quote.Change.UpLimit -> StockTheme.colors.priceUp
            Quote.Change.DownLimit -> StockTheme.colors.priceDown
            else -> Color.Transparent
        }
    } ?: Color.Transparent

    @Composable
    override fun getFluctuationArrowIcon(fluctuation: Double?): @Composable () -> Unit = {
        fluctuation?.let {
            // A zero fluctuation gives no icon, so nothing is drawn, not even the spacer.
            val (icon, tint) = when {
                it > 0.0 -> StockIcons.ArrowQuoteUp to StockTheme.colors.priceUp
                it < 0.0 -> StockIcons.ArrowQuoteDown to StockTheme.colors.priceDown
                else -> null to null
            }
            if (icon != null && tint != null) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    StockIcon(
                        icon = icon,
                        tint = tint,
                        modifier = Modifier.size(10.dp)
                    )

                    // The spacer sits inside the Row, so the gap appears only when an arrow is
                    // shown.
                    Spacer(modifier = Modifier.width(4.dp))
                }
            }
        }
    }
}
