/*
 * Supplies the home screen's international market module as LiveData holding quote pages for
 * indices, forex and US stocks, all configured through string-array resources. When observing
 * starts, a coroutine on the IO dispatcher first publishes placeholder pages with names but no
 * quotes, if nothing has been published yet. It then refreshes every page once a minute and posts
 * each round on the main thread. A page whose fetch fails keeps its last published value, or falls
 * back to its placeholder. Stopping observation cancels the refresh job.
 */
package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.home.QuotePageData
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.repository.QuoteRepository
import com.yahoo.mobile.client.share.logging.Log

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IntlDataProvider(
    viewModelScope: CoroutineScope,
    private val repository: QuoteRepository = QuoteRepository()
) : DataProvider<HomeListItem.Intl>(viewModelScope) {

    companion object {
        private val TAG = IntlDataProvider::class.java.simpleName
        /**
         * One minute, 60000 ms, is the pause between refresh rounds.
         */
        private val INTL_UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(1)

        /**
         * Titles share their order with the symbol and name arrays, so one index selects a page's
         * title, names and symbols together.
         */
        val pageTitles = stringArray(R.array.home_intl_page_title).toList()
    }

    // exception handling
    private val intlMarketErrorHandler = CoroutineExceptionHandler { _, exception ->
        Log.e(TAG, exception)
    }
    /**
     * Holds the running refresh loop so that stopObserving can cancel it.
     */
    private var intlJob: Job? = null

    // data
    private val intlNames = listOf(
        stringArray(R.array.home_intl_name_index).toList(),
        stringArray(R.array.home_intl_name_forex).toList(),
        stringArray(R.array.home_intl_name_usa_stock).toList()
    )

    private val _intlData = MutableLiveData<List<QuotePageData>>()
    /**
     * Each published list of pages reaches observers wrapped in a single HomeListItem.Intl.
     */
    override val moduleData: LiveData<HomeListItem.Intl> = _intlData.map { HomeListItem.Intl(it) }

    // Placeholder page built from the configured symbols and names, without quotes
    private suspend fun getInitQuoteData(index: Int): QuotePageData {
        val symbols = listOf(
            stringArray(R.array.home_intl_symbol_index).toList().map { YSSymbol.create(it) },
            stringArray(R.array.home_intl_symbol_forex).toList().map { YSSymbol.create(it) },
            stringArray(R.array.home_intl_symbol_usa_stock).toList().map { YSSymbol.create(it) }
        )[index]
        val names = intlNames[index]
        // zip stops at the shorter list, so 5 symbols with 4 names give 4 placeholder entries.
        return QuotePageData(pageTitles[index], symbols.zip(names).map { (s, n) -> QuoteBasic(s, n) })
    }

    override fun startObserving(observer: Observer<in HomeListItem.Intl>) {
        super.startObserving(observer)
        intlJob = coroutineScope.launch(intlMarketErrorHandler + Dispatchers.IO) {
            // The check means only the first start shows placeholders; a restart keeps the last
            // data visible until the next fetch.
            if (_intlData.value == null) {
                val initQuoteList = List(pageTitles.size) { getInitQuoteData(it) }
                withContext(Dispatchers.Main) {
                    _intlData.value = initQuoteList
                }
            }

            val mainZoneSymbols = listOf(
                stringArray(R.array.home_intl_symbol_index).toList(),
                stringArray(R.array.home_intl_symbol_forex).toList(),
                stringArray(R.array.home_intl_symbol_usa_stock).toList()
            )
            while (true) {
                val intlQuoteList = mainZoneSymbols.mapIndexed { index, symbolList ->
                    val quotes = try {
                        // A failed fetch is logged and becomes null, so one page's error does not
                        // end the loop.
                        repository.getIntlSymbolQuotes(symbolList.toTypedArray())
                    } catch (e: Throwable) {
                        Log.e(TAG, e)
                        null
                    }
                    // Quotes pair with names by position and take the configured name; with 3
                    // names and 2 quotes the third name is dropped. A null result reuses the
                    // page's current value, else its placeholder.
                    quotes?.let {
                        QuotePageData(
                            pageTitle = pageTitles[index],
                            quoteDataList = intlNames[index].mapIndexedNotNull { i, name -> quotes.getOrNull(i)?.toQuoteBasic()?.copy(name = name) }
                        )
                    } ?: _intlData.value?.get(index) ?: getInitQuoteData(index)
                }
                // LiveData.value must be set on the main thread.
                withContext(Dispatchers.Main) {
                    _intlData.value = intlQuoteList
                }

                // This suspension point is cancellable, so cancelling the job ends the loop here.
                delay(INTL_UPDATE_INTERVAL)
            }
        }
    }

    override fun stopObserving(observer: Observer<in HomeListItem.Intl>) {
        super.stopObserving(observer)
        intlJob?.cancel()
    }
}
