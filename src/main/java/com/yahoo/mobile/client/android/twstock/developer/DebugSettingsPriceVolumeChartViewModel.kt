/*
 * Drives a developer screen that shows a price and volume chart for one symbol at a time, starting
 * from the TWSE index. For non-international symbols it registers a LiveData observer with the
 * quote service and collects its minute-tick flow, pairing each tick with a one-day sparkline
 * fetched once. For international symbols it instead fetches one chart for the range picked in the
 * segment control. changeSymbol ends the old observation, resolves the new symbol and starts the
 * matching path, and both paths publish through one StateFlow of QuoteChartUiModel.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.twstock.chart.toSparklineModel
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService

import com.yahoo.mobile.client.share.logging.Log

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class DebugSettingsPriceVolumeChartViewModel @Inject constructor(
    private val quoteService: QuoteService,
) : ViewModel() {
    private var collectingJob: Job? = null
    internal var currentSymbol: YSSymbol = QuoteManager.YSSYMBOL_TWSE_INDEX
    /**
     * Starts with no chart data, so the screen has a model for the index before the first tick
     * arrives.
     */
    internal val _uiModel = MutableStateFlow(QuoteChartUiModel(currentSymbol, null))
    val uiModel: StateFlow<QuoteChartUiModel> = _uiModel.asStateFlow()

    /**
     * Position in StockGqlConst.ChartRange.entries; changeSymbol indexes that list with it, so it
     * must stay within its bounds.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex: StateFlow<Int> = _selectedSegmentControlIndex.asStateFlow()

    val observer = Observer<Quote> {
    }

    init {
        viewModelScope.launch {
            observeSymbol()
        }
    }

    private fun observeSymbol() {
        quoteService.getQuoteLiveData(currentSymbol).observeForever(observer)
        collectingJob = viewModelScope.launch {
            // Fetched once before collecting; a symbol with no originalId gets a null sparkline on
            // every emitted model.
            val sparklineModel = currentSymbol.originalId?.let {
                ApiClient.getChart(it, StockGqlConst.ChartRange.OneDay).toSparklineModel()
            }
            quoteService.getMinTickFlow(currentSymbol)
                .collect { minTick ->
                    _uiModel.value = QuoteChartUiModel(
                        ysSymbol = currentSymbol,
                        minData = minTick,
                        sparklineModel = sparklineModel
                    )
                }
        }
    }

    private fun stopObserveSymbol() {
        quoteService.getQuoteLiveData(currentSymbol).removeObserver(observer)
        collectingJob?.cancel()
    }

    /**
     * The new range only takes effect for international symbols, which reload their chart by
     * re-running changeSymbol with their own yahooId.
     */
    fun onSegmentControlSelect(index: Int) {
        _selectedSegmentControlIndex.value = index
        if (currentSymbol.isIntl) {
            changeSymbol(currentSymbol.yahooId!!)
        }
    }

    fun changeSymbol(symbol: String) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            }
        ) {
            // International symbols never started an observer or tick collection, so there is
            // nothing to stop for them.
            if (!currentSymbol.isIntl) {
                stopObserveSymbol()
            }
            val entity = TickerListManager.getTickerEntityBySystexId(symbol)
            // A symbol found in the ticker list is treated as a Systex id on the TWSE service;
            // anything else goes through the generic factory.
            currentSymbol = if (entity != null) {
                YSSymbol.createFromSystexAndCache(symbol, ServiceType.Twse)
            } else {
                YSSymbol.create(symbol)
            }
            if (!currentSymbol.isIntl) {
                observeSymbol()
            } else {
                // For example, index 0 selects the first declared range, and the chart is loaded
                // once with no live updates.
                val range = StockGqlConst.ChartRange.entries[selectedSegmentControlIndex.value]
                val chart = ApiClient.getChart(symbol, range)
                _uiModel.value = QuoteChartUiModel(
                    ysSymbol = currentSymbol,
                    QuoteChartData.createFrom(currentSymbol, chart, range)
                )
            }
        }
    }

    companion object {
        private val TAG = DebugSettingsPriceVolumeChartViewModel::class.java.simpleName
    }

    override fun onCleared() {
        if (!currentSymbol.isIntl) {
            stopObserveSymbol()
        }
        // Runs even when the international branch skips stopObserveSymbol, so a leftover
        // collection is still cancelled.
        collectingJob?.cancel()
        super.onCleared()
    }
}
