/*
 * Holds one symbol's quote snapshot, mostly as strings, and turns it into display text and colors.
 * For international symbols, price, fluctuation and change percentage pass through unchanged. For
 * other symbols they are parsed as doubles and rounded with a pattern that the format type picks
 * from the current price, falling back to two decimals. getChange classifies a price against the
 * previous close and the limit prices. Two Compose extensions map the stored change flag to theme
 * colors.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.FormattedValue
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import kotlin.math.abs
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

data class QuoteBasic(
    override val symbol: YSSymbol,
    val name: String? = null,
    val price: String? = null,
    val upLimitPrice: Double? = null,
    val downLimitPrice: Double? = null,
    val fluctuation: String? = null,
    val changePercentage: String? = null,
    val volume: Int? = null,
    val singleVolume: Int? = null, // 單邊委託張數
    val unknownVolume: Int? = null, //連價後無成交價前之委託張數
    val stats: Quote.Stats? = null,// closePrice
    val sellBuyStyle: Quote.SellBuyStyle? = null,
    val changeFlag: Quote.Change? = null, // 漲、跌、平
    val formatType: FormatType? = null,
    val currency: String? = null,
    val time: FormattedValue<Long>? = null,
) : QuoteRegistryManager.SymbolProvider {

    /**
     * Returns Even when either the close or the price is missing. Example: with close 100, up
     * limit 110 and price 110 the result is UpLimit, and with price 105 it is Up.
     */
    fun getChange(price: Double?): Quote.Change {
        if (stats?.closePrice == null) {
            return Quote.Change.Even
        }

        val close = stats.closePrice
        return when {
            price == null -> {
                Quote.Change.Even
            }

            price > close -> {
                if (upLimitPrice != null && price >= upLimitPrice) {
                    Quote.Change.UpLimit
                } else {
                    Quote.Change.Up
                }
            }

            price < close -> {
                if (downLimitPrice != null && price <= downLimitPrice) {
                    Quote.Change.DownLimit
                } else {
                    Quote.Change.Down
                }
            }

            else -> {
                Quote.Change.Even
            }
        }
    }

    /**
     * The pattern comes from the stored price, not from value, so every price formatted here
     * follows this quote's price tier.
     */
    fun getFormattedPrice(value: Double?): String? {
        if (value == null) {
            return null
        }
        return StringUtils.roundByPattern(value, formatPattern)
    }

    /**
     * For non-international symbols, text that doesn't parse as a number yields null rather than
     * the raw string.
     */
    val formattedFluctuation: String?
        get() = if (symbol.isIntl) {
            fluctuation
        } else {
            fluctuation?.toDoubleOrNull()?.let { number ->
                StringUtils.roundByPatternAbsolute(number, formatPattern)
            }
        }

    /**
     * For non-international symbols, the rounded value gets a trailing percent sign. If parsing or
     * rounding yields null, the result is also null.
     */
    val formattedChangePercentage: String?
        get() = if (symbol.isIntl) {
            changePercentage
        } else {
            changePercentage?.toDoubleOrNull()?.let { _changePercentage ->
                StringUtils.roundTwoDecimalAbsolute(_changePercentage)?.let { "$it%" }
            }
        }

    val formattedPrice: String?
        get() = if (symbol.isIntl) {
            price
        } else {
            val finalPrice = price?.toDoubleOrNull()
            when {
                finalPrice == null -> {
                    null
                }

                // sentinel value shown as the market price label
                abs(finalPrice) == QUOTE_MARKET_PRICE_VALUE -> {
                    string(R.string.qsp_stats_market_price)
                }

                else -> {
                    StringUtils.roundByPattern(finalPrice, formatPattern)
                }
            }
        }

    /**
     * Null for international symbols. Otherwise the format type's function is applied to the
     * parsed price. If the price doesn't parse, formatType is null, or the function returns null,
     * the two-decimal pattern for 0.0 is used instead.
     */
    private val formatPattern: String?
        get() {
            if (symbol.isIntl) {
                return null
            }

            var pattern = price?.toDoubleOrNull()?.let {
                formatType?.getFormat?.invoke(it)
            }

            if (pattern == null) {
                pattern = FormatType.TwoDecimal.getFormat(0.0)
            }

            return pattern
        }
}

/**
 * Only limit moves get a background. Every other flag, including null, stays transparent.
 */
@Composable
fun QuoteBasic.priceBackgroundColor(): Color {
    return when (changeFlag) {
        Quote.Change.UpLimit -> StockTheme.colors.priceUp
        Quote.Change.DownLimit -> StockTheme.colors.priceDown
        else -> Color.Transparent
    }
}

@Composable
fun QuoteBasic.priceTextColor() = when {
    price?.toDoubleOrNull() == null -> StockTheme.colors.textPrimary
    changeFlag == Quote.Change.Up -> StockTheme.colors.priceUp
    changeFlag == Quote.Change.Down -> StockTheme.colors.priceDown
    changeFlag == Quote.Change.UpLimit -> StockTheme.colors.priceTextAtLimit
    changeFlag == Quote.Change.DownLimit -> StockTheme.colors.priceTextAtLimit
    else -> StockTheme.colors.textPrimary
}

private const val QUOTE_MARKET_PRICE_VALUE = 999999999.0
