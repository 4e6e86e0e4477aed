/*
 * Holds the debug screen's choice of backend environment for six services, loaded once from stored
 * preferences when the view model is built. The screen calls updateEnv, which changes one field of
 * the UI model and then writes all six choices back. After each update, the stored settings match
 * the exposed state.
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
class DebugSettingsEnvironmentSettingsViewModel @Inject constructor(
    private val preferenceManager: StockPreferenceManager,
) : ViewModel() {

    /**
     * This default model lasts only until init below replaces it during construction.
     */
    private val _uiModel = MutableStateFlow(EnvironmentSettingsUiModel())
    val uiModel: StateFlow<EnvironmentSettingsUiModel> = _uiModel.asStateFlow()

    init {
        val environmentSettings = preferenceManager.environmentSettings
        // The stored settings may be null, so each lookup can receive a null name; how that maps
        // to a value is up to find.
        val financeApiEnv = EnvironmentItemValue.find(environmentSettings?.financeApi)
        val quoteStreamEnv = EnvironmentItemValue.find(environmentSettings?.quoteStream)
        val taWebViewEnv = EnvironmentItemValue.find(environmentSettings?.taWebView)
        val iapEnv = EnvironmentItemValue.find(environmentSettings?.iap)
        val shadowfaxEnv = EnvironmentItemValue.find(environmentSettings?.shadowfax)
        val systexQuoteEnv =
            EnvironmentItemValue.find(environmentSettings?.systexQuote)
        _uiModel.value = EnvironmentSettingsUiModel(
            financeApiEnv = financeApiEnv,
            quoteStreamEnv = quoteStreamEnv,
            taWebViewEnv = taWebViewEnv,
            shadowfaxEnv = shadowfaxEnv,
            systexQuoteEnv = systexQuoteEnv,
            iapEnv = iapEnv,
        )
    }

    private fun updatePreference(model: EnvironmentSettingsUiModel) {
        // The arguments are positional, so their order must match the EnvironmentSettings
        // constructor. A swap would save one service's name under another service's slot.
        val environmentSettings =
            StockPreferenceManager.EnvironmentSettings(
                model.financeApiEnv.name,
                model.quoteStreamEnv.name,
                model.taWebViewEnv.name,
                model.iapEnv.name,
                model.shadowfaxEnv.name,
                model.systexQuoteEnv.name
            )
        preferenceManager.environmentSettings = environmentSettings
    }

    fun updateEnv(
        item: EnvironmentItem,
        value: EnvironmentItemValue
    ) {
        // Each branch replaces the whole model with a copy that differs in one field, so the
        // StateFlow emits a new value. Picking the value already set gives an equal model, which
        // StateFlow does not emit again.
        when (item) {
            EnvironmentItem.FinanceApi -> _uiModel.value =
                _uiModel.value.copy(financeApiEnv = value)

            EnvironmentItem.QuoteStream -> _uiModel.value =
                _uiModel.value.copy(quoteStreamEnv = value)

            EnvironmentItem.TaWebView -> _uiModel.value =
                _uiModel.value.copy(taWebViewEnv = value)

            EnvironmentItem.Shadowfax -> _uiModel.value = _uiModel.value.copy(shadowfaxEnv = value)
            EnvironmentItem.SystexQuote -> _uiModel.value =
                _uiModel.value.copy(systexQuoteEnv = value)
            EnvironmentItem.Iap -> _uiModel.value =
                _uiModel.value.copy(iapEnv = value)
        }

        // This saves the full model, not only the changed item, so every call rewrites all six
        // names.
        updatePreference(_uiModel.value)
    }
}
