/*
 * Reads and changes one portfolio's holdings through PortfolioManager and maps them to the list
 * items used by the management screen. A missing portfolio gives an empty title or an empty list
 * rather than an error. Reordering is saved as the holding ids in the order of the list passed in.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager

@StabilityInferred(parameters = 1)
class PortfolioHoldingsManagementRepository {

    fun getPortfolioTitle(portfolioId: Int): String {
        return PortfolioManager.getPortfolio(portfolioId)?.portfolioName.orEmpty()
    }

    suspend fun getHoldings(portfolioId: Int): List<PortfolioHoldingsManagementViewModel.HoldingsListItem> {
        return PortfolioManager.getPortfolio(portfolioId)?.holding.orEmpty()
            .mapNotNull {
                // Prefer the ticker's Systex id over the raw symbol when one is known
                val symbolId = it.symbol?.let { symbol ->
                    TickerListManager.getTickerEntityById(symbol)?.systexId ?: symbol
                }
                val symbolName = it.symbolName
                val holdingId = it.holdingId
                // A holding that lacks a symbol, a name or an id is dropped from the list rather
                // than shown partially filled.
                if (symbolId != null && symbolName != null && holdingId != null) {
                    PortfolioHoldingsManagementViewModel.HoldingsListItem(
                        symbolId,
                        symbolName,
                        holdingId
                    )
                } else {
                    null
                }
            }
    }

    suspend fun deleteHolding(portfolioId: Int, holdingId: Int) {
        PortfolioManager.removeHolding(portfolioId, holdingId)
    }

    suspend fun updateHoldingsOrder(portfolioId: Int, holdingsListItems: List<PortfolioHoldingsManagementViewModel.HoldingsListItem>) {
        // Only holdingId is sent, so the position of each id in this list is the new order.
        PortfolioManager.updateHoldingsOrder(portfolioId, holdingsListItems.map { it.holdingId })
    }
}
