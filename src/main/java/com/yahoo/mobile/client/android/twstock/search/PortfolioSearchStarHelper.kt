/*
 * Works out which star state each searched symbol shows for one fixed portfolio, and adds or
 * removes single symbols in that portfolio through PortfolioManager. In the star map, the check
 * for whether a symbol may be added to the portfolio's type comes before the membership check. So
 * a symbol that cannot be added shows Disabled even if it is already in the portfolio.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager

// Helper for handling portfolio and star-related operations in search screen
internal class PortfolioSearchStarHelper(private val portfolioId: Int) : SearchStarHelper() {

    /**
     * The single symbol is wrapped in a list because PortfolioManager takes a list of holdings.
     */
    suspend fun addPortfolioHolding(ysSymbol: YSSymbol) {
        PortfolioManager.addHoldings(portfolioId, listOf(ysSymbol))
    }

    suspend fun removePortfolioHolding(ysSymbol: YSSymbol) {
        PortfolioManager.removeHoldings(portfolioId, listOf(ysSymbol))
    }

    override suspend fun getStarStatusMap(ysSymbolList: List<YSSymbol>): Map<YSSymbol, StarStatus> {
        val starStatusMap = mutableMapOf<YSSymbol, StarStatus>()

        // portfolioId symbols are symbols already in portfolio
        val portfolioIdSymbols =
            ysSymbolList.filter { PortfolioManager.isInPortfolio(it, portfolioId) }.toSet()

        // If no portfolio is found for the id, portfolioType is null and that null is passed on to
        // canAddToPortfolio.
        val portfolio = PortfolioManager.getPortfolio(portfolioId)
        val portfolioType = portfolio?.portfolioType
        for (symbol in ysSymbolList) {
            val starStatus = when {
                !PortfolioManager.canAddToPortfolio(symbol, portfolioType) -> StarStatus.Disabled
                portfolioIdSymbols.contains(symbol) -> StarStatus.Filled
                else -> StarStatus.Empty
            }

            starStatusMap[symbol] = starStatus
        }

        // Duplicate symbols in the input collapse into one key with the same status, so the map
        // can be smaller than the list.
        return starStatusMap.toMap()
    }
}
