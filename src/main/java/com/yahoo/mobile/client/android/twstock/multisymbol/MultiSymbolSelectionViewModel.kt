/*
 * Holds the rows of a multi-symbol picker as a StateFlow built once from the given ticker list,
 * plus a nullable snackbar config flow for warnings. The init coroutine keeps only symbols that
 * have a systexId and a ticker name found by TickerListManager. The toggle methods never change
 * items in place; they publish a new list of copied items, so collectors see each change. Factory
 * passes the ticker list into the constructor.
 */
package com.yahoo.mobile.client.android.twstock.multisymbol

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class MultiSymbolSelectionViewModel(
    tickerList: List<YSSymbol>
) : ViewModel() {

    companion object {
        private val TAG = MultiSymbolSelectionViewModel::class.java.simpleName
    }

    private val _symbolSelectionItems = MutableStateFlow<List<SymbolSelectionItem>>(emptyList())
    val selectionItems: StateFlow<List<SymbolSelectionItem>> = _symbolSelectionItems.asStateFlow()

    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    init {
        viewModelScope.launch {
            // mapNotNull keeps input order and drops unmatched symbols: three symbols where the
            // second lacks a systexId give two rows. Until this coroutine runs, the flow holds an
            // empty list.
            _symbolSelectionItems.value = tickerList.mapNotNull { symbol ->
                val systexId = symbol.systexId ?: return@mapNotNull null
                val symbolName = TickerListManager.getTickerEntityBySystexId(systexId)?.name ?: return@mapNotNull null

                SymbolSelectionItem(
                    ysSymbol = symbol,
                    symbolName = symbolName,
                )
            }
        }
    }

    fun toggleAll(selected: Boolean) {
        _symbolSelectionItems.value = _symbolSelectionItems.value.map { it.copy(isSelected = selected) }
    }

    fun toggleSymbolSelection(item: SymbolSelectionItem) {
        val list = _symbolSelectionItems.value
        // indexOf uses data-class equality, including isSelected, so the item must match the
        // current state; on no match the index is -1, getOrNull gives null and the method returns
        // without publishing.
        val index = list.indexOf(item)
        val newItem = list.getOrNull(index)?.let { it.copy(isSelected = !it.isSelected) } ?: return
        _symbolSelectionItems.value = list.toMutableList().apply {
            this[index] = newItem
        }
    }

    fun showHoldingExceedSnackbar() {
        // Nothing in this class clears this value, so it stays set until replaced.
        _snackbarConfig.value = StockSnackbarConfig(
            StockSnackbarStyle.Warning,
            string(
                R.string.multi_symbol_over_capacity_alert_message,
                PortfolioManager.MAX_HOLDING
            )
        )
    }

    @StabilityInferred(parameters = 0)
    class Factory(
        private val tickerList: List<YSSymbol>
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this view model with the held ticker list.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MultiSymbolSelectionViewModel(tickerList) as T
        }
    }
}
