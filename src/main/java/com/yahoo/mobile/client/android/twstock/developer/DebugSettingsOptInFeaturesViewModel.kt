/*
 * Lists every OptInFeature for the debug screen, along with the subset switched on, as read from
 * preferences at creation. Toggling a feature edits a copy of that set, saves the feature names to
 * preferences, then publishes the new set.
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
class DebugSettingsOptInFeaturesViewModel @Inject constructor(
    private val preferenceManager: StockPreferenceManager
) : ViewModel() {

    private val _uiModel = MutableStateFlow(OptInFeaturesUiModel())
    val uiModel: StateFlow<OptInFeaturesUiModel> = _uiModel.asStateFlow()

    init {
        _uiModel.value = OptInFeaturesUiModel(
            OptInFeature.entries.toList(),
            optInFeatures = preferenceManager.optInFeatures.mapNotNull { feature ->
                OptInFeature.find(feature)
            }.toSet()
        )
    }

    fun updateOptInFeature(feature: OptInFeature, optIn: Boolean) {
        _uiModel.value.let { model ->
            val newSet = model.optInFeatures.toMutableSet()
            // Adding a feature that is already on, or removing one that is off, leaves the set
            // unchanged, but the names are still saved.
            if (optIn) {
                newSet.add(feature)
            } else {
                newSet.remove(feature)
            }
            // Preferences are written before the UI model is updated.
            preferenceManager.optInFeatures = newSet.map { it.name }.toSet()

            _uiModel.value = _uiModel.value.copy(
                optInFeatures = newSet
            )
        }
    }
}
