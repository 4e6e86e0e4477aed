/*
 * Fetches an ETF's data through ApiClient with the portfolio view and returns only its portfolio
 * section.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.portfolio

import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.EtfView

class QspEtfPortfolioRepository {
    suspend fun getPortfolio(symbolId: String): EtfData.Data.Result.Portfolio {
        val response = ApiClient.getEtfData(symbolId, EtfView.Portfolio)
        // requireNotNull throws IllegalArgumentException when the response has no portfolio.
        return requireNotNull(response.portfolio)
    }
}
