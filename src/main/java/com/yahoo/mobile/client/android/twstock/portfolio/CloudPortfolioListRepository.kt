/*
 * Gets international quotes for a list of symbols by passing straight through to ApiClient; it
 * must be called from a coroutine or another suspend function.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.model.IntlQuote
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class CloudPortfolioListRepository {

    suspend fun getIntlQuote(symbols: List<String>): IntlQuote {
        return ApiClient.getIntlQuote(symbols)
    }
}
