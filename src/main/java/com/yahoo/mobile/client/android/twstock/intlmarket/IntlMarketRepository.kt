/*
 * Passes a symbol list straight to ApiClient's international quote request.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class IntlMarketRepository {

    suspend fun getIntlQuote(symbols: List<String>) = ApiClient.getIntlQuote(symbols)
}
