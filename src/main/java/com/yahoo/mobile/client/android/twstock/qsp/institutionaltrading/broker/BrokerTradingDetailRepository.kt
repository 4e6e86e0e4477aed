/*
 * Fetches broker trades for an id by passing the call straight through to ApiClient and returning
 * its BrokerTrades result.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

import com.yahoo.mobile.client.android.twstock.model.BrokerTrades
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

/**
 * Broker Trading Detail Repository - 負責分點交易明細數據讀取
 */
class BrokerTradingDetailRepository {

    /**
     * When callers omit limit, it defaults to 1.
     */
    suspend fun getBrokerTrades(id: String, limit: Int = 1): BrokerTrades {
        return ApiClient.getBrokerTrades(id, limit)
    }
}
