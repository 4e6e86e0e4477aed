/*
 * Backs the news refresh interval settings screen. At construction it reads the saved home and
 * news interval names into a state flow. Each selection replaces one field of that state and
 * writes both names straight back to preferences. The public flow is read-only, so every change
 * must go through updateEnv.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class NewsRefreshIntervalSettingsViewModel @Inject constructor(
    private val preferenceManager: StockPreferenceManager
) : ViewModel() {

    private val _uiModel: MutableStateFlow<NewsRefreshIntervalSettingUiModel>
    val uiModel: StateFlow<NewsRefreshIntervalSettingUiModel>

    init {
        // A missing settings object, a missing name, or a name matching no entry falls back to the
        // same defaults the UI model declares.
        val homePage = IntervalItemValue.find(preferenceManager.newsRefreshIntervalSettings?.home) ?: IntervalItemValue.OneHour
        val newsPage = IntervalItemValue.find(preferenceManager.newsRefreshIntervalSettings?.news) ?: IntervalItemValue.SixMinutes
        _uiModel = MutableStateFlow(
            NewsRefreshIntervalSettingUiModel(
                homePage,
                newsPage
            )
        )
        uiModel = _uiModel.asStateFlow()
    }

    private fun updatePreference(model: NewsRefreshIntervalSettingUiModel) {
        // Stores entry names rather than milliseconds, so find can map them back on the next
        // construction.
        preferenceManager.newsRefreshIntervalSettings = StockPreferenceManager.NewsRefreshIntervalSettings(
            home = model.homePage.name,
            news = model.newsPage.name
        )
    }

    fun updateEnv(item: IntervalItem, value: IntervalItemValue) {
        when (item) {
            IntervalItem.HomePage -> _uiModel.value = _uiModel.value.copy(homePage = value)
            IntervalItem.NewsPage -> _uiModel.value = _uiModel.value.copy(newsPage = value)
        }
        // Saves the whole model, so the page that was not changed is rewritten with its current
        // value too.
        updatePreference(_uiModel.value)
    }

}
