/*
 * Supplies the quote for one symbol to the page and lets a chosen chart point stand in for the
 * live quote for a while. The live quote comes from QuoteManager and is mapped to QuoteBasic.
 * onChartQuoteSelect builds a substitute QuoteBasic in _selectChartQuoteLiveData, and
 * displayQuoteLiveData merges the two sources, preferring the substitute while it is non-null.
 * Bottom ads reach bottomAdFlow only after initBottomAdFetcher has registered its callback, and
 * refreshBottomAd then asks the fetcher for a new one. When StockConfigManager.isInGamRosBucket is
 * false the fetcher is null and both ad calls do nothing.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.FormattedValue
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel holding the quote data and the bottom ad for a symbol.
 *
 * @property ysSymbol Symbol for the page.
 */
class QspViewModel(private val ysSymbol: YSSymbol, private val smAdFetcher: SMAdFetcher? = if (StockConfigManager.isInGamRosBucket) SMAdFetcher(SMAdFetcher.Type.Banner) else null) : ViewModel() {

    val quoteLiveData: QuoteService.QuoteLiveData = QuoteManager.service.getQuoteLiveData(ysSymbol)
    private val quoteBasicLiveData: LiveData<QuoteBasic?> = quoteLiveData.map { it?.toQuoteBasic() }

    /**
     * Holds the chart-selected quote; null means no selection, so the live quote is shown.
     */
    private val _selectChartQuoteLiveData = MutableLiveData<QuoteBasic?>(null)

    /**
     * [LiveData] for [QuoteBasic].
     */
    val displayQuoteLiveData = MediatorLiveData<QuoteBasic?>().apply {
        // Seeds the mediator with the current live value so that it starts from a value before
        // either source emits.
        value = quoteBasicLiveData.value

        // While a chart point is selected, live updates are held back and the selection stays on
        // screen.
        addSource(quoteBasicLiveData) { newValue ->
            value = if (_selectChartQuoteLiveData.value != null) {
                _selectChartQuoteLiveData.value
            } else {
                newValue
            }
        }

        // Clearing the selection falls back to the latest live quote.
        addSource(_selectChartQuoteLiveData) { newValue ->
            value = if (newValue == null) {
                quoteBasicLiveData.value
            } else {
                newValue
            }
        }
    }

    /**
     * [LiveData] for the symbol name.
     */
    val symbolNameLiveData: LiveData<String> = quoteLiveData.map { quote ->
        quote?.name ?: TickerListManager.getCachedEntityMap()[ysSymbol]?.name ?: ""
    }

    private val _bottomAdFlow = MutableStateFlow<SMAdPlacement?>(null)
    val bottomAdFlow: StateFlow<SMAdPlacement?> = _bottomAdFlow.asStateFlow()

    /**
     * The second callback publishes each placement it receives, and the first callback does
     * nothing.
     */
    fun initBottomAdFetcher(activity: Activity) {
        smAdFetcher?.init(
            activity,
            {},
            { placement ->
                _bottomAdFlow.value = placement
            }
        )
    }

    fun onChartQuoteSelect(chartQuote: QuoteChartData.ChartQuote?, chartPreviousClose: Double?, timeFormatPattern: String) {
        // With no live quote yet there is nothing to copy from, so the current selection is left
        // as it is.
        val oldQuote = quoteBasicLiveData.value ?: return

        // The close is rounded with the "#0.00" pattern and parsed back, so the price, difference
        // and limit comparisons below all use the rounded value. A result that does not parse
        // becomes null.
        val newPriceString = chartQuote?.close?.let { StringUtils.roundByPattern(it, "#0.00") }
        val newPrice = newPriceString?.toDoubleOrNull()
        // Any missing input clears the selection and so restores the live quote. The zero check
        // keeps the percentage from dividing by zero.
        if (chartQuote == null || newPrice == null || chartPreviousClose == null || chartPreviousClose == 0.0) {
            _selectChartQuoteLiveData.value = null
            return
        }

        val diff = newPrice - chartPreviousClose
        // For example, a price of 105.0 against a previous close of 100.0 gives a diff of 5.0 and
        // a percentage of 5.0. Both are stored as raw Double strings.
        val diffPercentage = diff / chartPreviousClose * 100
        _selectChartQuoteLiveData.value = quoteBasicLiveData.value?.copy(
            price = newPrice.toString(),
            fluctuation = diff.toString(),
            changePercentage = diffPercentage.toString(),
            time = FormattedValue<Long>(
                raw = chartQuote.time,
                fmt = chartQuote.time.getFormattedTimeFromLongSecond(timeFormatPattern)
            ),
            volume = chartQuote.volume?.toInt(),
            changeFlag = when (newPrice) {
                // The limit prices are checked first and by exact equality, so a price sitting on
                // the up limit counts as UpLimit, not Up.
                oldQuote.upLimitPrice -> Quote.Change.UpLimit
                oldQuote.downLimitPrice -> Quote.Change.DownLimit
                else -> when {
                    newPrice > chartPreviousClose -> Quote.Change.Up
                    newPrice < chartPreviousClose -> Quote.Change.Down
                    else -> Quote.Change.Even
                }
            }
        )
    }

    fun refreshBottomAd() {
        // The delay is asked for only when an ad is already showing, so the first load is not
        // delayed.
        val withDelay = _bottomAdFlow.value != null

        // Clear the current ad before refreshing.
        _bottomAdFlow.value = null

        // The refresh runs in viewModelScope and is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            smAdFetcher?.refresh(withDelay)
        }
    }

    companion object {
        private val TAG = QspViewModel::class.java.simpleName
    }

    /**
     * Always builds a QspViewModel with the default fetcher, whatever modelClass is requested.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QspViewModel(ysSymbol) as T
        }
    }
}
