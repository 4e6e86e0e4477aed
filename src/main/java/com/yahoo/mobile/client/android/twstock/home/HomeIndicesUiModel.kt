/*
 * Groups titled indices, each carrying a QuoteBasic whose QuoteStyleFormattable behaviour comes
 * from a TwTickersQuoteStyleFormatter reading that quote's change.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteStyleFormattable
import com.yahoo.mobile.client.android.twstock.quote.TwTickersQuoteStyleFormatter

data class HomeIndicesUiModel(
    val indices: List<Index>
) {
    /**
     * The delegate is built once per Index at construction, and its lambda passes the formatter's
     * argument straight to quoteBasic.getChange.
     */
    data class Index(
        val title: String,
        val quoteBasic: QuoteBasic
    ) : QuoteStyleFormattable by (TwTickersQuoteStyleFormatter(null) { quoteBasic.getChange(it) })
}
