/*
 * Fetches investment-region ETF categories from the repository and publishes them as UiState. The
 * state goes to Loading, then to Success with the mapped list, or to an empty view built from the
 * caught error, which is also logged.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryRepository
import com.yahoo.mobile.client.android.twstock.model.toEtfCategory
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class InvestRegionDataProvider(private val repository: EtfCategoryRepository) :
    DataProvider<List<EtfCategory>>() {
    companion object {
        val TAG: String = InvestRegionDataProvider::class.java.simpleName
    }

    private val _uiState = MutableStateFlow<UiState<List<EtfCategory>>>(UiState.Loading)
    override val uiState: StateFlow<UiState<List<EtfCategory>>> = _uiState.asStateFlow()

    override suspend fun loadData() {
        // Resetting to Loading on every call means a reload shows the loading state again instead
        // of stale data.
        _uiState.value = UiState.Loading

        try {
            // mapNotNull drops regions whose toEtfCategory returns null. An empty result is still
            // published as Success.
            val regions = repository.getRegions().mapNotNull { it.toEtfCategory() }
            _uiState.value = UiState.Success(regions)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, e)
            _uiState.value = UiState.createEmptyViewFromError(e)
        }
    }
}
