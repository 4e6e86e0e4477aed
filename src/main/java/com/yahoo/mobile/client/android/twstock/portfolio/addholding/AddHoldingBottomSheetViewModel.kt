/*
 * Lets the user pick which portfolios a set of symbols should be added to or removed from, then
 * sends those changes in one batch. The portfolios come from PortfolioManager, filtered to the
 * market of the first symbol, and are published through bottomSheetItems. That list is rebuilt
 * after each toggle and after a portfolio is created. Toggles only record portfolio ids in two
 * pending sets, and nothing is sent until dealRequest runs. HTTP 401 failures call
 * onAccountInvalid.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * ysSymbolList must not be empty, because the list is rebuilt at construction and element 0 is
 * read there and in createPortfolio.
 */
class AddHoldingBottomSheetViewModel(
    private val ysSymbolList: List<YSSymbol>,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) : ViewModel() {
    companion object {
        private val TAG = AddHoldingBottomSheetViewModel::class.java.simpleName
    }

    var onAccountInvalid: (() -> Unit)? = null
    /**
     * Called once per dealRequest, either with success and flags telling whether any adds or
     * removes were requested, or with false and the failure.
     */
    var onRequestCompleted: ((isSuccessful: Boolean, throwable: Throwable?, holdingsAdded: Boolean, holdingsRemoved: Boolean) -> Unit)? = null

    private val _bottomSheetItems = MutableLiveData<List<AddHoldingItem>>()
    val bottomSheetItems: LiveData<List<AddHoldingItem>> = _bottomSheetItems
    /**
     * Stays Invalid until the first list rebuild finishes, then holds the result of the last
     * rebuild.
     */
    var portfolioCapacityState: SubscriptionManager.CapacityState = SubscriptionManager.CapacityState.Invalid

    /**
     * Each id sits in at most one of these sets, because each toggle first cancels an opposite
     * pending entry before recording a new one.
     */
    private val portfoliosToAdd: MutableSet<Int> = mutableSetOf()
    private val portfoliosToRemove: MutableSet<Int> = mutableSetOf()

    init {
        updateBottomSheetItems()
    }

    private fun updateBottomSheetItems() {
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            Log.e(TAG, e)
        }) {
            val portfolioList = PortfolioManager.portfolioList
            // Only portfolios matching the market of the symbols are offered
            val matchingPortfolios = portfolioList.filter {
                // The market is decided by the first symbol alone, so a mixed list is matched
                // against that symbol's portfolio type.
                if (ysSymbolList[0].isIntl) {
                    it.portfolioType == Portfolio.PortfolioType.GLOBAL
                } else {
                    it.portfolioType == Portfolio.PortfolioType.TW
                }
            }
            val allPortfolios = mutableListOf<AddHoldingItem.Portfolio>()

            matchingPortfolios.forEach { portfolio ->
                val holding = portfolio.holding ?: return@forEach
                val portfolioId = portfolio.portfolioId ?: return@forEach
                // Projected holding count after pending changes, for example 48 holdings with 3
                // symbols pending add gives 51, which is shown in the capacity text.
                val size = when {
                    portfoliosToAdd.contains(portfolioId) -> holding.size + ysSymbolList.size
                    portfoliosToRemove.contains(portfolioId) -> holding.size - ysSymbolList.size
                    else -> holding.size
                }
                val portfolioName = portfolio.portfolioName ?: return@forEach
                // Membership is checked only when there is a single symbol, so with several
                // symbols a portfolio shows Added only when an add is pending. Otherwise it is
                // Disabled once the projected size reaches MAX_HOLDING.
                val status = if ((ysSymbolList.size <= 1 && PortfolioManager.isInPortfolio(ysSymbolList[0], portfolioId) && !portfoliosToRemove.contains(portfolioId))
                    || portfoliosToAdd.contains(portfolioId)
                ) {
                    AddHoldingItem.Portfolio.Status.Added
                } else if (size >= PortfolioManager.MAX_HOLDING) {
                    AddHoldingItem.Portfolio.Status.Disabled
                } else {
                    AddHoldingItem.Portfolio.Status.Unadded
                }
                allPortfolios.add(
                    AddHoldingItem.Portfolio(
                        id = portfolioId,
                        name = portfolioName,
                        status = status,
                        capacity = string(
                            R.string.portfolio_holding_capacity,
                            size,
                            PortfolioManager.MAX_HOLDING
                        ),
                        expectingHoldingsCount = size
                    )
                )
            }
            // Compares the count of all portfolios, not only those matching the market, against
            // MAX_PORTFOLIO.
            portfolioCapacityState = when {
                portfolioList.size > PortfolioManager.MAX_PORTFOLIO -> SubscriptionManager.CapacityState.Exceed
                portfolioList.size == PortfolioManager.MAX_PORTFOLIO -> SubscriptionManager.CapacityState.Full
                else -> SubscriptionManager.CapacityState.Normal
            }

            // The create entry is dropped only when capacity has been increased and the portfolio
            // count is full or exceeded. Without the increase it is always offered.
            _bottomSheetItems.value = if (subscriptionManager.isPortfolioCapacityIncreased()) {
                if (portfolioCapacityState == SubscriptionManager.CapacityState.Normal) {
                    allPortfolios + AddHoldingItem.CreatePortfolio
                } else {
                    allPortfolios
                }
            } else {
                allPortfolios + AddHoldingItem.CreatePortfolio
            }
        }
    }

    /**
     * Creates an empty portfolio of the market type of the first symbol, always with TWD cash. It
     * then rebuilds the list so the new portfolio appears.
     */
    fun createPortfolio(title: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            Log.e(TAG, e)
            if (e is HttpException && e.code() == 401) {
                onAccountInvalid?.invoke()
            }
        }) {
            val newPortfolio = if (ysSymbolList[0].isIntl) {
                Portfolio(
                    cashCurrency = "TWD",
                    isDefault = false,
                    portfolioName = title,
                    portfolioType = Portfolio.PortfolioType.GLOBAL
                )
            } else {
                Portfolio(
                    cashCurrency = "TWD",
                    isDefault = false,
                    portfolioName = title,
                    portfolioType = Portfolio.PortfolioType.TW
                )
            }
            PortfolioManager.addPortfolio(newPortfolio)
            updateBottomSheetItems()
        }
    }


    private val requestDeferreds = mutableListOf<Deferred<Unit>>()

    fun dealRequest() {
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            Log.e(TAG, e)
            if (e is HttpException && e.code() == 401) {
                onAccountInvalid?.invoke()
            }
            onRequestCompleted?.invoke(false, e, false, false)
        }) {
            // Cleared so deferreds from an earlier call are not awaited again.
            requestDeferreds.clear()
            // Each pending id gets its own request, and all of them run concurrently.
            portfoliosToAdd.forEach { portfolioId ->
                requestDeferreds.add(viewModelScope.async { PortfolioManager.addHoldings(portfolioId, ysSymbolList) })
            }

            portfoliosToRemove.forEach { portfolioId ->
                requestDeferreds.add(viewModelScope.async { PortfolioManager.removeHoldings(portfolioId, ysSymbolList) })
            }
            // Wait for every request; the last failure is rethrown afterwards
            var exception: Throwable? = null
            // Every request is awaited even after one fails, so only the last failure survives.
            // Rethrowing it sends control to the handler, which reports false instead of success.
            for (deferred in requestDeferreds) {
                try {
                    deferred.await()
                } catch (e: Throwable) {
                    exception = e
                }
            }
            exception?.let { throw it }
            onRequestCompleted?.invoke(true, null, portfoliosToAdd.isNotEmpty(), portfoliosToRemove.isNotEmpty())
        }
    }

    fun addToPortfolioTemp(portfolioId: Int) {
        // If the id was pending removal, this only cancels that removal, which returns the
        // portfolio to its original state.
        if (!portfoliosToRemove.remove(portfolioId)) {
            portfoliosToAdd.add(portfolioId)
        }
        updateBottomSheetItems()
    }

    fun removeFromPortfolioTemp(portfolioId: Int) {
        // Mirrors addToPortfolioTemp: cancels a pending add if present, otherwise records a
        // removal.
        if (!portfoliosToAdd.remove(portfolioId))
            portfoliosToRemove.add(portfolioId)
        updateBottomSheetItems()
    }

    /**
     * True when any change is pending since construction, because dealRequest does not clear the
     * pending sets.
     */
    val hasRequest: Boolean
        get() = portfoliosToAdd.isNotEmpty() || portfoliosToRemove.isNotEmpty()

    /**
     * Needed because the view model takes the symbol list as a constructor argument. Any requested
     * class receives this view model type.
     */
    class Factory(val ysSymbolList: List<YSSymbol>) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AddHoldingBottomSheetViewModel(ysSymbolList) as T
        }
    }
}
