/*
 * Keeps one international symbol's quote fresh and turns it into display data. startUpdateJob runs
 * a loop that launches loadIntlQuotes once a minute; each call fetches the symbol from
 * QuoteRepository and publishes the first result to intlQuoteLiveData, which is then mapped to a
 * QuoteBasic. displayQuoteLiveData merges that value with the chart point chosen through
 * onChartQuoteSelect, and prefers the selection while one exists. stopUpdateJob cancels the loop,
 * but each fetch runs as its own viewModelScope coroutine, so a fetch that has already started
 * still completes. getStatsList builds the stats rows for a quote and drops the rows that do not
 * apply to its type.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.FormattedValue
import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils
import com.yahoo.mobile.client.android.twstock.repository.QuoteRepository
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.toQuoteType

class QspIntlViewModel(
        private val ysSymbol: YSSymbol,
        private val repository: QuoteRepository = QuoteRepository()
) : ViewModel() {

    companion object {
        /**
         * Both exception handlers log under this tag.
         */
        internal val TAG = QspIntlViewModel::class.java.simpleName

        /**
         * 60,000 ms between the starts of two fetches.
         */
        private val UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(1)
    }

    /**
     * The polling loop. It is replaced on each startUpdateJob call, and null until the first one.
     */
    private var loadDataJob: Job? = null

    private val _intlQuote = MutableLiveData<IntlSymbolQuote>()

    val intlQuoteLiveData: LiveData<IntlSymbolQuote> = _intlQuote

    /**
     * Holds null until the first quote is published, so chart selections made before then produce
     * no QuoteBasic.
     */
    private val quoteBasicLiveData: LiveData<QuoteBasic?> = intlQuoteLiveData.map { quote ->
        quote.toQuoteBasic()
    }

    /**
     * Null means no chart point is selected.
     */
    private val _selectChartQuoteLiveData = MutableLiveData<QuoteBasic?>(null)

    // Shows the selected chart point while one is selected, otherwise the latest quote.
    val displayQuoteLiveData = MediatorLiveData<QuoteBasic?>().apply {
        value = quoteBasicLiveData.value
        addSource(quoteBasicLiveData) {
            // A refreshed quote does not override a point the user is holding on the chart.
            value = _selectChartQuoteLiveData.value ?: it
        }
        addSource(_selectChartQuoteLiveData) {
            // Clearing the selection falls back to the latest quote.
            value = it ?: quoteBasicLiveData.value
        }
    }

    private val _dbSymbolName by lazy {
        // Null when the symbol has no originalId. It is first read during construction, when
        // _symbolName is built.
        ysSymbol.originalId?.let { SystexUtils.getIntlSearchItemName(it) }
    }

    /**
     * A name found by this lookup is kept, and loadIntlQuotes only fills the name in when the
     * lookup returned null.
     */
    private val _symbolName = MutableLiveData<String?>(_dbSymbolName)

    val symbolName: LiveData<String?> = _symbolName

    private fun loadIntlQuotes() {
        viewModelScope.launch(LoadIntlQuotesExceptionHandler()) {
            // Without an originalId nothing is fetched, and the quote LiveData stay empty.
            val originalId = ysSymbol.originalId ?: return@launch
            val quotes = repository.getIntlSymbolQuotes(arrayOf(originalId))
            // An empty result leaves the previous quote and name in place.
            quotes.firstOrNull()?.let { quote ->
                if (_symbolName.value == null) {
                    _symbolName.value = quote.symbolName
                }
                _intlQuote.value = quote
            }
        }
    }

    /**
     * Builds a copy of the latest QuoteBasic that reflects the chart point, with all figures
     * measured against the chart's previous close.
     */
    fun onChartQuoteSelect(chartQuote: QuoteChartData.ChartQuote?,
                           chartPreviousClose: Double?,
                           timeFormatPattern: String) {
        val close = chartQuote?.close
        // A zero previous close would make the percentage divide by zero, so that case also clears
        // the selection and the display shows the latest quote again.
        if (chartQuote == null || close == null || chartPreviousClose == null || chartPreviousClose == 0.0) {
            _selectChartQuoteLiveData.value = null
            return
        }

        // For example, close 105 and previous close 100 give a diff of 5 and Up, and a ratio of
        // 0.05 that is then formatted with "0.00%".
        val priceDiff = close - chartPreviousClose
        val change = when {
            priceDiff > 0 -> Quote.Change.Up
            priceDiff < 0 -> Quote.Change.Down
            else -> Quote.Change.Even
        }
        // The same digit count is passed as both arguments, and it defaults to 2 before any quote
        // has loaded.
        val priceHint = _intlQuote.value?.priceHint ?: 2
        // If no QuoteBasic exists yet, the copy is null and no selection is recorded.
        _selectChartQuoteLiveData.value = quoteBasicLiveData.value?.copy(
                price = StringUtils.addThousandSeparators(close, priceHint, priceHint),
                fluctuation = StringUtils.addThousandSeparators(priceDiff, priceHint, priceHint),
                changePercentage = StringUtils.roundByPattern(priceDiff / chartPreviousClose, "0.00%"),
                changeFlag = change,
                time = FormattedValue(
                        raw = chartQuote.time,
                        fmt = getFormattedTimeFromLongSecond(chartQuote.time, timeFormatPattern)
                )
        )
    }

    fun startUpdateJob() {
        // Cancelling first keeps repeated calls from running several loops at once.
        loadDataJob?.cancel()
        loadDataJob = viewModelScope.launch(StartUpdateJobExceptionHandler()) {
            // The loop ends only through cancellation, which takes effect at delay.
            while (true) {
                // This returns at once, because the fetch runs in its own coroutine and not as a
                // child of loadDataJob.
                loadIntlQuotes()
                delay(UPDATE_INTERVAL)
            }
        }
    }

    fun stopUpdateJob() {
        loadDataJob?.cancel()
    }

    class Factory(
            private val ysSymbol: YSSymbol
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so every request gets a QspIntlViewModel for ysSymbol, cast
         * unchecked to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QspIntlViewModel(ysSymbol) as T
        }
    }
}

/**
 * Rows keep this fixed order. takeIf yields null for a row that does not fit the quote type, and
 * listOfNotNull removes it. Bid and ask are hidden for Index and CryptoCurrency. Trailing PE,
 * market cap and EPS are hidden for Index, Currency, CryptoCurrency and Future.
 */
fun IntlSymbolQuote.getStatsList(): List<StatsItem> {
    // This local shadows the quote's quoteType property with its enum form, which the filters
    // below use.
    val quoteType = quoteType.toQuoteType()

    return listOfNotNull(
        StatsItem.IntlStatsItem(StatsType.OpenPrice, openPrice?.fmt, getChange(openPrice?.raw)),

        StatsItem.IntlStatsItem(StatsType.Amplitude, changePercent?.fmt),

        StatsItem.IntlStatsItem(StatsType.HighPrice, dayHighPrice?.fmt, getChange(dayHighPrice?.raw)),

        StatsItem.IntlStatsItem(StatsType.LowPrice, dayLowPrice?.fmt, getChange(dayLowPrice?.raw)),

        StatsItem.IntlStatsItem(StatsType.IntlBid, bid?.fmt, getChange(bid?.raw))
            .takeIf { quoteType != QuoteType.Index && quoteType != QuoteType.CryptoCurrency },

        StatsItem.IntlStatsItem(StatsType.IntlAsk, ask?.fmt, getChange(ask?.raw))
            .takeIf { quoteType != QuoteType.Index && quoteType != QuoteType.CryptoCurrency },

        StatsItem.IntlStatsItem(StatsType.ClosePrice, previousClose?.fmt),

        StatsItem.IntlStatsItem(
            StatsType.IntlMarketVolume,
            volume?.fmt
        ),

        StatsItem.IntlStatsItem(
            StatsType.FiftyTwoWeeksHigh,
            fiftyTwoWeekHigh?.fmt,
            getChange(fiftyTwoWeekHigh?.raw),
        ),

        StatsItem.IntlStatsItem(
            StatsType.FiftyTwoWeeksLow,
            fiftyTwoWeekLow?.fmt,
            getChange(fiftyTwoWeekLow?.raw),
        ),

        StatsItem.IntlStatsItem(StatsType.TrailingPE, trailingPE?.fmt)
            .takeIf {
                when (quoteType) {
                    QuoteType.Index,
                    QuoteType.Currency,
                    QuoteType.CryptoCurrency,
                    QuoteType.Future -> false
                    else -> true
                }
            },

        StatsItem.IntlStatsItem(StatsType.MarketCap, marketCap?.fmt)
            .takeIf {
                when (quoteType) {
                    QuoteType.Index,
                    QuoteType.Currency,
                    QuoteType.CryptoCurrency,
                    QuoteType.Future -> false
                    else -> true
                }
            },

        StatsItem.IntlStatsItem(StatsType.EpsTrailingTwelveMonths, epsTrailingTwelveMonths?.fmt)
            .takeIf {
                when (quoteType) {
                    QuoteType.Index,
                    QuoteType.Currency,
                    QuoteType.CryptoCurrency,
                    QuoteType.Future -> false
                    else -> true
                }
            },

        )

}

/**
 * Colours a value against the previous close. For example, 98.5 against a previous close of 100
 * compares to -1, giving Down. When previousClose is missing, the baseline is 0.0, so any positive
 * value counts as Up.
 */
private fun IntlSymbolQuote.getChange(doubleValue: Double?): Quote.Change =
    when (doubleValue?.compareTo(previousClose?.raw ?: 0.0)) { // a missing value counts as even
        -1 -> Quote.Change.Down
        1 -> Quote.Change.Up
        else -> Quote.Change.Even
    }
