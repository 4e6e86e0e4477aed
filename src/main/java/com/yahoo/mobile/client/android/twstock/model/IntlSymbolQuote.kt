/*
 * Holds an international quote record whose quote type Gson reads from uppercase strings, with
 * most numbers wrapped in FormattedValue carrying raw and fmt values. An extension turns it into a
 * QuoteBasic. It picks a ServiceType from the quote type (and, for indices, from a fixed symbol
 * table) and builds a YSSymbol. It passes the formatted strings through and derives the change
 * direction from the raw change. A second extension maps the nested quote type onto the separate
 * QuoteType enum, with null falling to Undefined.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

data class IntlSymbolQuote(
    val symbol: String?,
    /** 代號對應到的公司名稱 */
    val symbolName: String? = null,
    /** 交易所 */
    val exchange: String? = null,
    val quoteType: QuoteType? = null,
    /** 收盤價格 */
    val price: FormattedValue<Double>? = null,
    val bid: FormattedValue<Double>? = null,
    val ask: FormattedValue<Double>? = null,
    /** 開盤價 */
    val openPrice: FormattedValue<Double>? = null,
    /** 昨收 */
    val previousClose: FormattedValue<Double>? = null,
    /** 今日最高價 */
    val dayHighPrice: FormattedValue<Double>? = null,
    /** 今日最低價 */
    val dayLowPrice: FormattedValue<Double>? = null,
    /** 漲跌 */
    val change: FormattedValue<Double>? = null,
    /** 漲幅 */
    val changePercent: FormattedValue<Double>? = null,
    /** 量 */
    val volume: FormattedValue<Double>? = null,
    /** 交易時間 */
    val marketTime: FormattedValue<Long>? = null,
    /** 52周高點 */
    val fiftyTwoWeekHigh: FormattedValue<Double>? = null,
    /** 52周低點 */
    val fiftyTwoWeekLow: FormattedValue<Double>? = null,
    /** 近十二個月每股盈餘 */
    val epsTrailingTwelveMonths: FormattedValue<Double>? = null,
    /** 市值 */
    val marketCap: FormattedValue<Double>? = null,
    /** 股票交易的計價貨幣代號 */
    val currency: String? = null,
    /** 本益比 */
    val trailingPE: FormattedValue<Double>? = null,
    /** 資料精度 */
    val priceHint: Int? = null
) {
    /**
     * SerializedName lets Gson match the uppercase strings in the data to these constants; under
     * Gson's default enum handling an unlisted string gives null.
     */
    enum class QuoteType {
        @SerializedName(value = "INDEX")
        Index,

        @SerializedName(value = "CURRENCY")
        Currency,

        @SerializedName(value = "FUTURE")
        Future,

        @SerializedName(value = "EQUITY")
        Equity,

        @SerializedName(value = "ETF")
        Etf,

        @SerializedName(value = "CRYPTOCURRENCY")
        CryptoCurrency,

        @SerializedName(value = "OPTION")
        Option,
    }
}

fun IntlSymbolQuote.toQuoteBasic(): QuoteBasic? {
    // Without a symbol no YSSymbol can be built, so the whole conversion yields null.
    val symbol = this.symbol ?: return null
    // Only Currency, Equity and Index get a concrete service; Etf, Future, Option, CryptoCurrency
    // and a null type all become Undefined. For example, Index with "^HSI" gives Hkse, while an
    // index symbol not in the table gives Index.
    val serviceType =
        when (this.quoteType) {
            IntlSymbolQuote.QuoteType.Currency -> ServiceType.ForeignExchange
            IntlSymbolQuote.QuoteType.Equity -> ServiceType.Usse
            IntlSymbolQuote.QuoteType.Index ->
                // Known index symbols map to the exchange they belong to
                when (symbol) {
                    "^DJI", "^SOX", "^GSPC", "^IXIC" -> ServiceType.Usse
                    "^HSI" -> ServiceType.Hkse
                    "000001.SS", "000002.SS", "000003.SS" -> ServiceType.Shse
                    "399001.SZ", "399107.SZ", "399108.SZ" -> ServiceType.Szse
                    else -> ServiceType.Index
                }
            else -> ServiceType.Undefined
        }
    // Both the chosen service and the converted quote type go into the symbol.
    val ySSymbol = YSSymbol.create(symbol, serviceType, this.quoteType.toQuoteType())
    val price =
        this.price?.fmt
    val change =
        this.change?.fmt
    val changePercent =
        this.changePercent?.fmt
    // A missing change counts as 0.0, so the flag becomes Even; a raw change of -1.25 gives Down.
    val changeVal = this.change?.raw ?: 0.0
    val changeSign =
        when {
            changeVal > 0 -> Quote.Change.Up
            changeVal < 0 -> Quote.Change.Down
            else -> Quote.Change.Even
        }
    val currency = this.currency
    // The formatted strings may be null and are passed on unchanged, as is marketTime.
    return QuoteBasic(
        ySSymbol,
        this.symbolName,
        price,
        fluctuation = change,
        changePercentage = changePercent,
        changeFlag = changeSign,
        currency = currency,
        time = this.marketTime
    )
}

/**
 * Each nested constant maps to the same-named model constant; a null receiver reaches else and
 * yields Undefined.
 */
fun IntlSymbolQuote.QuoteType?.toQuoteType(): QuoteType =
    when (this) {
        IntlSymbolQuote.QuoteType.Equity -> QuoteType.Equity
        IntlSymbolQuote.QuoteType.Index -> QuoteType.Index
        IntlSymbolQuote.QuoteType.Etf -> QuoteType.Etf
        IntlSymbolQuote.QuoteType.Option -> QuoteType.Option
        IntlSymbolQuote.QuoteType.Currency -> QuoteType.Currency
        IntlSymbolQuote.QuoteType.CryptoCurrency -> QuoteType.CryptoCurrency
        IntlSymbolQuote.QuoteType.Future -> QuoteType.Future
        else -> QuoteType.Undefined
    }
