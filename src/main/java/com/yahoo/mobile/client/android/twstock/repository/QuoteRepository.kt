/*
 * Fetches quotes for a batch of symbols in one request.
 */
package com.yahoo.mobile.client.android.twstock.repository

import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class QuoteRepository {
    suspend fun getIntlSymbolQuotes(symbols: Array<String>): List<IntlSymbolQuote> {
        // A null response becomes an empty list.
        return ApiClient.getSymbolsWithUsQuote(symbols).orEmpty()
    }
}
