package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and symbol has no default, so code reading a quote must handle any
 * missing value.
 */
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
     * Gson matches the upper-case strings below, not the constant names, so renaming a constant
     * keeps parsing intact. Any other string becomes a null quoteType.
     */
    enum class QuoteType {
        /**
         * Changing a serialized value stops responses carrying the old string from mapping to this
         * constant.
         */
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
