/*
 * Loads over-bought or over-sold rankings for one investor type through the repository, turns each
 * rank into display rows, and exposes the rows and the rank time as StateFlows. loadMarketRanks
 * records the requested type as current, then serves it from a per-type in-memory cache or
 * fetches, converts and caches it. A load whose type is no longer current still fills the cache
 * but does not publish its rows or error, so a slow earlier request cannot replace the view of a
 * newer selection. The Factory builds the view model with a fixed investor type.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.MarketBuySellRanks
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MarketOverBuySellRankViewModel(
    private val investorType: StockGqlConst.InvestorType,
    private val repository: MarketOverBuySellRankRepository = MarketOverBuySellRankRepository(),
) : ViewModel() {

    /**
     * Keyed by over type; nothing here removes entries, so once a type has loaded, later loads of
     * it never refetch.
     */
    private val cachedData = mutableMapOf<StockGqlConst.OverType, List<MarketRankRowData>>()
    /**
     * Last requested type; each launched load compares its own type with this before writing the
     * rank state.
     */
    private var currentOverType = StockGqlConst.OverType.Overbought

    private val _updateTime = MutableStateFlow("")
    private val _marketRanksState = MutableStateFlow<State<List<MarketRankRowData>>>(State.Loading)

    val updateTime: StateFlow<String> = _updateTime
    val marketBuySellRanksState: StateFlow<State<List<MarketRankRowData>>> =
        _marketRanksState

    data class MarketRankRowData(
        val symbol: YSSymbol,
        val symbolName: String?,
        val overK: Int?,
        val boughtK: Int?,
        val soldK: Int?,
        val previousPrice: String?,
        val previousChange: String?,
        val previousNetChangePercentage: String?,
        val previousFlag: Quote.Change,
    )

    private suspend fun toMarketRankRowList(
        marketBuySellRanks: MarketBuySellRanks,
        overType: StockGqlConst.OverType
    ): List<MarketRankRowData> {
        val rows = mutableListOf<MarketRankRowData>()
        /**
         * A null rank list gives an empty row list rather than failing.
         */
        for (rank in marketBuySellRanks.rank ?: emptyList()) {
            rows.add(
                MarketRankRowData(
                    // Ranks without a symbol id or a resolvable Systex id are skipped
                    symbol = YSSymbol.createFromSystex(
                        TickerListManager.getSystexId(rank.symbolId ?: continue) ?: continue,
                        ServiceType.Twse,
                    ),
                    symbolName = rank.symbolName,
                    overK = when (overType) {
                        StockGqlConst.OverType.Overbought -> rank.overboughtK
                        StockGqlConst.OverType.Oversold -> rank.oversoldK
                    },
                    boughtK = rank.boughtK,
                    soldK = rank.soldK,
                    previousPrice = rank.previousClose?.toString(),
                    previousChange = rank.previousChange?.toString(),
                    previousNetChangePercentage = rank.previousChangePercent?.let {
                        StringUtils.roundTwoDecimalAbsolute(it)
                    }?.let { "$it%" },
                    previousFlag = when {
                        rank.previousChange == null -> Quote.Change.Even
                        rank.previousLimitDown == true -> Quote.Change.DownLimit
                        rank.previousLimitUp == true -> Quote.Change.UpLimit
                        rank.previousChange < 0 -> Quote.Change.Down
                        rank.previousChange > 0 -> Quote.Change.Up
                        else -> Quote.Change.Even
                    },
                )
            )
        }
        return rows
    }

    fun loadMarketRanks(overType: StockGqlConst.OverType) {
        currentOverType = overType
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
                // Errors from a load the user has already switched away from are only logged.
                if (overType != currentOverType) return@CoroutineExceptionHandler
                _marketRanksState.value = State.Error(
                    if (throwable is NoConnectivityException) {
                        Error.NetworkUnavailable
                    } else {
                        Error.Default
                    }
                )
            }
        ) {
            // Cache hit: no Loading state and no network call; the cached list is published only
            // if this type is still current.
            if (cachedData.containsKey(overType)) {
                if (overType == currentOverType) {
                    _marketRanksState.value = State.Success(cachedData[overType]!!)
                }
                return@launch
            }
            // Loading is shown only on a cache miss, before the suspend call.
            _marketRanksState.value = State.Loading
            val response = repository.getMarketRanks(investorType, overType)
            // Throws IllegalStateException for a null response or rank list, which the handler
            // above maps to Error.Default; it also smart-casts response to non-null.
            check(response?.rank != null) {
                "failed to load market ranks"
            }
            // Written whether or not this type is still current; a missing rank time becomes an
            // empty string.
            _updateTime.value = response.rankTime ?: ""
            val data = toMarketRankRowList(response, overType)
            // Cached even when stale for the UI, so switching back to this type later is served
            // without a fetch.
            cachedData[overType] = data
            if (overType == currentOverType) {
                _marketRanksState.value = State.Success(data)
            }
        }
    }

    /**
     * Ignores modelClass and always builds this view model, hence the unchecked cast.
     */
    class Factory(val investorType: StockGqlConst.InvestorType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MarketOverBuySellRankViewModel(investorType) as T
        }
    }

    companion object {
        private val TAG = MarketOverBuySellRankViewModel::class.java.simpleName
    }

}
