/*
 * Gives the debug screen the portfolio list as a snapshot taken once, when the view model is
 * created.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class DebugSettingsPortfolioManagerViewModel @Inject constructor(
    portfolioManager: PortfolioManager
) : ViewModel() {

    private val _uiModel = MutableStateFlow(
        PortfolioManagerUiModel(emptyList(), emptyList())
    )
    val uiModel: StateFlow<PortfolioManagerUiModel> = _uiModel.asStateFlow()

    init {
        // The list is read only here, and portfolioManager is not kept as a field, so later
        // portfolio changes never reach this model. The second list stays empty.
        _uiModel.value = PortfolioManagerUiModel(portfolioManager.portfolioList, emptyList())
    }
}
