/*
 * Shows the user, system and debug preference dumps from StockPreferenceManager and lets each
 * group be cleared separately.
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
class DebugSettingsSharedPreferenceViewModel @Inject constructor(
    private val preferenceManager: StockPreferenceManager
) : ViewModel() {

    private val _uiModel = MutableStateFlow(SharedPreferenceUiModel())

    val uiModel: StateFlow<SharedPreferenceUiModel> = _uiModel.asStateFlow()

    init {
        // The dumps are read only once, here; the clear methods do not refresh uiModel, so the
        // screen keeps showing the old values until a new view model is created.
        _uiModel.value = SharedPreferenceUiModel(
            userSettings = preferenceManager.dumpUserSettings(),
            systemSettings = preferenceManager.dumpSystemSettings(),
            debugSettings = preferenceManager.dumpDebugSettings()
        )
    }

    fun clearUserSettings() {
        preferenceManager.clearUserPreferences()
    }

    fun clearSystemSettings() {
        preferenceManager.clearSystemPreferences()
    }

    fun clearDebugSettings() {
        preferenceManager.clearDebugPreferences()
    }
}
