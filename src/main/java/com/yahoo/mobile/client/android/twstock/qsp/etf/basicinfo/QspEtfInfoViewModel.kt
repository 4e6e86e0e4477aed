/*
 * Holds the ETF basic info screen's state for one symbol. loadEtfData resolves a Yahoo id, fetches
 * the info through the repository in viewModelScope, and publishes either the result or a mapped
 * Error through LiveData. Ad units come straight from a YmadFetcher that this view model owns.
 * refreshPencilAd reloads those ads, and onCleared destroys them.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class QspEtfInfoViewModel(
    val ysSymbol: YSSymbol,
    private val repository: QspEtfInfoRepository = QspEtfInfoRepository()
): ViewModel() {

    companion object {
        private val TAG = QspEtfInfoViewModel::class.java.simpleName
    }

    /**
     * Created with the view model and torn down in onCleared.
     */
    private val ymadFetcher = YmadFetcher("PENCIL_AD_UNIT_ID")

    private val _etfLiveData = MutableLiveData<EtfData.Data.Result.BasicInfo>()
    val etfLiveData: LiveData<EtfData.Data.Result.BasicInfo> = _etfLiveData

    private val _error = MutableLiveData<Error>()
    val error: LiveData<Error> = _error

    val pencilAdUnit: LiveData<List<YahooNativeAdUnit>>
        get() = ymadFetcher.adUnitList

    fun loadEtfData() {
        // Any throwable from the repository lands here and is logged. A NoConnectivityException
        // becomes NetworkUnavailable and anything else becomes Default. etfLiveData keeps its
        // previous value.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _error.value = if (throwable is NoConnectivityException) Error.NetworkUnavailable else Error.Default
        }) {
            // yahooId is used first, and systexId is mapped through TickerListManager only when
            // yahooId is null. If neither gives an id, the coroutine ends without posting data or
            // an error.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) } ?: return@launch
            _etfLiveData.value = repository.getEtfInfoData(yahooId)
        }
    }

    override fun onCleared() {
        ymadFetcher.destroyAds()
        super.onCleared()
    }

    fun refreshPencilAd() {
        ymadFetcher.refreshAds()
    }

    class Factory(private val ysSymbol: YSSymbol): ViewModelProvider.Factory {
        /**
         * Always builds the view model for the given symbol with the default repository.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = QspEtfInfoViewModel(ysSymbol) as T
    }
}
