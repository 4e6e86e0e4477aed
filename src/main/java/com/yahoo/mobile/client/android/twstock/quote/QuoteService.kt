/*
 * Declares the quote backend: per-symbol quote LiveData, suspend quote and search lookups,
 * StateFlows for price-by-volume, minute-tick chart and ticks data, and pausing and resuming of
 * the service's jobs. Each register call has an unregister counterpart for the same symbol.
 * QuoteLiveData ties registration to LiveData activity. It registers its symbol when it gains an
 * active observer and unregisters it when it loses the last one.
 */
package com.yahoo.mobile.client.android.twstock.quote

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.twstock.model.PriceByVolume
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.TicksData
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface QuoteService {

    val regSymbols: String

    /**
     * The returned QuoteLiveData registers its symbol with this service through its onActive.
     */
    fun getQuoteLiveData(ysSymbol: YSSymbol): QuoteLiveData

    suspend fun getQuote(ysSymbol: YSSymbol): Quote?

    fun getPriceVolumeFlow(ysSymbol: YSSymbol): StateFlow<PriceByVolume?>

    fun getMinTickFlow(ysSymbol: YSSymbol): StateFlow<QuoteChartData?>

    fun getTicksDataFlow(ysSymbol: YSSymbol): StateFlow<TicksData?>

    val regSymbolsFlow: MutableStateFlow<List<String>>

    /**
     * True once the quote push has failed and stopped retrying, until [cleanError].
     */
    val quotePushError: StateFlow<Boolean>

    fun cleanError()

    fun pauseAllJobs()

    fun resumeAllJobs()

    fun registerSymbol(ysSymbol: YSSymbol)

    fun unregisterSymbol(ysSymbol: YSSymbol)

    fun registerTicksData(ysSymbol: YSSymbol)

    fun unregisterTicksData(ysSymbol: YSSymbol)

    fun registerPriceVolume(ysSymbol: YSSymbol)

    fun unregisterPriceVolume(ysSymbol: YSSymbol)

    /**
     * Register a minimum tick chart data stream of the given symbol for being active.
     * */
    fun registerChart(ysSymbol: YSSymbol)

    /**
     * Unregister a minimum tick chart data stream of the given symbol for being inactive.
     * */
    fun unregisterChart(ysSymbol: YSSymbol)

    suspend fun getSearchResult(
        keyword: String,
        serviceTypeList: List<ServiceType>,
        excludeWarrantFusaTwop: Boolean = false,
    ): List<YSSearchItem>?

    class QuoteLiveData(quote: Quote, private val quoteService: QuoteService) :
        MutableLiveData<Quote>(quote) {
        // The symbol is read from the current value, so a null value registers nothing. onInactive
        // later unregisters whatever symbol the value holds at that time, which can differ if the
        // value was replaced in between.
        override fun onActive() {
            super.onActive()
            Log.d(
                SystexQuoteService.TAG,
                "LiveData: ${value?.ysSymbol}-${value?.name} being active, registering"
            )
            value?.ysSymbol?.let {
                quoteService.registerSymbol(it)
            }
        }

        override fun onInactive() {
            super.onInactive()
            Log.d(
                SystexQuoteService.TAG,
                "LiveData: ${value?.ysSymbol}-${value?.name} being inactive, unregistering"
            )
            value?.ysSymbol?.let {
                quoteService.unregisterSymbol(it)
            }
        }
    }
}
