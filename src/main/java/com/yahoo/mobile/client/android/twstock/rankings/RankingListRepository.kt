package com.yahoo.mobile.client.android.twstock.rankings

import com.yahoo.mobile.client.android.twstock.model.Ranking
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class RankingListRepository {
    /**
     * The result is passed straight through from ApiClient; the fixed 30 applies to every ranking
     * type.
     */
    suspend fun getRanking(rankingType: RankingsFragment.RankingType): Ranking {
        return ApiClient.getRanking(
            rankingType.exchange,
            rankingType.sortBy,
            rankingType.filter,
            30
        )
    }
}
