/*
 * Holds the state for a screen where the user picks symbols to compare. It keeps a selected list,
 * capped at two or five entries depending on whether the symbol PK advanced field is enabled. It
 * also keeps up to ten recommended co-viewed symbols, fetched for whichever entry is first. The
 * add, remove, reorder and replace actions update the selection in `uiModel` and then reload
 * recommendations in coroutines on `viewModelScope`. Warnings go out as a snackbar config, and the
 * VIP popup flag is raised and cleared through its own show and dismiss methods.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltViewModel
internal class SymbolPkSelectViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val coViewTickerRepository: CoViewTickerRepository,
    private val subscriptionManager: SubscriptionManager
) : ViewModel() {

    companion object {
        private val TAG = SymbolPkSelectViewModel::class.java.simpleName
        /**
         * Selection caps used by `addSymbol`: non-VIP users hitting this one get the VIP popup,
         * while VIP users hitting `VIP_SELECT_LIMIT` get a warning snackbar.
         */
        const val NON_VIP_SELECT_LIMIT = 2
        const val VIP_SELECT_LIMIT = 5
    }

    /**
     * Prefers the list saved under "YSSYMBOL_LIST" and falls back to the single "YSSYMBOL" entry;
     * `requireNotNull` throws if neither key holds a value.
     */
    private val initialSymbols =
        handle.get<List<YSSymbol>>("YSSYMBOL_LIST") ?: listOf(requireNotNull(handle.get<YSSymbol>("YSSYMBOL")))

    private val _uiModel =
        MutableStateFlow(
            SymbolPkSelectUiModel(
                selectedSymbols = emptyList(),
                recommendedSymbols = emptyList(),
                isVipUser = isVipUser()
            )
        )
    val uiModel: StateFlow<SymbolPkSelectUiModel> = _uiModel.asStateFlow()

    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    private val _showVipPopup = MutableStateFlow(false)
    val shouldShowVipPopup: StateFlow<Boolean> = _showVipPopup.asStateFlow()

    init {
        // Initial symbols go through `addSymbol`, so they are subject to the same limit checks as
        // user additions.
        initialSymbols.forEach { addSymbol(it) }
        viewModelScope.launch {
            // The comparator skips an emission only when the previous pk value is non-null and
            // equal to the new one; if the old feature, `advance` or pk is null, it returns false
            // and the update passes through.
            subscriptionManager.userFeature
                .distinctUntilChanged { old, new ->
                    old?.advance?.pk?.equals(new?.advance?.pk) ?: return@distinctUntilChanged false
                }
                .collect {
                    // The VIP flag is re-read from `subscriptionManager` rather than taken from
                    // the emitted value.
                    _uiModel.value = uiModel.value.copy(isVipUser = isVipUser())
                }
        }
    }

    /**
     * Drops entries without an id, and entries whose cached ticker entity is missing, has no name,
     * or whose type is not `TwSymbolType.Basic`; a null `symbols` list yields an empty list.
     */
    private suspend fun getRecommendedSymbols(ysSymbol: YSSymbol) =
        coViewTickerRepository.getCoViewTickers(ysSymbol).symbols
            ?.mapNotNull { symbol ->
                symbol.id?.let { symbolId ->
                    YSSymbol.create(symbolId).let {
                        TickerListManager.tryCacheTickerEntity(it)?.takeIf { _ -> it.twSymbolType == TwSymbolType.Basic }
                            ?.name?.let { name ->
                            SymbolItem(name, it)
                        }
                    }
                }
            } ?: emptyList()

    private fun isVipUser(): Boolean {
        return subscriptionManager.isSymbolPkAdvancedFieldEnabled()
    }

    /**
     * The selection is published before the recommendation fetch suspends, so the selected list
     * updates without waiting for the repository.
     */
    private suspend fun updateSelectedSymbols(selectedSymbols: List<SymbolItem>) {
        _uiModel.value = _uiModel.value.copy(selectedSymbols = selectedSymbols)
        // Recommendations come only from the first selected item; items equal to one already
        // selected are removed before taking ten, and an empty selection yields an empty list.
        val recommendedSymbols =
            selectedSymbols.firstOrNull()?.ysSymbol?.let { getRecommendedSymbols(it) }.orEmpty()
                .minus(selectedSymbols.toSet())
                .take(10) // only show top 10 items

        _uiModel.value =
            _uiModel.value.copy(recommendedSymbols = recommendedSymbols)
    }

    fun addSymbol(ysSymbol: YSSymbol) {
        if (isVipUser()) {
            // The size is checked when `addSymbol` is called, before the append happens inside the
            // launched coroutine.
            if (_uiModel.value.selectedSymbols.size >= VIP_SELECT_LIMIT) {
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = string(R.string.multiple_select_full_selected_error, VIP_SELECT_LIMIT)
                )
                return
            }
        } else {
            if (_uiModel.value.selectedSymbols.size >= NON_VIP_SELECT_LIMIT) {
                showVipPopup()
                return
            }
        }

        // Failures in the lookup or the recommendation fetch are logged, and the selection may
        // then already hold the new item without refreshed recommendations.
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }
        ) {
            // Uses an empty name when no cached ticker entity is found.
            val name = TickerListManager.tryCacheTickerEntity(ysSymbol)?.name.orEmpty()
            // Appends to the end, and nothing here rejects a symbol that is already selected.
            val selectedSymbols = _uiModel.value.selectedSymbols + listOf(SymbolItem(name, ysSymbol))
            updateSelectedSymbols(selectedSymbols)
        }
    }

    fun dismissVipPopup() {
        _showVipPopup.value = false
    }

    fun onSelectedItemMoved(fromPosition: Int, toPosition: Int) {
        val selectedList = _uiModel.value.selectedSymbols
        // Out-of-range positions leave the list unchanged.
        if (fromPosition < 0 || fromPosition >= selectedList.size || toPosition < 0 || toPosition >= selectedList.size) {
            return
        }

        val updatedList = selectedList.toMutableList().apply {
            // The insert index applies to the list after removal, so moving from 0 to 2 in [A,B,C]
            // gives [B,C] and then [B,C,A].
            add(toPosition, removeAt(fromPosition))
        }

        _uiModel.value = _uiModel.value.copy(selectedSymbols = updatedList)

        // Recommendations depend only on the first item, so they are reloaded only when position 0
        // is involved in the move.
        if (fromPosition == 0 || toPosition == 0) {
            viewModelScope.launch(
                CoroutineExceptionHandler { _, throwable ->
                    Log.e(TAG, throwable)
                }
            ) {
                val recommendedSymbols =
                    updatedList.firstOrNull()?.ysSymbol?.let { getRecommendedSymbols(it) }
                        .orEmpty()
                        .minus(updatedList.toSet())
                        .take(10) // only show top 10 items

                _uiModel.value =
                    _uiModel.value.copy(recommendedSymbols = recommendedSymbols)
            }
        }
    }

    fun removeSymbol(ysSymbol: YSSymbol) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }
        ) {
            val currentSymbols = _uiModel.value.selectedSymbols
            // Only the first entry with a matching `ysSymbol` is removed; an unknown symbol
            // returns without changes.
            val removeIndex = currentSymbols.indexOfFirst { it.ysSymbol == ysSymbol }
            if (removeIndex < 0) return@launch

            val selectedSymbols = currentSymbols.toMutableList()
            selectedSymbols.removeAt(removeIndex)
            updateSelectedSymbols(selectedSymbols.toList())
        }
    }

    fun showVipPopup() {
        _showVipPopup.value = true
    }

    /**
     * Replaces the whole selection in the given order without applying either selection limit.
     */
    fun updateSymbols(ysSymbols: List<YSSymbol>) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }
        ) {
            val selectedSymbols = ysSymbols.map {
                val name = TickerListManager.tryCacheTickerEntity(it)?.name.orEmpty()
                SymbolItem(name, it)
            }
            updateSelectedSymbols(selectedSymbols)
        }
    }
}
