/*
 * Holds the data an option chain screen renders: tabs whose state resolves to rows of strike
 * prices, each pairing a call quote with a put quote. Each quote exposes its symbol to the quote
 * registry and hands display styling to a formatter built from its own format type and
 * price-to-change function.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.Quote.Change
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteStyleFormattable
import com.yahoo.mobile.client.android.twstock.quote.TwTickersQuoteStyleFormatter
import com.yahoo.mobile.client.android.twstock.view.State

data class OptionTableUiModel(
    val tabs: List<Tab>
) {
    /**
     * The formatter is created in the constructor, so copy() with a new formatType or
     * priceToChange gets a new formatter.
     */
    data class Quote(
        val ysSymbol: YSSymbol,
        val lastPrice: Double? = null,
        val priceFluctuation: Double? = null,
        val bid: Double? = null,
        val ask: Double? = null,
        val volume: Int? = null,
        val openInterest: Int? = null,
        val formatType: FormatType? = null,
        val priceToChange: ((Double) -> Change)? = null
    ) : QuoteRegistryManager.SymbolProvider, QuoteStyleFormattable by TwTickersQuoteStyleFormatter(
        formatType,
        priceToChange
    ) {
        override val symbol: YSSymbol
            get() = ysSymbol
    }

    /**
     * The types allow either side to be null, for a strike that has only a call or only a put.
     */
    data class Row(
        val strikePrice: String,
        val callSymbolQuote: Quote?,
        val putSymbolQuote: Quote?
    )

    /**
     * A tab is in State.Loading unless another state is passed in.
     */
    data class Tab(
        val id: String,
        val title: String,
        val state: State<List<Row>> = State.Loading
    )
}
