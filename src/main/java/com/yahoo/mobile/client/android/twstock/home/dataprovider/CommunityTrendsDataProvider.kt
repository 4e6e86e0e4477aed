/*
 * Fetches the community trends brief from the repository and exposes it to the home screen as a
 * UiState flow. Each onReset launches a coroutine in the supplied scope. That coroutine emits
 * Loading, loads the brief once and reduces it to one symbol name per trend type (PageView,
 * PageViewWow, HotFollow, HotSearch), then emits Success.
 */
package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.community.SymbolType
import com.yahoo.mobile.client.android.twstock.community.toCategory
import com.yahoo.mobile.client.android.twstock.home.HomeCommunityTrendsUiModel
import com.yahoo.mobile.client.android.twstock.model.CommunityTrends
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
import com.yahoo.mobile.client.android.twstock.view.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class CommunityTrendsDataProvider(
    private val viewModelScope: CoroutineScope,
    private val repository: CommunityRepository
) : DataProvider(viewModelScope) {
    /**
     * Starts as Loading, so collectors see Loading until the first reset finishes; only this class
     * writes it, while callers read it through uiState.
     */
    private val _uiState = MutableStateFlow<UiState<HomeCommunityTrendsUiModel>>(UiState.Loading)
    val uiState = _uiState.asStateFlow()

    private suspend fun loadTrends(): HomeCommunityTrendsUiModel {
        val brief = repository.getCommunityTrendsBrief()
        val trends = brief.communityTrends

        // The argument order decides which trend fills which model slot; a trend missing from the
        // brief gives an empty name instead of failing the load.
        return HomeCommunityTrendsUiModel(
            findSymbolName(trends, StockGqlConst.TrendType.PageView),
            findSymbolName(trends, StockGqlConst.TrendType.PageViewWow),
            findSymbolName(trends, StockGqlConst.TrendType.HotFollow),
            findSymbolName(trends, StockGqlConst.TrendType.HotSearch),
        )
    }

    // Name of the top-ranked TWSE symbol for the given trend type, or "" if there is none.
    private fun findSymbolName(
        brief: List<CommunityTrends.CommunityTrend>?,
        type: StockGqlConst.TrendType
    ): String {
        // find keeps only the first entry matching both type and TWSE category, ignoring later
        // duplicates; a null list, no match, empty rankings or a null symbol all become an empty
        // string.
        return brief?.find { it.type == type && it.category == SymbolType.TWSE.toCategory() }
            ?.rankings
            ?.firstOrNull()
            ?.symbol
            ?.name
            .orEmpty()
    }

    override fun onReset() {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            val trends = loadTrends()
            _uiState.value = UiState.Success(trends)
        }
    }
}
