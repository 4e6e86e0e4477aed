/*
 * Thin suspend layer over ApiClient for a stock's trade, broker-trade and credit data, passing the
 * id and row limit straight through unchanged.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import com.yahoo.mobile.client.android.twstock.model.BrokerTrades
import com.yahoo.mobile.client.android.twstock.model.Credits
import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class QspInstitutionalTradingRepository {
    suspend fun getTradesWithQuoteStats(id: String, limit: Int = 20): Trades {
        return ApiClient.getTradesWithQuoteStats(id, limit)
    }

    suspend fun getBrokerTrades(id: String, limit: Int = 1): BrokerTrades {
        return ApiClient.getBrokerTrades(id, limit)
    }

    suspend fun getCredits(id: String, limit: Int): Credits {
        // Unlike the other two calls, limit has no default here, and the third argument is always
        // true.
        return ApiClient.getCredits(id, limit, true)
    }
}
