/*
 * Maps each searched symbol to a star status using PortfolioManager's add-eligibility and
 * membership checks.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager

internal class GlobalSearchStarHelper : SearchStarHelper() {

    override suspend fun getStarStatusMap(ysSymbolList: List<YSSymbol>): Map<YSSymbol, StarStatus> {
        return ysSymbolList.associateWith {
            when {
                // This check runs first, so a symbol that cannot be added shows Disabled even if
                // it is already in a portfolio.
                !PortfolioManager.canAddToPortfolio(it) -> StarStatus.Disabled
                PortfolioManager.isInPortfolios(it) -> StarStatus.Filled
                else -> StarStatus.Empty
            }
        }.toMap()
    }
}
