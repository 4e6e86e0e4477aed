/*
 * Loads one symbol's broker trading data and turns it into two ranked lists of fixed length for
 * display. At construction it reads the symbol's name from the ticker cache and posts it to
 * symbolName. Each updateData call resolves a Yahoo id, fetches broker trades through the
 * repository, converts them and posts success or failure to dataResult.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.BrokerTrades
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.share.logging.Log
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class BrokerTradingDetailViewModel(private val ysSymbol: YSSymbol,
    private val repository: BrokerTradingDetailRepository = BrokerTradingDetailRepository()
) : ViewModel() {

    private val _symbolName = MutableLiveData<String>()
    val symbolName: LiveData<String> = _symbolName

    private val _dataResult = MutableLiveData<Result<BrokerTradingDetailData>>()
    val dataResult: LiveData<Result<BrokerTradingDetailData>> = _dataResult

    init {
        val ceh = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }

        viewModelScope.launch(ceh) {
            // A missing cache entry or name is posted as an empty string.
            val name = TickerListManager.tryCacheTickerEntity(ysSymbol)?.name
            _symbolName.value = name.orEmpty()
        }
    }

    private fun BrokerTrades.toBrokerTradingDetailData(): BrokerTradingDetailData {
        // A null broker list throws here, and an empty one throws at first(); inside updateData
        // either error reaches the handler and is posted as a failure.
        val brokerTradesData = requireNotNull(brokerTrades).first()

        val brokers = brokerTradesData.brokers
        // Largest absolute net volume, used to scale both lists; for nets 30, -60 and 10 it is 60,
        // so those brokers get 0.5, 1.0 and about 0.17.
        val maxSum = brokers
            ?.mapNotNull { broker -> broker.sumVolK?.let { sumVolK -> abs(sumVolK) } }
            ?.maxOrNull()

        // In descending order, brokers with a null net volume sort after all others.
        val sortedList = brokers?.sortedByDescending { it.sumVolK } ?: listOf()

        // Takes the first 15 brokers before keeping only positive nets, so this list can hold
        // fewer than 15.
        val overbuyList = sortedList.take(15)
            .map { broker ->
                BrokerListItem.BrokerOverbuy(
                    name = broker.name,
                    buy = broker.buyVolK,
                    sell = broker.sellVolK,
                    sum = broker.sumVolK,
                    percentage = maxSum?.let { max -> broker.sumVolK?.let { abs(it) / max } }
                )
            }
            .filter { it.sum ?: 0.0 > 0.0 }

        // Nulls are dropped first because they sort last, then the 15 lowest nets are taken and
        // reversed so the most negative comes first.
        val oversellList = sortedList.filter { it.sumVolK != null }.takeLast(15)
            .reversed()
            .map { broker ->
                BrokerListItem.BrokerOversell(
                    name = broker.name,
                    buy = broker.buyVolK,
                    sell = broker.sellVolK,
                    sum = broker.sumVolK,
                    percentage = maxSum?.let { max -> broker.sumVolK?.let { abs(it) / max } }
                )
            }
            .filter { it.sum ?: 0.0 < 0.0 }

        // Each list holds at most 15 items, so the padding count is never negative and both lists
        // always end up with exactly 15 entries.
        return BrokerTradingDetailData(
            date = brokerTradesData.date?.getFormattedTimeFromUtcString("yyyy/MM/dd")
                ?.takeIf { it.isNotEmpty() },
            totalOverbuyVolK = brokerTradesData.totalOverbuyVolK,
            totalOversellVolK = brokerTradesData.totalOversellVolK,
            overbuyBrokers = overbuyList + List(15 - overbuyList.size) { BrokerListItem.BrokerOverbuy() },
            oversellBrokers = oversellList + List(15 - oversellList.size) { BrokerListItem.BrokerOversell() }
        )
    }

    fun updateData() {
        val ceh = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            // Turns any thrown error into a failed result for observers.
            _dataResult.value = Result.failure(throwable)
        }

        viewModelScope.launch(ceh) {
            // When no id resolves, nothing is fetched and dataResult stays unchanged.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }

            yahooId?.run {
                val brokerTradingData = repository.getBrokerTrades(yahooId, 1)
                _dataResult.value = Result.success(brokerTradingData.toBrokerTradingDetailData())
            }
        }
    }

    /**
     * Builds the view model with the given symbol and its default repository.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return BrokerTradingDetailViewModel(ysSymbol) as T
        }
    }

    companion object {
        private val TAG = BrokerTradingDetailViewModel::class.java.simpleName
    }
}
