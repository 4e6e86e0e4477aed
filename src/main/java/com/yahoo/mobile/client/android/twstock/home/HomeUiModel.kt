/*
 * Home screen state that holds the TWSE index quote together with the QuoteBasic form used to
 * display it.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager

data class HomeUiModel(
    val twseQuote: Quote,
    val twseDisplayQuote: QuoteBasic,
) {
    companion object {
        /**
         * Builds a starting state from a Quote made only from the index symbol, and derives the
         * display quote from that same Quote so both fields agree.
         */
        fun empty(): HomeUiModel {
            val twseQuote = Quote(QuoteManager.YSSYMBOL_TWSE_INDEX)
            return HomeUiModel(twseQuote, twseQuote.toQuoteBasic())
        }
    }
}
