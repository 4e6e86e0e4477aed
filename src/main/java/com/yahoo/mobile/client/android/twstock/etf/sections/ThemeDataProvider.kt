/*
 * Loads ETF themes from the repository and publishes them as a UI state flow that starts as
 * Loading and then becomes Success or an empty-view state. Callers collect uiState and call
 * loadData, and each call overwrites the previous state.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository
import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeUiModel
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ThemeDataProvider(private val repository: ThemeRepository) : DataProvider<ThemeUiModel>() {
    companion object {
        private val TAG = ThemeDataProvider::class.java.simpleName
    }

    private val _uiState = MutableStateFlow<UiState<ThemeUiModel>>(UiState.Loading)

    override suspend fun loadData() {
        try {
            // Themes with a null name are dropped, so two themes with one unnamed give a one-item
            // list, and only avgNetWorthReturn1M and avgYtmCash12M are carried over.
            _uiState.value = UiState.Success(ThemeUiModel(repository.getEtfThemes()
                .mapNotNull { theme ->
                    theme.name?.let { name ->
                        ThemeUiModel.Theme(
                            title = name,
                            performance = theme.avgNetWorthReturn1M,
                            yield = theme.avgYtmCash12M
                        )
                    }
                }))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception turns into an empty-view state, so the UI does not stay on
            // Loading after a failure.
            _uiState.value = UiState.createEmptyViewFromError(e)
            Log.e(TAG, "loadData: $e")
        }
    }

    override val uiState: StateFlow<UiState<ThemeUiModel>> = _uiState.asStateFlow()
}
