/*
 * Fetches a symbol's fundamentals and finds which community trend rankings include it.
 * Fundamentals pass straight through from the API client. For badges, one trend request is made
 * per trend type, run one after another in the calling coroutine. Each response's rankings are
 * flattened, and only the first entry whose symbol id matches is kept.
 */
package com.yahoo.mobile.client.android.twstock.qsp.fundamental

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.model.Fundamental
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

class QspFundamentalRepository {

    suspend fun getFundamental(id: String) = ApiClient.getFundamental(id)

    /**
     * One badge for each community trend list of listed stocks that ranks the symbol, titled with
     * the list's name. Exceptions reach the caller's coroutine.
     */
    suspend fun getCommunityTrendsBadges(id: String): List<Fundamental.CommunityTrendBadge> =
        StockGqlConst.TrendType.entries.mapNotNull { trendType ->
            val ranking = ApiClient.getCommunityTrends(trendType, "TAI_TWO").communityTrends
                ?.flatMap { it.rankings.orEmpty() }
                ?.firstOrNull { it.symbol?.id == id }
                ?: return@mapNotNull null
            // The badge type is looked up by the trend type's name, so valueOf throws unless a
            // badge type with the same name exists. The display text comes from the first
            // community TrendType with this type, and first throws if none matches.
            Fundamental.CommunityTrendBadge(
                category = Fundamental.CommunityTrendBadge.Category.TaiTwo,
                type = Fundamental.CommunityTrendBadge.Type.valueOf(trendType.name),
                displayText = string(TrendType.entries.first { it.type == trendType }.displayName),
                rank = ranking.rank
            )
        }
}
