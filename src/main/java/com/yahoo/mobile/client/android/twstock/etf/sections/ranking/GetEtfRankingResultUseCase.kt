/*
 * Works out which ranking id to request, then fetches that ETF ranking from EtfListRepository,
 * always passing 0 as the second argument.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections.ranking

import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.etf.EtfListRepository
import com.yahoo.mobile.client.android.twstock.etf.EtfRankingListFragment
import com.yahoo.mobile.client.android.twstock.model.EtfRankingResult

class GetEtfRankingResultUseCase(
    private val repository: EtfListRepository = EtfListRepository(),
) {
    suspend operator fun invoke(
        performanceRanking: EtfRankingListFragment.PerformanceRanking?,
        rankType: EtfCategory.RankType,
        category: EtfCategory,
    ): EtfRankingResult {
        // Performance rankings use the chosen period's rankId and fall back to OneWeek when none
        // is given; every other rank type uses the category id and ignores performanceRanking.
        val id = if (rankType == EtfCategory.RankType.Performance) {
            (performanceRanking ?: EtfRankingListFragment.PerformanceRanking.OneWeek).rankId
        } else {
            category.id
        }
        return repository.getEtfListByRanking(id, 0)
    }
}
