/*
 * Forwards a stock id to ApiClient through suspend calls: one fetches accumulated trades, the
 * other fetches recent trades with quote stats.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

import com.yahoo.mobile.client.android.twstock.model.Trade
import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class InstitutionalInvestorsDetailRepository {

    suspend fun getAccumulationTrades(id: String): Trades = ApiClient.getAccumulationTrades(id)

    /**
     * count defaults to 120, and a null trades list becomes an empty list.
     */
    suspend fun getTradesWithQuoteStats(id: String, count: Int = 120): List<Trade> = ApiClient.getTradesWithQuoteStats(id, count).trades.orEmpty()
}
