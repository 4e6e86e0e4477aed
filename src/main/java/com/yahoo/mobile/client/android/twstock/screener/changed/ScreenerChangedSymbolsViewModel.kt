/*
 * Holds the state of a screen listing symbols that entered or left a screener's results, with each
 * symbol flagged by whether it sits in any portfolio. The state starts as Loading. The init block
 * launches a refresh that asks PortfolioManager about every added and removed symbol and then
 * publishes Success. Later calls either patch one symbol's flag or attach a snackbar config by
 * copying the current model. Both of those calls do nothing while getOrNull yields no model, so
 * they rely on a refresh having published one first.
 */
package com.yahoo.mobile.client.android.twstock.screener.changed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ScreenerChangedSymbolsViewModel(
    private val initialChangedSymbols: ScreenerTableData.ChangedSymbols,
) : ViewModel() {

    /**
     * The state is mutated only inside this class; callers observe it through the read-only
     * uiState.
     */
    private val _uiState =
        MutableStateFlow<State<ScreenerChangedSymbolsUiModel>>(State.Loading)

    val uiState: StateFlow<State<ScreenerChangedSymbolsUiModel>> =
        _uiState.asStateFlow()

    init {
        updateAllStarStatus()
    }

    fun showAddStarResultSnackbar(snackbarConfig: StockSnackbarConfig) {
        // With no model available yet there is nothing to attach the snackbar to, so the request
        // is dropped.
        val currentUiModel = _uiState.value.getOrNull() ?: return
        _uiState.value =
            State.Success(currentUiModel.copy(snackbarConfig = snackbarConfig))
    }

    fun updateAllStarStatus() {
        viewModelScope.launch {
            val currentUiModel = _uiState.value.getOrNull()
            // The first refresh has no model and falls back to the constructor data; later
            // refreshes keep the lists already on screen.
            val currentChangedSymbols = currentUiModel?.changedSymbols ?: initialChangedSymbols

            val newAddedSymbols = currentChangedSymbols.addedSymbols.map { symbol ->
                symbol.copy(isAdded = PortfolioManager.isInPortfolios(symbol.ysSymbol))
            }
            val newRemovedSymbols = currentChangedSymbols.removedSymbols.map { symbol ->
                symbol.copy(isAdded = PortfolioManager.isInPortfolios(symbol.ysSymbol))
            }

            // A new model is built rather than copied, so snackbarConfig takes the constructor's
            // default instead of keeping a shown snackbar.
            _uiState.value = State.Success(
                ScreenerChangedSymbolsUiModel(
                    currentChangedSymbols.copy(
                        addedSymbols = newAddedSymbols,
                        removedSymbols = newRemovedSymbols
                    )
                )
            )
        }
    }

    /**
     * Only the first matching entry changes, and the added list is checked before the removed
     * list. For example, a symbol present in both lists has only its added entry updated.
     */
    fun updateStarStatus(ysSymbol: YSSymbol, isAdded: Boolean) {
        val currentUiModel = _uiState.value.getOrNull() ?: return
        val currentChangedSymbols = currentUiModel.changedSymbols

        // check if the symbol is in the added symbols
        val addedIndex =
            currentChangedSymbols.addedSymbols.indexOfFirst { it.ysSymbol == ysSymbol }
        if (addedIndex >= 0) {
            val newAddedSymbols = currentChangedSymbols.addedSymbols.toMutableList().apply {
                this[addedIndex] = this[addedIndex].copy(isAdded = isAdded)
            }
            _uiState.value = State.Success(
                currentUiModel.copy(
                    changedSymbols = currentChangedSymbols.copy(addedSymbols = newAddedSymbols.toList())
                )
            )
            return
        }
        // otherwise, check if it's in the removed symbols
        val removedIndex =
            currentChangedSymbols.removedSymbols.indexOfFirst { it.ysSymbol == ysSymbol }
        if (removedIndex >= 0) {
            val newRemovedSymbols = currentChangedSymbols.removedSymbols.toMutableList().apply {
                this[removedIndex] = this[removedIndex].copy(isAdded = isAdded)
            }
            _uiState.value = State.Success(
                currentUiModel.copy(
                    changedSymbols = currentChangedSymbols.copy(removedSymbols = newRemovedSymbols.toList())
                )
            )
        }
    }

    /**
     * The view model needs its changed-symbols argument, which the default provider cannot pass.
     */
    class Factory(private val changedSymbols: ScreenerTableData.ChangedSymbols) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested modelClass is ignored, so this factory should be used only for this
            // view model type.
            return ScreenerChangedSymbolsViewModel(changedSymbols) as T
        }
    }
}
