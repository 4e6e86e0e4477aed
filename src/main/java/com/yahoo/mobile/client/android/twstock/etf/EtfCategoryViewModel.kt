/*
 * Loads ETF region and ranking categories at the same time and publishes them as one list of
 * section headers and category entries through a StateFlow. Each repository call runs in its own
 * async block, so a failing call gives an empty list and the other section can still appear.
 * getCategoryItems waits for both lists and converts each entry, dropping any that lack an id or
 * name or fail the type check. It then publishes either Success with the list or Error when both
 * sections turn out empty. refresh puts Loading back first, so the screen shows progress again
 * while the reload runs.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.EtfRankingCategory
import com.yahoo.mobile.client.android.twstock.model.EtfRegionCategory
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EtfCategoryViewModel(
    private val repository: EtfCategoryRepository = EtfCategoryRepository(),
) : ViewModel() {

    /**
     * Starts as Loading, so collectors see progress before the first getCategoryItems result
     * arrives.
     */
    private val _uiState: MutableStateFlow<State<List<EtfCategoryItem>>> = MutableStateFlow(State.Loading)
    val uiState: StateFlow<State<List<EtfCategoryItem>>> = _uiState

    companion object {
        private val TAG: String? = EtfCategoryViewModel::class.java.simpleName
    }

    private fun getRegionDeferredAsync(): Deferred<List<EtfRegionCategory>> {
        // The try/catch turns any failure of the region call into an empty list, so this section
        // is left out and the ranking section can still show.
        return viewModelScope.async(CoroutineExceptionHandler { _, e ->
            Log.e(TAG, e)
        }) {
            try {
                repository.getRegions()
            } catch (e: Throwable) {
                emptyList()
            }
        }
    }

    private fun getRankingDeferredAsync(): Deferred<List<EtfRankingCategory>> {
        // Same pattern as the region call: a failed ranking fetch becomes an empty list.
        return viewModelScope.async(CoroutineExceptionHandler { _, e ->
            Log.e(TAG, e)
        }) {
            try {
                repository.getRankings()
            } catch (e: Throwable) {
                emptyList()
            }
        }
    }

    private fun getCombinedCategoryItemsState(
        region: List<EtfRegionCategory>,
        ranking: List<EtfRankingCategory>,
    ): State<List<EtfCategoryItem>> {
        // An empty source list leaves out the whole section, header included. A non-empty list
        // whose entries all fail conversion still produces the header alone.
        val headerRegionItem: List<EtfCategoryItem>? = if (region.isEmpty()) {
            null
        } else {
            listOf(
                EtfCategoryItem.Header(string(R.string.etf_category_region)),
            ) + region.mapNotNull { regionCategory ->
                regionCategory.toEtfCategory()?.let { etfCategory ->
                    EtfCategoryItem.Category(etfCategory)
                }
            }
        }
        val headerRankingItem: List<EtfCategoryItem>? = if (ranking.isEmpty()) {
            null
        } else {
            listOf(
                EtfCategoryItem.Header(string(R.string.etf_category_ranking)),
            ) + ranking.mapNotNull { rankingCategory ->
                rankingCategory.toEtfCategory()?.let { etfCategory ->
                    EtfCategoryItem.Category(etfCategory)
                }
            }
        }

        // listOfNotNull drops missing sections and flatten joins the rest, region first. For
        // example, 2 valid regions and no rankings give [region Header, Category, Category].
        val trimmedSource = listOfNotNull(
            headerRegionItem,
            headerRankingItem,
        ).flatten()

        // Error is chosen only when both sections are absent, for example when both repository
        // calls failed or returned nothing.
        return if (trimmedSource.isEmpty()) {
            State.Error(
                Error.Default,
            )
        } else {
            State.Success(trimmedSource)
        }
    }

    /**
     * Returns null when the region code is missing, RegionType.isValid rejects it, or the name is
     * missing. The region code becomes the category id.
     */
    private fun EtfRegionCategory.toEtfCategory(): EtfCategory? {
        val region = region ?: return null
        if (!EtfCategory.RegionType.isValid(region)) return null
        val name = name ?: return null
        return EtfCategory(
            id = region,
            name = name,
            criteria = EtfCategory.Criteria.Region,
        )
    }

    /**
     * Returns null when rankId is missing, RankType.isValid rejects it, or the name is missing, so
     * unknown rankings are skipped.
     */
    private fun EtfRankingCategory.toEtfCategory(): EtfCategory? {
        val id = rankId ?: return null
        if (!EtfCategory.RankType.isValid(id)) return null
        val name = name ?: return null
        return EtfCategory(
            id = id,
            name = name,
            criteria = EtfCategory.Criteria.Rank,
        )
    }

    fun getCategoryItems() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, e ->
                Log.e(TAG, e)
                // Anything that escapes the launched block, for example while building the
                // combined state, replaces the state with Error.
                _uiState.value = State.Error(
                    error = Error.Default,
                )
            },
        ) {
            // Both requests start before either await, so they run at the same time. The total
            // wait is the slower of the two, not their sum.
            val regionDeferred = getRegionDeferredAsync()
            val rankingDeferred = getRankingDeferredAsync()
            val region = regionDeferred.await()
            val ranking = rankingDeferred.await()
            _uiState.value = getCombinedCategoryItemsState(
                region = region,
                ranking = ranking,
            )
        }
    }

    /**
     * getCategoryItems alone keeps the previous state visible until new data arrives. Setting
     * Loading first makes the reload visible.
     */
    fun refresh() {
        _uiState.value = State.Loading
        getCategoryItems()
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds the view model with its default repository.
            return EtfCategoryViewModel() as T
        }
    }
}
