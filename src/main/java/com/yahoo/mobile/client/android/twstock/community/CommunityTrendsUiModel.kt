/*
 * Holds the rows of the trends table. Each row pairs a quote with its rank change, an optional
 * percentage, PBR and PER, and a flag for whether it is added, which defaults to false.
 */
package com.yahoo.mobile.client.android.twstock.community

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

data class CommunityTrendsUiModel(
    val trendList: List<TrendItem>
) {
    data class TrendItem(
        val quoteBasic: QuoteBasic,
        val rankChange: RankChange,
        val itemPercentage: String?,
        val pbr: Double?,
        val per: Double?,
        val isAdded: Boolean = false
    ) : QuoteRegistryManager.SymbolProvider {
        data class RankChange(
            val isNew: Boolean,
            val rankChange: Int
        )

        /**
         * Makes each row a symbol provider by returning its quote's symbol.
         */
        override val symbol: YSSymbol
            get() = quoteBasic.symbol
    }
}
