/*
 * Builds Portfolio objects for Taiwan and international portfolios, passes them to
 * PortfolioManager to create or update, and fetches a single portfolio through ApiClient. Taiwan
 * portfolios are fixed to TWD cash currency. International ones use the given currency and are
 * always sent with isDefault false. Create methods return the id from
 * PortfolioManager.addPortfolio, while update methods return the id they were given.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.edit

import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager

class PortfolioEditRepository {

    /**
     * @return the created portfolio id
     */
    suspend fun createTwPortfolio(title: String, isDefault: Boolean): Int {
        val portfolio = Portfolio(
            cashCurrency = "TWD",
            isDefault = isDefault,
            portfolioName = title,
            portfolioType = Portfolio.PortfolioType.TW
        )
        return createPortfolio(portfolio)
    }

    /**
     * @return the created portfolio id
     */
    suspend fun createIntlPortfolio(title: String, currency: String): Int {
        val portfolio = Portfolio(
            cashCurrency = currency,
            isDefault = false,
            portfolioName = title,
            portfolioType = Portfolio.PortfolioType.GLOBAL
        )
        return createPortfolio(portfolio)
    }

    suspend fun updateTwPortfolio(id: Int, title: String, isDefault: Boolean): Int {
        // Unlike the create path, no portfolioType is set here, so the Portfolio constructor's
        // default value is sent.
        val portfolio = Portfolio(
            cashCurrency = "TWD",
            isDefault = isDefault,
            portfolioName = title
        )
        return updatePortfolio(id, portfolio)
    }

    suspend fun updateIntlPortfolio(id: Int, title: String, currency: String): Int {
        val portfolio = Portfolio(
            cashCurrency = currency,
            isDefault = false,
            portfolioName = title
        )
        return updatePortfolio(id, portfolio)
    }

    suspend fun getPortfolio(portfolioId: Int): Portfolio {
        val response = ApiClient.getPortfolio(portfolioId)
        // A response without a portfolio makes error() throw IllegalStateException, so the caller
        // never receives null.
        return response.portfolio ?: error("Cannot get portfolio")
    }

    private suspend fun createPortfolio(portfolio: Portfolio): Int {
        return PortfolioManager.addPortfolio(portfolio)
    }

    private suspend fun updatePortfolio(id: Int, portfolio: Portfolio): Int {
        PortfolioManager.updatePortfolio(id, portfolio)
        // The caller's id is echoed back unchanged, not a value read back from PortfolioManager.
        return id
    }
}
