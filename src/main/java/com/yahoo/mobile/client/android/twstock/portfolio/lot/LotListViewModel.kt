/*
 * Loads the lots of one holding in a portfolio and turns them into screen state, a lot-count
 * label, a display symbol pair and a capacity/subscription pair. The init block resolves the
 * display symbol once and collects the user-feature flow, clearing the list and calling getLots on
 * each emission that passes the portfolio check. getLots is the only writer of the list, the error
 * and the capacity state, whether it succeeds or fails. The state flow combines list and error, so
 * any error shown outranks loaded data.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager.CapacityState
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import retrofit2.HttpException

class LotListViewModel(
    private val portfolioId: Int,
    private val holding: Holding,
    private val repository: LotListRepository = LotListRepository(),
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) : ViewModel() {
    companion object {
        private val TAG = LotListViewModel::class.java.simpleName
    }

    /**
     * Called only when getLots fails with an HTTP 401; while it is null that case is just logged
     * and shown as an error.
     */
    var onAccountInvalid: (() -> Unit)? = null

    /**
     * Null means loading: not yet fetched, refetching, or cleared after a failure. An empty list
     * means the fetch returned no lots.
     */
    private val lotList = MutableStateFlow<List<Lot>?>(null)
    private val error = MutableStateFlow<Error?>(null)
    private val latestHolding = MutableStateFlow(holding)
    val latestHoldingValue: Holding get() = latestHolding.value

    private val symbolIdNamePairFlow = MutableStateFlow(Pair("", ""))
    private val _capacityAndSubscriptionState =
        MutableStateFlow(Pair<CapacityState, Boolean>(CapacityState.Normal, false))
    val capacitySubscriptionState: StateFlow<Pair<CapacityState, Boolean>> = _capacityAndSubscriptionState

    /**
     * Checked in order: with an error set and three lots loaded, the result is still Error; with
     * no error and a null list it is Loading; an empty list becomes Error(NoLot).
     */
    val state: Flow<State<List<Lot>>> = lotList.combine(error) { list, error ->
        when {
            error != null -> State.Error(error)
            list == null -> State.Loading
            list.isEmpty() -> State.Error(LotListDialogFragment.NoLot)
            else -> State.Success(list)
        }
    }

    /**
     * Counts a null list as zero, so while loading the label starts with "0/".
     */
    val lotCapacity: Flow<String> = lotList.map { "${it?.size ?: 0}/${PortfolioManager.MAX_LOT}" }
    val symbolIdNamePairDisplayFlow: Flow<Pair<String, String>> = symbolIdNamePairFlow

    init {
        getDisplaySymbolId(holding.symbol, holding.symbolName)
        viewModelScope.launch {
            // The first emission always passes. A later one is dropped only when the previous
            // feature had a non-null portfolio flag equal to the new one, so while that flag is
            // null every emission refetches.
            subscriptionManager.userFeature
                .distinctUntilChanged { old, new ->
                    isSamePortfolio(old, new)
                }
                .collect {
                    // Resetting to null makes state show Loading until the new fetch finishes.
                    lotList.value = null
                    getLots()
                }
        }
    }

    // Equal only when the first feature has a portfolio flag and the second carries the same one.
    private fun isSamePortfolio(old: UserFeature?, new: UserFeature?) =
        old?.advance?.portfolio != null && old.advance?.portfolio == new?.advance?.portfolio

    /**
     * A found ticker gives its systexId and name, falling back to the holding's name and then "".
     * An unknown ticker keeps the given id and name. A null id throws in requireNotNull, and the
     * handler then sets both parts to "".
     */
    private fun getDisplaySymbolId(yahooId: String?, symbolName: String?) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            symbolIdNamePairFlow.value = Pair("", "")
            Log.e(TAG, throwable)
        }
        viewModelScope.launch(exceptionHandler) {
            val displaySymbolIdNamePair = TickerListManager.getTickerEntityById(requireNotNull(yahooId))?.let {
                Pair(it.systexId, it.name ?: (holding.symbolName ?: ""))
            } ?: Pair(yahooId, symbolName ?: "")
            symbolIdNamePairFlow.value = Pair(displaySymbolIdNamePair.first, displaySymbolIdNamePair.second)
        }
    }

    fun getLots() {
        // Any failure in the fetch lands here. It maps a missing connection to NetworkUnavailable
        // and everything else to Default. It clears the list and marks capacity Invalid.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            (throwable as? HttpException)?.run {
                if (code() == 401) onAccountInvalid?.invoke()
            }
            error.value = when(throwable) {
                is NoConnectivityException -> Error.NetworkUnavailable
                else -> Error.Default
            }
            lotList.value = null
            _capacityAndSubscriptionState.value =
                Pair(CapacityState.Invalid, subscriptionManager.isPortfolioCapacityIncreased())
        }
        viewModelScope.launch(exceptionHandler) {
            // A holding without an id throws here and ends in the handler as Error.Default.
            val holdingId = requireNotNull(holding.holdingId)
            // Clearing the old error first lets state move from Error back to Loading while the
            // request runs.
            error.value = null
            // A null response only sets Error.Default, leaving the list, the holding and the
            // capacity state as they were.
            repository.getPortfolioHolding(portfolioId, holdingId)?.also {
                // The response's lots are stored in reverse order, and a null lots field becomes
                // an empty list, which shows as NoLot.
                lotList.value = it.lots?.reversed() ?: emptyList()
                latestHolding.value = it
                val capacity = lotList.value?.size ?: 0
                // Compared with PortfolioManager.MAX_LOT: a count above it gives Exceed, an equal
                // count gives Full, and a lower one gives Normal. The Boolean always comes from
                // isPortfolioCapacityIncreased.
                _capacityAndSubscriptionState.value = when {
                    (capacity > PortfolioManager.MAX_LOT) -> {
                        Pair(CapacityState.Exceed, subscriptionManager.isPortfolioCapacityIncreased())
                    }
                    (capacity == PortfolioManager.MAX_LOT) -> {
                        Pair(CapacityState.Full, subscriptionManager.isPortfolioCapacityIncreased())
                    }
                    else -> {
                        Pair(CapacityState.Normal, subscriptionManager.isPortfolioCapacityIncreased())
                    }
                }
            } ?: run { error.value = Error.Default }
        }
    }

    /**
     * Builds the view model with the default repository and SubscriptionManager, whatever class is
     * requested.
     */
    class Factory(private val portfolioId: Int, private val holding: Holding) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            LotListViewModel(portfolioId, holding) as T
    }
}
