/*
 * Sets a symbol's quote live data to the new quote; unregistered symbols are ignored.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

private fun YahooQuoteService.publishQuote(symbolKey: YSSymbol, newQuote: Quote) {
    quoteLiveDataMap[symbolKey]?.value = newQuote
}
