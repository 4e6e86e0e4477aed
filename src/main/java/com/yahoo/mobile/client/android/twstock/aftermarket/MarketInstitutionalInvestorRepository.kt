/*
 * Passes market trade queries straight through to ApiClient, adding only a default result limit.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

class MarketInstitutionalInvestorRepository {

    /**
     * limit defaults to 20 when the caller omits it.
     */
    suspend fun getMarketTrades(exchange: StockGqlConst.Exchange, limit: Int = 20): Trades = ApiClient.getMarketTrades(exchange, limit)
}
