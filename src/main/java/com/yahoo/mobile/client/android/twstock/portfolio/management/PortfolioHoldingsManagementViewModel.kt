/*
 * Keeps the holdings list and the title of one portfolio for a management screen, and lets that
 * screen delete holdings and reorder them. loadHoldings fills both state flows from the repository
 * on the IO dispatcher; if either call throws, the handler resets both flows to empty.
 * deleteHolding changes the list only after the server call returns. reorderHoldings publishes the
 * new order first and puts back the saved list if the call fails. After a failed delete or
 * reorder, HTTP 401 goes to onAccountInvalid and any other error goes to errorHandler as a toast;
 * after a success, notifyParentUpdateCallback runs.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

class PortfolioHoldingsManagementViewModel(
    val portfolioId: Int
): ViewModel() {
    companion object {
        private val TAG = PortfolioHoldingsManagementViewModel::class.java.simpleName
    }

    data class HoldingsListItem(
        val symbolId: String,
        val name: String,
        val holdingId: Int,
    )

    class Factory(
        val portfolioId: Int
    ): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this view model with the stored portfolioId, so
            // the cast holds only when this class is requested.
            return PortfolioHoldingsManagementViewModel(portfolioId) as T
        }
    }

    /**
     * Built on first use, so a new view model makes no repository until a method needs it.
     */
    private val repository by lazy { PortfolioHoldingsManagementRepository() }

    private val _portfolioTitleStateFlow: MutableStateFlow<String> = MutableStateFlow("")
    val portfolioTitleStateFlow: StateFlow<String> = _portfolioTitleStateFlow.asStateFlow()

    private val _holdingsListItemState: MutableStateFlow<List<HoldingsListItem>> =
        MutableStateFlow(listOf())
    val holdingsListItemState: StateFlow<List<HoldingsListItem>> = _holdingsListItemState.asStateFlow()

    fun loadHoldings() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception.toString())
                _holdingsListItemState.value = listOf()
                _portfolioTitleStateFlow.value = ""
            }
        ) {
            // Holdings are fetched before the title; if the holdings call throws, the title is
            // never requested and the handler clears both flows.
            _holdingsListItemState.value = withContext(Dispatchers.IO) {
                repository.getHoldings(portfolioId)
            }

            _portfolioTitleStateFlow.value = withContext(Dispatchers.IO) {
                repository.getPortfolioTitle(portfolioId)
            }
        }
    }

    fun deleteHolding(holdingsListItem: HoldingsListItem) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception.toString())
                // A 401 means the session is no longer valid, so the owner is told through
                // onAccountInvalid and no toast is shown; the list stays as it was because nothing
                // was removed.
                if (exception is HttpException && exception.code() == 401 ) {
                    onAccountInvalid?.invoke()
                } else {
                    val errorToastMessage = exception.getErrorToastMessage(
                        string(R.string.portfolio_holdings_management_delete_error_message)
                    )
                    errorHandler?.invoke(Error.createToast(errorToastMessage))
                }
            }
        ) {
            repository.deleteHolding(portfolioId, holdingsListItem.holdingId)
            // Runs only when deleteHolding returned without throwing. It drops every item with
            // that holdingId, so deleting id 7 from [5, 7, 9] leaves [5, 9].
            _holdingsListItemState.value = _holdingsListItemState.value
                .filterNot { it.holdingId == holdingsListItem.holdingId }

            notifyParentUpdateCallback?.invoke()
        }
    }

    fun reorderHoldings(holdingsListItems: List<HoldingsListItem>) {
        // Saved before the optimistic update so the handler can restore it. A second reorder
        // started before the first one finishes saves the first order rather than the server's.
        val previousHoldingsListItems = _holdingsListItemState.value
        _holdingsListItemState.value = holdingsListItems
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception.toString())
                _holdingsListItemState.value = previousHoldingsListItems
                // The rollback above runs before this branch, so both a 401 and other errors leave
                // the old order on screen.
                if (exception is HttpException && exception.code() == 401) {
                    onAccountInvalid?.invoke()
                } else {
                    val errorToastMessage = exception.getErrorToastMessage(
                        string(R.string.portfolio_holdings_management_reorder_error_message)
                    )
                    errorHandler?.invoke(Error.createToast(errorToastMessage))
                }
            }
        ) {
            repository.updateHoldingsOrder(portfolioId, holdingsListItems)
            // The new order is published before the server call. On failure the handler restores
            // the old list.
            notifyParentUpdateCallback?.invoke()
        }
    }

    /**
     * Set by the owner of the view model and called through safe calls, so while one is null its
     * event is silently dropped.
     */
    var errorHandler: ((Error) -> Unit)? = null
    var notifyParentUpdateCallback : (() -> Unit)? = null
    var onAccountInvalid: (() -> Unit)? = null
}
