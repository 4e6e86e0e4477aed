/*
 * Fetches one holding of a portfolio through ApiClient; the result may be null.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class LotListRepository {
    suspend fun getPortfolioHolding(portfolioId: Int, holdingId: Int): Holding? =
        ApiClient.getPortfolioHolding(portfolioId, holdingId)

}
