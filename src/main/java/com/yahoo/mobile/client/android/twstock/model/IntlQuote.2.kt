package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils

/**
 * Reads the JSON key "quoteResponse"; a missing key leaves quoteList null.
 */
data class IntlQuote(
    @SerializedName("quoteResponse")
    val quoteList: QuoteList?
) {

    data class QuoteList (
        val result: List<Quote>?
    ) {

        /**
         * Gson may build this without calling the constructor, so absent keys stay null whatever
         * the defaults say.
         */
        data class Quote (
            val symbol: String?,
            val quoteType: String? = null,
            val longName: String? = null,
            val shortName: String? = null,
            val exchange: String? = null,
            val regularMarketPrice: DoubleValue? = null,
            val regularMarketChange: DoubleValue? = null,
            val regularMarketChangePercent: DoubleValue? = null,
            val currency: String? = null,
            val regularMarketTime: LongValue? = null,
            val regularMarketOpen: DoubleValue? = null,
            val regularMarketDayHigh: DoubleValue? = null,
            val regularMarketDayLow: DoubleValue? = null,
            val regularMarketPreviousClose: DoubleValue? = null,
            val bid: DoubleValue? = null,
            val ask: DoubleValue? = null,
            val regularMarketVolume: DoubleValue? = null,
            val fiftyTwoWeekHigh: DoubleValue? = null,
            val fiftyTwoWeekLow: DoubleValue? = null,
            val trailingPE: DoubleValue? = null,
            val marketCap: DoubleValue? = null,
            val epsTrailingTwelveMonths: DoubleValue? = null
        ) {

            /**
             * raw and fmt are read separately from the JSON, and either can be null.
             */
            data class DoubleValue(
                val raw: Double?,
                val fmt: String?
            )

            data class LongValue(
                val raw: Long?,
                val fmt: String?
            )

            /**
             * Computed on every read and has no backing field, so Gson neither fills nor writes
             * it.
             */
            val serviceType: ServiceType
                get() = SystexUtils.getIntlQuoteServiceType(this)

            companion object {
                const val INDEX = "INDEX"
                const val EQUITY = "EQUITY"
                const val CURRENCY = "CURRENCY"
            }
        }
    }
}
