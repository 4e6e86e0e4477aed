/*
 * Nullable data holder for community trend rankings: each trend has a type and category and ranks
 * symbols, and each symbol carries valuation figures and a quote.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

data class CommunityTrends(
    val communityTrends: List<CommunityTrend>?,
    val updatedTs: Long?
) {
    data class CommunityTrend(
        val type: StockGqlConst.TrendType?,
        val category: String?,
        val rankings: List<Ranking>?
    ) {
        /**
         * Rank is an Int, but rankChange and ratio stay unparsed strings.
         */
        data class Ranking(
            val rank: Int?,
            val rankChange: String?,
            val ratio: String?,
            val symbol: RankSymbol?
        ) {
            data class RankSymbol(
                val id: String?,
                val name: String?,
                val symbolData: SymbolData?,
                val quote: SymbolQuote?
            ) {
                data class SymbolData(
                    val per: String?,
                    val pbr: String?
                )

                /**
                 * Price fields are kept as strings; limitDown and limitUp are separate nullable
                 * flags.
                 */
                data class SymbolQuote(
                    val price: String?,
                    val change: String?,
                    val changePercent: String?,
                    val limitDown: Boolean?,
                    val limitUp: Boolean?
                )
            }
        }
    }
}
