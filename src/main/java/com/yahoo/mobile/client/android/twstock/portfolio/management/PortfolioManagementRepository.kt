/*
 * Gives the management screens access to PortfolioManager. It turns the stored portfolios into
 * PortfolioListItem values, and it passes reordering and deletion on by id.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PortfolioManagementRepository {

    /**
     * The read runs on the IO dispatcher. Entries lacking an id, a name or a default flag are
     * dropped, so three portfolios with one unnamed yield two items.
     */
    suspend fun getPortfolios() = withContext(Dispatchers.IO) {
        PortfolioManager.portfolioList
            .mapNotNull {
                val id = it.portfolioId
                val name = it.portfolioName
                val isDefault = it.isDefault

                if (id == null || name == null || isDefault == null) {
                    null
                } else {
                    PortfolioListItem(
                        id = id,
                        title = name,
                        isDefault = isDefault
                    )
                }
            }
    }

    suspend fun updatePortfoliosOrder(list: List<PortfolioListItem>) {
        PortfolioManager.updatePortfolioOrder(
            list.map {
                it.id
            }
        )
    }

    suspend fun deletePortfolio(
        portfolioListItem: PortfolioListItem
    ) {
        PortfolioManager.deletePortfolio(portfolioListItem.id)
    }
}
