/*
 * Holds the state behind the symbol PK history screen: it loads saved histories through the
 * repository and exposes them as a UiState flow, and separately tracks whether a VIP pop-up should
 * show. listHistory and cleanHistory both launch in viewModelScope with one shared error handler,
 * so a failure in either repository call replaces the result with an empty-view state built from
 * the exception. cleanHistory deletes before re-listing, so the screen receives the list as it
 * stands after the deletion.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryEntity
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolItem
import com.yahoo.mobile.client.android.twstock.view.UiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SymbolPKHistoryViewModel @Inject constructor(
    private val symbolPKHistoryRepository: SymbolPKHistoryRepository
) : ViewModel() {

    data class ShowPopUp(
        val userSelectSymbolItems: List<YSSymbol>
    )

    /**
     * Starts as Loading and stays there until the first listHistory or cleanHistory completes or
     * fails.
     */
    private val _result = MutableStateFlow<UiState<List<Pair<SymbolPKHistoryEntity, List<SymbolItem>>>>>(UiState.Loading)
    val result: StateFlow<UiState<List<Pair<SymbolPKHistoryEntity, List<SymbolItem>>>>> = _result.asStateFlow()
    private val _showVipPopUp = MutableStateFlow<ShowPopUp?>(null)
    val showVipPopup: StateFlow<ShowPopUp?> = _showVipPopUp.asStateFlow()
    /**
     * Passed to every launch so that an exception thrown by the repository lands in _result as an
     * error state instead of escaping the coroutine.
     */
    private val errorHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            _result.value = UiState.createEmptyViewFromError(exception)
        }
    }

    fun listHistory(symbols: List<SymbolItem>) {
        viewModelScope.launch(errorHandler) {
            _result.value = UiState.Success(symbolPKHistoryRepository.listHistory(symbols))
        }
    }

    fun cleanHistory(symbols: List<SymbolItem>) {
        viewModelScope.launch(errorHandler) {
            symbolPKHistoryRepository.deleteHistories(symbols)
            _result.value = UiState.Success(symbolPKHistoryRepository.listHistory(symbols))
        }
    }

    /**
     * Keeps only each item's ysSymbol; a non-null value means the pop-up is showing, until
     * dismissPopUp sets it back to null.
     */
    fun showPopUp(userSelectSymbolItems: List<SymbolItem>) {
        _showVipPopUp.value = ShowPopUp(
            userSelectSymbolItems = userSelectSymbolItems.map { it.ysSymbol }
        )
    }

    fun dismissPopUp() {
        _showVipPopUp.value = null
    }
}
