/*
 * Backs the portfolio management screen: it loads, deletes and reorders portfolios through a
 * lazily created repository, and publishes the list as LiveData. Each time a list comes back from
 * the repository, updateCapacityState recomputes a capacity pair. The UI reads that pair from a
 * StateFlow. All work runs in viewModelScope, and each launch has its own exception handler. A 401
 * HttpException goes to onAccountInvalid; other failures become toast errors through errorHandler,
 * except in loadPortfolios, which only logs them. The host must set the callback properties before
 * triggering actions, or the events are silently dropped.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager.CapacityState
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

class PortfolioManagementViewModel(
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) : ViewModel() {

    companion object {
        private val TAG = PortfolioManagementViewModel::class.java.simpleName
    }

    /**
     * Built on first use, so creating the ViewModel does no repository work.
     */
    private val repository by lazy {
        PortfolioManagementRepository()
    }

    private val _portfolioListItemLiveData: MutableLiveData<List<PortfolioListItem>> = MutableLiveData()

    val portfolioListItemLiveData: LiveData<List<PortfolioListItem>>
        get() = _portfolioListItemLiveData

    /**
     * First is the capacity state, second is whether the subscription has raised the portfolio
     * limit. It holds Normal to false until the first list arrives.
     */
    private val _capacityAndSubscriptionState: MutableStateFlow<Pair<CapacityState, Boolean>> =
        MutableStateFlow(CapacityState.Normal to false)
    val capacitySubscriptionState: StateFlow<Pair<CapacityState, Boolean>>
        get() = _capacityAndSubscriptionState

    /**
     * Compares the list size against MAX_PORTFOLIO: a size equal to the limit gives Full, one or
     * more above gives Exceed, and anything below gives Normal. The subscription flag is re-read
     * on every call.
     */
    private fun updateCapacityState(portfolioList: List<PortfolioListItem>) {
        val state = when {
            portfolioList.size > PortfolioManager.MAX_PORTFOLIO -> {
                CapacityState.Exceed
            }
            portfolioList.size == PortfolioManager.MAX_PORTFOLIO -> {
                CapacityState.Full
            }
            else -> {
                CapacityState.Normal
            }
        }
        _capacityAndSubscriptionState.value = state to subscriptionManager.isPortfolioCapacityIncreased()
    }

    /**
     * Nullable hooks assigned by the hosting screen; when one is null, the matching event is
     * ignored.
     */
    var errorHandler: ((com.yahoo.mobile.client.android.twstock.view.Error) -> Unit)? = null

    var onAccountInvalid: (() -> Unit)? = null

    var notifyParentUpdateCallback: (() -> Unit)? = null
    var notifyParentDeleteCallback: ((id: Int) -> Unit)? = null

    fun deletePortfolio(
        portfolioListItem: PortfolioListItem
    ) {
        // On failure the LiveData is left unchanged, and the parent is not notified because the
        // block stops before the callback.
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable.toString())
                if (throwable is HttpException && throwable.code() == 401) {
                    onAccountInvalid?.invoke()
                } else {
                    val message = throwable.getErrorToastMessage(
                        string(R.string.portfolio_management_delete_error_message)
                    )
                    errorHandler?.invoke(com.yahoo.mobile.client.android.twstock.view.Error.createToast(message))
                }
            }
        ) {
            repository.deletePortfolio(portfolioListItem)
            // Refetches after deleting, so the published list and the capacity state reflect the
            // repository rather than a local removal.
            repository.getPortfolios().also {
                _portfolioListItemLiveData.value = it
                updateCapacityState(it)
            }
            notifyParentDeleteCallback?.invoke(portfolioListItem.id)
        }
    }

    fun loadPortfolios() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable.toString())
                // Errors other than 401 are only logged, so the screen keeps whatever list it last
                // had.
                if (throwable is HttpException && throwable.code() == 401) {
                    onAccountInvalid?.invoke()
                }
            }
        ) {
            repository.getPortfolios().also {
                _portfolioListItemLiveData.value = it
                updateCapacityState(it)
            }
        }
    }

    fun reorderPortfolios(
        portfolioListItems: List<PortfolioListItem>
    ) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable.toString())
                if (throwable is HttpException && throwable.code() == 401) {
                    onAccountInvalid?.invoke()
                } else {
                    // Re-posts a copy of the current list so observers receive a new value and
                    // redraw the previous order, undoing the user's local reorder.
                    _portfolioListItemLiveData.value = _portfolioListItemLiveData.value?.toList()
                    val message = throwable.getErrorToastMessage(
                        string(R.string.portfolio_management_reorder_error_message)
                    )
                    errorHandler?.invoke(com.yahoo.mobile.client.android.twstock.view.Error.createToast(message))
                }
            }
        ) {
            repository.updatePortfoliosOrder(portfolioListItems)
            // The new order is published only after the repository update succeeds, and no
            // capacity recompute is needed because the count is unchanged.
            _portfolioListItemLiveData.value = portfolioListItems
            notifyParentUpdateCallback?.invoke()
        }
    }

    class Factory : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always uses the default SubscriptionManager.
            return PortfolioManagementViewModel() as T
        }
    }
}
