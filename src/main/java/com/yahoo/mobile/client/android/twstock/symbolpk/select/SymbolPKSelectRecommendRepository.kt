/*
 * Builds the candidate symbol lists for the PK selection screen from two sources: tickers
 * co-viewed with a given symbol, and the holdings of a portfolio. Co-view results are fetched and
 * filtered on every call. Portfolio results are cached per portfolio id for the life of this
 * view-model-scoped instance, so later changes to holdings are not seen.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import android.util.ArrayMap
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.RecommendedTickers
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class SymbolPKSelectRecommendRepository @Inject constructor(
    private val coViewTickerRepository: CoViewTickerRepository
) {
    /**
     * Cache keyed by portfolio id. Empty results are stored too, so an empty or missing portfolio
     * is never read again.
     */
    private val portfolioSymbols: MutableMap<Int, List<SymbolItem>> = ArrayMap()

    suspend fun getRecommendedSymbols(
        ysSymbol: YSSymbol
    ): List<SymbolItem> {
        // 如果查不到 co_view 回傳空列表
        val coViewTickers: RecommendedTickers = coViewTickerRepository.getCoViewTickers(ysSymbol)
        // A null symbols list gives an empty result. Entries with a null id, or that fail the
        // filter below, are dropped.
        return coViewTickers.symbols?.mapNotNull { tickerId ->
            tickerId.id?.let { YSSymbol.create(it) }?.let {
                val tickerEntity = TickerListManager.tryCacheTickerEntity(it)
                val tickerName = tickerEntity?.name
                // Keeps a ticker only if it has a cached entity with a name, has the same
                // twSymbolType as the source symbol and supports PK. For example, a recommendation
                // of a different type than the source is skipped.
                if (tickerEntity != null
                    && it.twSymbolType == ysSymbol.twSymbolType
                    && it.hasComparison
                    && tickerName != null
                ) {
                    SymbolItem(tickerName, it)
                } else {
                    null
                }
            }
        }.orEmpty()
    }

    suspend fun getRecommendedSymbolsFromPortfolio(
        portfolioId: Int
    ): List<SymbolItem> {
        // 性能，先進行一次記憶，之後直接回傳，不重新讀取持股
        portfolioSymbols[portfolioId]?.let {
            return it
        }

        // A null portfolio or null holding list yields an empty list, which is still cached below.
        val portfolio = PortfolioManager.getPortfolio(portfolioId)
        return portfolio?.holding?.mapNotNull { holding ->
            val symbol = holding.symbol?.let { YSSymbol.create(it) }
            // Holdings missing either a symbol or a name are skipped rather than shown without a
            // label.
            symbol ?: return@mapNotNull null
            val symbolName = holding.symbolName
            symbolName ?: return@mapNotNull null
            SymbolItem(symbolName, symbol)
        }.orEmpty().also { symbolItems ->
            portfolioSymbols[portfolioId] = symbolItems
        }
    }
}
