/*
 * Backs an international quote overview screen for one symbol. It polls chart data for the range
 * picked by a segment control, loads co-viewed tickers through a delegate, and exposes a pencil ad
 * list. Chart and ticker state are published as StateFlows, and the chart flow starts with a
 * loading placeholder until the first fetch finishes. The selected segment index is the only
 * source of the chart range, so a segment change reaches the chart only on the next load. Callers
 * start polling when the chart should refresh and stop it when it should not; clearing the model
 * also cancels it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewFragment.TendencyChartRange
import com.yahoo.mobile.client.share.logging.Log
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
@HiltViewModel(assistedFactory = QspIntlOverviewViewModel.FactoryAssisted::class)
class QspIntlOverviewViewModel @AssistedInject constructor(
    @Assisted private val ysSymbol: YSSymbol,
    private val repository: QspOverviewRepository = QspOverviewRepository(),
    private val coViewTickersDelegate: QspCoViewTickersDelegate = QspCoViewTickersDelegate(repository),
) : ViewModel() {

    /**
     * Manual factory that passes only the symbol, so the repository and co-view delegate take
     * their default values.
     */
    class Factory(
        internal val ysSymbol: YSSymbol,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QspIntlOverviewViewModel(
                ysSymbol,
            ) as T
        }
    }

    /**
     * Assisted factory that lets Hilt supply the symbol when the model is created.
     */
    @AssistedFactory
    interface FactoryAssisted {
        fun create(ysSymbol: YSSymbol): QspIntlOverviewViewModel
    }

    val coviewTickers: StateFlow<List<QspCoViewTickersListAdapter.Ticker>> = coViewTickersDelegate.coviewTickers

    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex = _selectedSegmentControlIndex.asStateFlow()

    /**
     * Builds one segment item per TendencyChartRange entry, in enum order, so a segment index maps
     * onto entries by position.
     */
    val segmentControlItem = TendencyChartRange.entries
        .map { range ->
            StockSegmentItem(
                titleRes = range.titleRes,
            )
        }

    /**
     * Starts as an empty chart for the initial range (index 0) carrying the loading message.
     * chartRange is a getter, so this only needs the index flow declared above to be initialized
     * already.
     */
    private val _quoteChartData = MutableStateFlow(
        QuoteChartData.createEmptyWithMessage(
            ysSymbol,
            chartRange.range,
            string(R.string.chart_loading),
        ),
    )
    val quoteChartData = _quoteChartData.asStateFlow()

    /**
     * Reads entries by the current index, so an index outside 0 until entries.size throws here.
     */
    val chartRange: TendencyChartRange
        get() = TendencyChartRange.entries[_selectedSegmentControlIndex.value]

    private val ymadFetcher = YmadFetcher("twstockandroid-v2pencil-adunit")
    val pencilAdUnit: LiveData<List<YahooNativeAdUnit>>
        get() = ymadFetcher.adUnitList

    private var pollingChartDataJob: Job? = null

    /**
     * Only updates the index; the chart keeps its current data until the next loadChartData call
     * picks up the new range.
     */
    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    fun loadCoViewTickers() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            coViewTickersDelegate.loadCoViewTickers(ysSymbol)
        }
    }

    fun startPollingChartData() {
        // Cancelling first keeps at most one polling loop running when start is called repeatedly.
        pollingChartDataJob?.cancel()
        // Reload the chart once a minute until cancelled
        pollingChartDataJob = viewModelScope.launch {
            while (true) {
                // loadChartData launches its own coroutine in viewModelScope, so the loop does not
                // wait for the fetch; the 60,000 ms delay counts from the launch.
                loadChartData()
                delay(TimeUnit.MINUTES.toMillis(1L))
            }
        }
    }

    fun stopPollingChartData() {
        pollingChartDataJob?.cancel()
    }

    override fun onCleared() {
        pollingChartDataJob?.cancel()
        super.onCleared()
    }

    fun refreshPencilAd() {
        // Destroys the held ads before asking the fetcher to check its ad buffer.
        ymadFetcher.destroyAds()
        ymadFetcher.checkAdsBuffer()
    }

    fun updateCoViewTickersStarStatus(ysSymbol: YSSymbol, added: Boolean) {
        coViewTickersDelegate.updateCoViewTickersStarStatus(ysSymbol, added)
    }

    private fun loadChartData() {
        // On any failure from getChart, logs it and replaces the chart with an empty one showing
        // the no-data message for the range selected at failure time.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)

            _quoteChartData.value =
                QuoteChartData.createEmptyWithMessage(
                    ysSymbol,
                    chartRange.range,
                    string(R.string.chart_tendency_no_data),
                )
        }) {
            val quoteChartData = repository.getChart(
                ysSymbol,
                chartRange.range,
            )
            // A successful fetch overwrites whatever was shown, including an earlier no-data
            // placeholder.
            _quoteChartData.value = quoteChartData
        }
    }

    companion object {
        val TAG: String = QspIntlOverviewViewModel::class.java.simpleName
    }
}
