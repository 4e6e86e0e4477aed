/*
 * Gets the detail quote for one international symbol by passing straight through to ApiClient
 * inside a suspend function.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.twstock.model.IntlQuote
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class IntlQspRepositry {

    suspend fun getIntlQuoteDetail(symbol: String): IntlQuote {
        return ApiClient.getIntlQuoteDetail(symbol)
    }
}
