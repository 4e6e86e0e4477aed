/*
 * Drives a holdings screen: it loads a portfolio from the repository and publishes a summary and a
 * list of row items through LiveData, then schedules another load 60 seconds after each load that
 * finishes normally. A QuoteUpdateStrategy chosen by portfolio type builds the rows and pushes
 * live quote changes back through a callback. The view model gathers those changes for one second
 * and patches the matching rows of the list currently shown. Quote patches only land once
 * updateHoldings has shown a successful list. stopObserving cancels the pending reload, the latest
 * fetch and the live quotes, while startObserving restarts only the live quotes.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.model.HoldingRowItem
import com.yahoo.mobile.client.android.twstock.view.model.HoldingsSummary
import com.yahoo.mobile.client.android.twstock.view.model.toHoldingsSummary
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.HttpException

import java.util.concurrent.TimeUnit

class HoldingsViewModel(
    val portfolioId: Int,
    val repository: HoldingsRepository,
    val quoteUpdateStrategy: QuoteUpdateStrategy
) : ViewModel() {


    /**
     * The pending delayed reload; scheduleNextUpdate reads it so that repeated calls never stack a
     * second timer while one is still active.
     */
    private var updateHoldingsJob: Job? = null

    private var fetchHoldingsJob: Job? = null

    internal val _displayResult = MutableLiveData<Result<List<HoldingRowItem>>>()
    val displayResult: LiveData<Result<List<HoldingRowItem>>> = _displayResult

    /**
     * Quote changes waiting for the next flush, keyed by symbol, so a later quote for the same
     * symbol replaces the earlier one; an empty map means no flush is scheduled.
     */
    private var updateQuoteMap = mutableMapOf<YSSymbol, QuoteBasic>()

    private val _summaryResult = MutableLiveData<HoldingsSummary>()
    val summaryResult: LiveData<HoldingsSummary> = _summaryResult

    var onAccountInvalid: (() -> Unit)? = null


    /**
     * The put comes after the emptiness check, so the update that schedules the flush is part of
     * it. Example: quotes for A at 0 s, B at 0.3 s and A again at 0.6 s give a single flush near 1
     * s that carries B and the second A.
     */
    private val quoteUpdateCallback = { ysSymbol: YSSymbol, quoteBasic: QuoteBasic ->
        if (updateQuoteMap.isEmpty()) {
            // 第一筆更新進來時，延遲一秒再送出，期間收到的更新先合併在 updateQuoteMap
            val exceptionHandler = CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            }
            viewModelScope.launch(exceptionHandler) {
                delay(1000)
                submitQuoteUpdate()
            }
        }

        updateQuoteMap[ysSymbol] = quoteBasic
    }

    init {
        quoteUpdateStrategy.setQuoteUpdateCallback(quoteUpdateCallback)
    }

    private fun scheduleNextUpdate() {
        updateHoldingsJob.let {
            if (it != null && it.isActive) return

            val exceptionHandler = CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            }
            updateHoldingsJob = viewModelScope.launch(exceptionHandler) {
                delay(UPDATE_INTERVAL)
                updateHoldings()
            }
        }
    }

    /**
     * Each pending symbol patches only the first row with that symbol; a symbol with no row gives
     * index -1, getOrNull returns null and it is skipped, as is a null copy. A new Success list is
     * posted even when no row changed.
     */
    internal fun submitQuoteUpdate() {
        // With no successful list shown, nothing is applied and the pending updates are dropped.
        val currentRowItems = _displayResult.value?.getOrNull()?.toMutableList() ?: run {
            updateQuoteMap.clear()
            return
        }
        for ((k, v) in updateQuoteMap) {
            val index = currentRowItems.indexOfFirst { it.symbol == k }
            val original = currentRowItems.getOrNull(index) ?: continue
            val copy = original.copy(quoteBasic = v) ?: continue
            currentRowItems[index] = copy
        }
        updateQuoteMap.clear()

        _displayResult.value = Result.Success(currentRowItems)
    }

    override fun onCleared() {
        quoteUpdateStrategy.stopObserving()
        updateHoldingsJob?.cancel()
        super.onCleared()
    }

    /**
     * Each call starts a new fetch and replaces fetchHoldingsJob without cancelling an earlier
     * fetch. Exceptions thrown outside the inner try, such as from createRowItemList, reach the
     * handler, which turns NoConnectivityException into NetworkUnavailable and anything else into
     * Default.
     */
    fun updateHoldings() {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            val error = if (exception is NoConnectivityException) {
                Error.NetworkUnavailable
            } else {
                Error.Default
            }
            _displayResult.value = Result.Error(error)
            Log.e(TAG, exception)
        }
        fetchHoldingsJob = viewModelScope.launch(exceptionHandler) {
            val portfolio = try {
                val portfolio = repository.getPortfolio(portfolioId)
                portfolio.toHoldingsSummary() to portfolio?.holding
            } catch (e: Exception) {
                // Cancellation is rethrown so that a fetch stopped by stopObserving or onCleared
                // ends quietly instead of being treated as a failed load.
                if (e is CancellationException) throw e
                // A 401 response also notifies onAccountInvalid, then falls through to the same
                // empty summary as any other failure.
                if (e is HttpException && e.code() == 401) {
                    onAccountInvalid?.invoke()
                }
                HoldingsSummary(
                    shouldShow = StockPreferenceManager.shouldShowMyLotsValue
                ) to null
            }
            val summary = portfolio.first
            val holdings = portfolio.second

            _summaryResult.value = summary

            val currentRowItems = _displayResult.value?.getOrNull()

            // With no holdings, a list that is already shown is kept as it is, and an error
            // appears only when nothing successful is shown yet; an empty holdings list is always
            // shown as an error.
            if (holdings == null) {
                if (currentRowItems == null) {
                    _displayResult.value = Result.Error(Error.Default)
                }
                scheduleNextUpdate()
            } else if (holdings.isEmpty()) {
                _displayResult.value = Result.Error(Error.Default)
                scheduleNextUpdate()
            } else {
                // True when no successful non-empty list is shown, including right after an error.
                val isFirstTimeCreate = !currentRowItems.orEmpty().isNotEmpty()
                val rowItems = quoteUpdateStrategy.createRowItemList(holdings, isFirstTimeCreate)
                _displayResult.value = Result.Success(rowItems)
                scheduleNextUpdate()
            }
        }
    }

    fun updateScrollPosition(scrollPosition: Int) {
        quoteUpdateStrategy.updateScrollPosition(scrollPosition)
    }

    /**
     * Resumes the live quotes of the rows already shown; the holdings reload on resume.
     */
    fun startObserving() {
        quoteUpdateStrategy.startObserving()
    }

    /**
     * Stops the pending refresh and the live quotes until the next start.
     */
    fun stopObserving() {
        updateHoldingsJob?.cancel()
        fetchHoldingsJob?.cancel()
        quoteUpdateStrategy.stopObserving()
    }

    /**
     * Each create call builds a fresh repository; TW portfolios get the TW strategy and every
     * other type gets the international one. A HoldingsViewModel is returned whatever modelClass
     * asks for.
     */
    class Factory(
        val portfolioId: Int,
        val portfolioType: Portfolio.PortfolioType
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val repository = HoldingsRepository()
            val quoteUpdateStrategy = if(portfolioType == Portfolio.PortfolioType.TW) {
                TwHoldingsQuoteUpdateStrategy()
            } else {
                IntlHoldingsQuoteUpdateStrategy()
            }
            val viewModel = HoldingsViewModel(portfolioId, repository, quoteUpdateStrategy)
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }

    /**
     * Only createRowItemList must be implemented; the other hooks default to doing nothing.
     */
    interface QuoteUpdateStrategy {
        fun setQuoteUpdateCallback(callback: (ysSymbol: YSSymbol, quoteBasic: QuoteBasic) -> Unit) {

        }

        fun updateScrollPosition(scrollPosition: Int) {

        }

        suspend fun createRowItemList(
            holdings: List<Holding>,
            isFirstTimeCreate: Boolean
        ): List<HoldingRowItem>

        fun startObserving() {

        }

        fun stopObserving() {

        }
    }

    companion object {
        internal val TAG = HoldingsViewModel::class.java.simpleName

        /**
         * 60 000 ms, counted from the end of one load to the start of the next.
         */
        private val UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(60)
    }
}
