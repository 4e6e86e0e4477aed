/*
 * Wraps the market buy/sell rank query so callers need to supply only the investor type and the
 * over type. Exchange, period and limit fall back to ALL, "1D" and 30.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import com.yahoo.mobile.client.android.twstock.model.MarketBuySellRanks
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

class MarketOverBuySellRankRepository {
    suspend fun getMarketRanks(
        investorType: StockGqlConst.InvestorType,
        overType: StockGqlConst.OverType,
        exchange: StockGqlConst.Exchange = StockGqlConst.Exchange.ALL,
        period: String = "1D",
        limit: Int = 30,
    ): MarketBuySellRanks? {
        // Passes every argument by name straight to ApiClient and returns its result unchanged,
        // which may be null.
        return ApiClient.getMarketBuySellRank(
            investorType = investorType,
            overType = overType,
            exchange = exchange,
            period = period,
            limit = limit
        )
    }
}
