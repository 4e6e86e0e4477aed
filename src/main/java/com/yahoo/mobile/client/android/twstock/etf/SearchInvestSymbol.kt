/*
 * Resolves a symbol's ticker name and, when one is found, reports it as the chosen invest-symbol
 * criterion, then stores the same pair in the memory cache.
 */
package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

internal suspend fun searchInvestSymbol(
    selectedSymbol: YSSymbol?,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
    criteria: EtfFilterCriteriaUiModel.InvestSymbol
) {
    //非商品
    val tickerEntityName = TickerListManager.tryCacheTickerEntity(selectedSymbol ?: return)
        ?.name
        ?: return
    // Nothing is updated when no name resolves; the callback runs before the cache write.
    val nameSymbolPair = selectedSymbol to tickerEntityName

    //更新選擇的商品
    onCriteriaUpdate(
        criteria.copy(
            symbolNamePair = nameSymbolPair,
            isSymbolSelected = true
        )
    )

    //更新投資商品
    MemoryCacheManager.etfFilterInvestSymbolNamePair = nameSymbolPair
}
