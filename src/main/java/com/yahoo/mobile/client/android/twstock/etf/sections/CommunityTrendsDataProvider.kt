/*
 * Fetches the community trend brief and publishes it as UI state for the ETF community trends
 * section. loadData sets Loading, then takes the top-ranked ETF symbol from the page-view and
 * week-over-week page-view trends, publishing Success, or an empty error view when neither is
 * found or loading fails.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.community.SymbolType
import com.yahoo.mobile.client.android.twstock.community.toCategory
import com.yahoo.mobile.client.android.twstock.model.CommunityTrends
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
import com.yahoo.mobile.client.android.twstock.util.removeSymbolIdSuffix
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CommunityTrendsDataProvider(
    private val repository: CommunityRepository
) : DataProvider<ETFCommunityTrendsUiModel>() {

    private val _uiState: MutableStateFlow<UiState<ETFCommunityTrendsUiModel>> =
        MutableStateFlow(UiState.Loading)

    override val uiState: StateFlow<UiState<ETFCommunityTrendsUiModel>> = _uiState.asStateFlow()

    /**
     * Any Throwable other than cancellation from the fetch or mapping is logged and turned into an
     * empty error view rather than rethrown; cancellation is rethrown.
     */
    override suspend fun loadData() {
        _uiState.value = UiState.Loading
        try {
            loadTrends()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.e(TAG, e)
            _uiState.value = UiState.createEmptyViewFromError(e)
        }
    }

    private suspend fun loadTrends() {
        val trends = repository.getCommunityTrendsBrief(true)

        val model = ETFCommunityTrendsUiModel(
            pageView = findSymbol(trends.communityTrends, StockGqlConst.TrendType.PageView),
            pageViewWow = findSymbol(trends.communityTrends, StockGqlConst.TrendType.PageViewWow)
        )

        // Success needs at least one symbol; when only one trend yields a symbol, the model still
        // succeeds with the other field null.
        if (model.pageView == null && model.pageViewWow == null) {
            _uiState.value = UiState.createEmptyViewFromError(Error.Default)
            return
        }

        _uiState.value = UiState.Success(model)
    }

    /**
     * Returns null when the list is null, no entry matches both the trend type and the ETF
     * category, that entry has no rankings, or its first-ranked symbol lacks a name or id; only
     * the first match and its first ranking count.
     */
    private fun findSymbol(
        list: List<CommunityTrends.CommunityTrend>?,
        type: StockGqlConst.TrendType
    ): ETFCommunityTrendsUiModel.Symbol? {
        if (list == null) return null

        return list.firstOrNull { item ->
            item.type == type && item.category == SymbolType.ETF.toCategory()
        }
            ?.rankings?.firstOrNull()
            ?.symbol
            ?.let { symbol ->
                val name = symbol.name ?: return null
                // Because let is inline, these return statements exit findSymbol itself, not only
                // the lambda.
                val id = symbol.id ?: return null
                ETFCommunityTrendsUiModel.Symbol(
                    id = removeSymbolIdSuffix(id),
                    name = name
                )
            }
    }

    companion object {
        val TAG: String = CommunityTrendsDataProvider::class.java.simpleName
    }
}
