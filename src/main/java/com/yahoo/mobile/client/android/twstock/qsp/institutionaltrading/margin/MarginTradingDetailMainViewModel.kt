/*
 * Loads margin-trading, short-sale and lending figures for one symbol and publishes them as
 * LiveData for a screen. On creation it fills in the symbol name and a price formatter. Each
 * updateData call starts two coroutines, a daily load and a period-sum load, and both merge into
 * one shared Result. Whichever load finishes first creates the MarginTradingDetailData, and the
 * other copies it and fills only its own fields. A daily failure replaces the result with a
 * failure and sets a shared flag that keeps the period-sum load from overwriting it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.Credit
import com.yahoo.mobile.client.android.twstock.model.PeriodSum
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The repository is a parameter so another one can be passed in, but the Factory below always uses
 * the default.
 */
class MarginTradingDetailMainViewModel(
        private val ysSymbol: YSSymbol,
        private val repository: MarginTradingDetailMainRepository = MarginTradingDetailMainRepository()
) : ViewModel() {

    private val _symbolName = MutableLiveData<String>()
    val symbolName: LiveData<String> = _symbolName

    private val _dataResult = MutableLiveData<Result<MarginTradingDetailData>>()
    val dataResult: LiveData<Result<MarginTradingDetailData>> = _dataResult

    /**
     * May be set to null when the quote or its format type is missing.
     */
    private val _quoteFormatter = MutableLiveData<(Double) -> String>()
    val quoteFormatter: LiveData<(Double) -> String> = _quoteFormatter

    // Set when the daily load of the latest updateData fails; the accumulation load then keeps
    // that failure.
    private var isDailyFailed = false

    /**
     * Runs once for each ViewModel. A thrown error is only logged, so the name and formatter stay
     * unset.
     */
    init {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, exception)
        }) {
            _symbolName.value = TickerListManager.tryCacheTickerEntity(ysSymbol)?.name ?: ""
            _quoteFormatter.value = QuoteManager.service.getQuote(ysSymbol)?.formatType?.getFormat
        }
    }

    /**
     * Maps one Credit to a display row field by field. Price and change are null when the credit
     * has no quote stats.
     */
    private fun toData(credit: Credit) = MarginTradingDetailData.Data(
            date = credit.date,
            price = credit.quoteStats?.closePrice,
            priceChange = credit.quoteStats?.changePercent,
            marginTradingTotal = credit.financingTotalVolK,
            marginTradingChange = credit.financingChange,
            marginTradingBuy = credit.financingBuyVolK,
            marginTradingSell = credit.financingSellVolK,
            marginTradingPayback = credit.financingPaybackVolK,
            shortSaleTotal = credit.shortTotalVolK,
            shortSaleChange = credit.shortChange,
            shortSaleBuy = credit.shortBuyVolK,
            shortSaleSell = credit.shortSellVolK,
            shortSaleRepay = credit.shortRepayVolK,
            lendingTotal = credit.lendingTotalVolK,
            lendingChange = credit.lendingChange,
            dayTradingTotal = credit.dayTradingVolK,
            periodSum = credit.periodSum
    )

    private fun updateAccumulationData() {
        viewModelScope.launch(
                CoroutineExceptionHandler { _, exception ->
                    Log.e(TAG, exception)
                }
        ) {
            // Uses the Yahoo id, or else looks one up from the systex id. If there is neither, the
            // load ends without publishing anything, so dataResult keeps its earlier value.
            val yahooId = ysSymbol.yahooId
                    ?: (ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }
                            ?: return@launch)

            val credits = repository.getAccumulationCredits(yahooId)

            val periodList = listOf(PeriodSum.OneMonth, PeriodSum.HalfYear, PeriodSum.OneYear)

            // Keeps only these three periods and orders them by their position in periodList. For
            // example, credits for OneYear and OneMonth come out as OneMonth, then OneYear. Any
            // other period is dropped.
            val list = credits.filter { it.periodSum in periodList }
                    .sortedBy { with(periodList) { indexOf(it.periodSum) } }
                    .map { this@MarginTradingDetailMainViewModel.toData(it) }

            // A failure from this round's daily load is kept as it is; an older failure or no
            // value yet gives null, so a fresh result is built with only this field set.
            if (isDailyFailed) return@launch
            val currentResult = _dataResult.value?.getOrNull()

            _dataResult.value = Result.success(
                    currentResult?.let {
                        currentResult.copy(accumulationDataList = list)
                    } ?: MarginTradingDetailData(
                            accumulationDataList = list
                    )
            )
        }
    }

    private fun updateDailyData() {
        viewModelScope.launch(
                CoroutineExceptionHandler { _, exception ->
                    Log.e(TAG, exception)
                    isDailyFailed = true
                    // This overwrites any success already published, including period-sum rows.
                    _dataResult.value = Result.failure(exception)
                }
        ) {
            // Uses the same id fallback as the period-sum load.
            val yahooId = ysSymbol.yahooId
                    ?: (ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }
                            ?: return@launch)

            val credits = repository.getCreditsWithQuoteStats(yahooId)

            val list = credits.map { toData(it) }

            // The chart gets the first 20 entries in reverse order, while the table keeps every
            // entry in the order received. For example, 30 entries give the chart entries 19 down
            // to 0. With fewer than 20 entries, the chart gets all of them.
            val recentList = list.take(20).reversed()

            val currentResult = _dataResult.value?.getOrNull()

            _dataResult.value = Result.success(
                    currentResult?.let {
                        currentResult.copy(
                                chartDataList = recentList,
                                tableDataList = list
                        )
                    } ?: MarginTradingDetailData(
                            chartDataList = recentList,
                            tableDataList = list
                    )
            )
        }
    }

    fun updateData() {
        // Cleared before the loads start so that an earlier failure does not block this round's
        // period-sum result. The two loads may finish in either order.
        isDailyFailed = false
        updateDailyData()
        updateAccumulationData()
    }

    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this ViewModel with the default repository.
            return MarginTradingDetailMainViewModel(ysSymbol) as T
        }
    }

    companion object {
        private val TAG = MarginTradingDetailMainViewModel::class.java.simpleName
    }
}
