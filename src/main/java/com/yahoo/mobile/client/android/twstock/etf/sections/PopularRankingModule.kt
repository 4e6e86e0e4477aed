/*
 * Builds the popular-ranking module around a PopularRankingDataProvider, exposing it through the
 * generic provider property and forwarding index-based loads to the concrete type.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.sections.ranking.Ranking

import kotlinx.coroutines.CoroutineScope

class PopularRankingModule(coroutineScope: CoroutineScope) : Module<List<Ranking>>() {
    private val _dataProvider = PopularRankingDataProvider(coroutineScope)
    override val tag = Tag.PopularRanking
    override val dataProvider: DataProvider<List<Ranking>>
        get() = _dataProvider

    suspend fun loadPopularRanking(index: Int, forceReload: Boolean) {
        _dataProvider.loadPopularRanking(index, forceReload)
    }
}
