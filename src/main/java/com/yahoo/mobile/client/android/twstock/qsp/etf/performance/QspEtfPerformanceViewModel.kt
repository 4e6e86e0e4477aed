/*
 * Loads an ETF's performance data for one symbol and publishes either the result or an error
 * through LiveData. loadEtfData must be called to start a load, and each call launches a new
 * coroutine whose failures go to QspEtfPerformanceExceptionHandler. The toListItem extension then
 * turns a loaded performance section into the ten rows the adapter displays.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.performance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.Error
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class QspEtfPerformanceViewModel (
        val ysSymbol:YSSymbol,
        private val repository: QspEtfPerformanceRepository = QspEtfPerformanceRepository(),
): ViewModel(){

    /**
     * Ignores modelClass and always builds this view model with the default repository.
     */
    class Factory(private val ysSymbol: YSSymbol): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return QspEtfPerformanceViewModel(ysSymbol) as T
        }
    }

    private val _etfPerformanceLiveData = MutableLiveData<EtfData.Data.Result.Performance>()
    val etfPerformanceLiveData: LiveData<EtfData.Data.Result.Performance> = _etfPerformanceLiveData

    internal val _error = MutableLiveData<Error>()
    val error: LiveData<Error> = _error

    fun loadEtfData(){
        viewModelScope.launch(QspEtfPerformanceExceptionHandler(this)) {
            // The Yahoo id is used first. Otherwise it is looked up from the Systex id, and if
            // neither gives an id the coroutine ends without posting data or an error.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch
            val performance = repository.getEtfPerformanceData(yahooId)
            // A null performance section is posted too, so observers must handle null.
            _etfPerformanceLiveData.value = performance
        }
    }

    companion object {
        internal val TAG = QspEtfPerformanceViewModel::class.java.simpleName
    }
}

/**
 * Builds ten rows in a fixed order, from one week to ten years. A missing navReturn or field
 * leaves the value null, which the adapter shows as the placeholder. Titles are resolved from
 * string resources each time this is called.
 */
fun EtfData.Data.Result.Performance.toListItem(): List<EtfPerformanceListItem> {
    return listOf(
        EtfPerformanceListItem(string(R.string.etf_performance_1w), navReturn?.oneWeek),
        EtfPerformanceListItem(string(R.string.etf_performance_1m), navReturn?.oneMonth),
        EtfPerformanceListItem(string(R.string.etf_performance_3m), navReturn?.threeMonth),
        EtfPerformanceListItem(string(R.string.etf_performance_6m), navReturn?.sixMonth),
        EtfPerformanceListItem(string(R.string.etf_performance_ytd), navReturn?.yearToDate),
        EtfPerformanceListItem(string(R.string.etf_performance_1y), navReturn?.oneYear),
        EtfPerformanceListItem(string(R.string.etf_performance_2y), navReturn?.twoYearlize),
        EtfPerformanceListItem(string(R.string.etf_performance_3y), navReturn?.threeYearlize),
        EtfPerformanceListItem(string(R.string.etf_performance_5y), navReturn?.fiveYearlize),
        EtfPerformanceListItem(string(R.string.etf_performance_10y), navReturn?.tenYearlize),
    )
}
