/*
 * Loads market margin balance data for one exchange and exposes it to the UI as a StateFlow of
 * Loading, Success or Error states. loadMarketTrading sets Loading, then fetches Credit records
 * from the repository in viewModelScope. It converts each record to MarketMarginTradingData and
 * publishes Success. Any thrown failure goes to a handler that logs it and publishes an Error. The
 * Factory builds the view model with its default repository.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.Credit
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MarketMarginBalanceViewModel(
    private val repository: MarketMarginBalanceRepository = MarketMarginBalanceRepository()
) : ViewModel() {

    /**
     * Backing state written only inside this class; it starts as Loading so collectors see Loading
     * before the first load finishes.
     */
    private val _marketMarginTradingState =
        MutableStateFlow<State<List<MarketMarginTradingData>>>(State.Loading)

    val marketMarginTradingState: StateFlow<State<List<MarketMarginTradingData>>> = _marketMarginTradingState

    /**
     * Divides both financing figures by 100 and copies the short-side fields unchanged, so 12345.0
     * becomes 123.45; a null figure stays null.
     */
    private fun Credit.toMarketMarginTradingData(): MarketMarginTradingData {
        return MarketMarginTradingData(
            date = date,
            financingTotal100M = financingTotalM?.div(100),
            financingChange100M = financingChangeM?.div(100),
            shortTotalVolK = shortTotalVolK,
            shortChangeVolK = shortChangeVolK,
            shortFinancingPercent = shortFinancingPercent
        )
    }

    fun loadMarketTrading(exchange: StockGqlConst.Exchange) {
        _marketMarginTradingState.value = State.Loading

        // Catches failures from the launched coroutine, so a failed fetch ends in Error instead of
        // leaving the state at Loading.
        val exceptionHandler = object : CoroutineExceptionHandler {
            override val key: CoroutineContext.Key<*>
                get() = CoroutineExceptionHandler

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Log.e(TAG, exception)

                // Only a missing connection gets its own error; every other failure maps to
                // Default.
                val error = if (exception is NoConnectivityException) {
                    Error.NetworkUnavailable
                } else {
                    Error.Default
                }

                _marketMarginTradingState.value = State.Error(error)
            }
        }

        viewModelScope.launch(exceptionHandler) {
            val credits = repository.getMarketCredits(exchange)

            _marketMarginTradingState.value =
                State.Success(credits.map { it.toMarketMarginTradingData() })
        }
    }

    companion object {
        private val TAG = MarketMarginBalanceViewModel::class.java.simpleName
    }

    /**
     * Ignores modelClass and always returns a new MarketMarginBalanceViewModel with the default
     * repository.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MarketMarginBalanceViewModel() as T
        }
    }
}
