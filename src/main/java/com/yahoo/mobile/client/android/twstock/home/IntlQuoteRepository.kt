/*
 * Thin suspend wrapper that fetches international quotes for a list of symbols through the shared
 * ApiClient.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.model.IntlQuote
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class IntlQuoteRepository {

    suspend fun getIntlQuote(symbols: List<String>): IntlQuote {
      return  ApiClient.getIntlQuote(symbols)
    }
}
