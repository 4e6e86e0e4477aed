/*
 * Fetches a symbol's dividend history by year, turns it into bar-chart entries and flat table
 * rows, and publishes them as a UI state flow next to a pencil ad list. updateData resolves a
 * Yahoo id, picks the sort mode from the selected segment index, asks the repository for the year
 * list, and passes it through toBarChartItems and toListItems; toListItems calls
 * toDividendListItems once per dividend. The segment index is shared state that updateData reads,
 * so callers must set it with selectSegmentControlItem before calling updateData for a new sort to
 * apply. The ad fetcher lives apart from the data path and is destroyed when the view model is
 * cleared.
 */
package com.yahoo.mobile.client.android.twstock.qsp.dividend

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Dividend
import com.yahoo.mobile.client.android.twstock.model.DividendByYear
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The repository defaults to a fresh instance; Factory relies on that default and passes only the
 * symbol.
 */
class QspDividendViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: QspDividendRepository = QspDividendRepository()
) : ViewModel() {

    /**
     * Owns the pencil ad requests; its ads are released in onCleared.
     */
    private val ymadFetcher: YmadFetcher = YmadFetcher("twstockandroid-v2pencil-adunit")
    /**
     * Starts as Loading, and updateData never sets Loading again, so the previous result stays
     * shown while a new request runs.
     */
    private val _uiState = MutableStateFlow<State<DividendData>>(State.Loading)
    /**
     * Kept so the next updateData call can cancel a request still in flight.
     */
    private var updateJob: Job? = null
    /**
     * Used by updateData as an index into SortBy.entries, so it must lie in 0 until entries.size;
     * 0 selects the first entry.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex = _selectedSegmentControlIndex.asStateFlow()

    val pencilAdUnit: LiveData<List<YahooNativeAdUnit>>
        get() = ymadFetcher.adUnitList

    /**
     * One segment per SortBy entry in declaration order, which is what lets segment index i map to
     * SortBy.entries[i].
     */
    val segmentControlItems = QspDividendFragment.SortBy.entries.map {
        StockSegmentItem(titleRes = it.titleRes)
    }

    /**
     * A read-only view of the same flow, so only this class can emit states.
     */
    val uiState = _uiState as StateFlow<State<DividendData>>

    override fun onCleared() {
        ymadFetcher.destroyAds()
        super.onCleared()
    }

    fun refreshPencilAd() {
        ymadFetcher.refreshAds()
    }

    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    fun updateData() {
        // Any exception thrown inside the update coroutine is logged and becomes an error state;
        // cancellation of an older job is not reported here.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _uiState.value = State.createError(throwable)
        }
        // Each call cancels the previous coroutine before starting a new one, so only the most
        // recent call, such as after a quick segment switch, sets uiState.
        updateJob?.cancel()
        updateJob = viewModelScope.launch(coroutineExceptionHandler) {
            // Prefers the Yahoo id and otherwise maps the Systex id; if neither yields an id, the
            // coroutine ends without touching uiState.
            val ysSymbolId: String? = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            }
            ysSymbolId ?: return@launch

            // Translates the UI sort choice into the matching GraphQL sort constant; the when
            // covers both SortBy entries.
            val bySortBy = when (QspDividendFragment.SortBy.entries[_selectedSegmentControlIndex.value]) {
                QspDividendFragment.SortBy.PayYear -> StockGqlConst.DividendsByYearSortBy.PayYear
                QspDividendFragment.SortBy.DivYear -> StockGqlConst.DividendsByYearSortBy.DivYear
            }
            val result = repository.getDividendsByYear(ysSymbolId, bySortBy)
            // A null list from the response is treated like an empty one, so both end in the
            // EmptyDividend state.
            val dividendByYearList: List<DividendByYear> = result.dividendByYear ?: listOf()
            if (dividendByYearList.isEmpty()) {
                _uiState.value = State.Error(EmptyDividend)
                return@launch
            }

            _uiState.value = State.Success(
                DividendData(
                    toBarChartItems(dividendByYearList),
                    toListItems(dividendByYearList, bySortBy)
                )
            )
        }
    }

    /**
     * Keeps only years less than ten years before the current year: with current year Y, Y-9 is
     * kept and Y-10 dropped, and future years also pass. The "-" placeholder is filtered out
     * first; any other non-numeric year makes toInt throw and ends in the exception handler's
     * error state. Unparsable cash or stock totals become 0.0.
     */
    private fun toBarChartItems(yearList: List<DividendByYear>): List<DividendData.BarChartItem> {
        val currentYear = now("yyyy").toInt()
        return yearList.filter {
            it.yearBySort != "-" && it.yearBySort?.let { year -> currentYear - year.toInt() < 10 } == true
        }.mapNotNull {
            // Null years were already removed by the filter above; this return only gives a
            // non-null value to use.
            it.yearBySort ?: return@mapNotNull null
            DividendData.BarChartItem(
                year = it.yearBySort,
                cash = it.cashTotal?.toDoubleOrNull() ?: 0.0,
                stock = it.stockTotal?.toDoubleOrNull() ?: 0.0
            )
        }
    }

    /**
     * Builds one group per year (a header plus its dividend rows), then flattens the groups in the
     * original year order. A year with no dividends adds an empty group and so contributes no
     * rows.
     */
    private fun toListItems(
        yearList: List<DividendByYear>,
        bySortBy: StockGqlConst.DividendsByYearSortBy
    ): List<DividendData.ListItem> {
        val listItems = mutableListOf<List<DividendData.ListItem>>()

        yearList.forEach { yearData ->
            val size = yearData.dividends?.size ?: 0
            if (size == 0) {
                listItems.add(emptyList())
                return@forEach
            }

            // Year Header item
            // If there is only one dividend and its period is FY, don't render Header item
            // If the first dividend is upcoming, don't render Header item
            val headerItem: DividendData.ListItem? = if (size == 1 && yearData.dividends?.firstOrNull()?.period == Dividend.Period.FY || yearData.dividends?.firstOrNull()?.isUpcoming == true) {
                null
            } else {
                // A year without a label is skipped entirely, its dividend rows included.
                yearData.yearBySort ?: return@forEach

                val cashTotal = yearData.cashTotal?.toDoubleOrNull()
                val stockTotal = yearData.stockTotal?.toDoubleOrNull()
                val ytmCashTotal = yearData.ytmCashTotal?.toDoubleOrNull()
                val dividendTotal = yearData.dividendTotal?.toDoubleOrNull()

                // PayYear puts the year into the payPeriod column and DivYear into the period
                // column; the summary row leaves every date and detail field empty.
                when (bySortBy) {
                    StockGqlConst.DividendsByYearSortBy.PayYear -> {
                        DividendData.ListItem(
                            isSummaryRow = true,
                            payPeriod = yearData.yearBySort,
                            period = "",
                            cash = cashTotal,
                            stock = stockTotal,
                            ytmCash = ytmCashTotal,
                            total = dividendTotal,
                            exDividendDate = "",
                            exRightDate = "",
                            cashPayDate = "",
                            stockPayDate = "",
                            recoveryDays = "",
                            isExDividendUpcoming = false,
                            isExRightUpcoming = false,
                            exDatePreviousClose = "",
                            rowTitleExtraMarginStart = 0
                        )
                    }
                    StockGqlConst.DividendsByYearSortBy.DivYear -> {
                        DividendData.ListItem(
                            isSummaryRow = true,
                            payPeriod = "",
                            period = yearData.yearBySort,
                            cash = cashTotal,
                            stock = stockTotal,
                            ytmCash = ytmCashTotal,
                            total = dividendTotal,
                            exDividendDate = "",
                            exRightDate = "",
                            cashPayDate = "",
                            stockPayDate = "",
                            recoveryDays = "",
                            isExDividendUpcoming = false,
                            isExRightUpcoming = false,
                            exDatePreviousClose = "",
                            rowTitleExtraMarginStart = 0
                        )
                    }
                }
            }

            // Dividend items
            val dividendItems = yearData.dividends?.map { dividend ->
                val isSingleFYDividend = size == 1 && dividend.period == Dividend.Period.FY
                val isUpcoming = dividend.isUpcoming == true
                // When the header is left out, the year label moves onto the dividend row instead:
                // a lone FY dividend, or any upcoming one, gets yearBySort as its payPeriod, while
                // other rows get "".
                val yearBySort = if (isSingleFYDividend || isUpcoming) yearData.yearBySort.orEmpty() else ""
                toDividendListItems(dividend, yearBySort, bySortBy)
            } ?: listOf()

            // Merge items
            val items = listOfNotNull(headerItem).plus(dividendItems)
            listItems.add(items)
        }

        return listItems.flatten()
    }

    /**
     * Builds one detail row for a single dividend, filling absent values with localized
     * placeholder text rather than leaving them blank.
     */
    private fun toDividendListItems(
        dividend: Dividend,
        payPeriod: String,
        bySortBy: StockGqlConst.DividendsByYearSortBy
    ): DividendData.ListItem {

        val exDividend = dividend.exDividend
        val exRight = dividend.exRight
        // Concatenates the dividend's year and the period's display text; a missing part
        // contributes an empty string.
        val yearPeriod = "${dividend.year.orEmpty()}${dividend.period?.displayText.orEmpty()}"
        val cashValue = exDividend?.cash?.toDoubleOrNull()
        val stockValue = exRight?.stock?.toDoubleOrNull()
        val ytmCashByExDate = dividend.ytmCashByExDate
        val totalDividend = dividend.totalDividend

        // An upcoming ex-dividend shows the not-yet-ex-dividend text even if recovery days are
        // present; otherwise missing days show the empty-data text.
        val recoveryDays: String = if (exDividend?.isUpcoming == true) {
            string(R.string.dividend_not_ex_dividend)
        } else {
            exDividend?.recoveryDays ?: string(R.string.data_empty)
        }

        // Each of the four dates follows the same rule: a formatted yyyy/MM/dd date when present,
        // else "not announced" if the related event is upcoming, else the empty-data text. Cash
        // dates take the upcoming flag from exDividend, stock dates from exRight.
        val exDate: String = exDividend?.date?.let {
            getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
        } ?: if (exDividend?.isUpcoming == true) {
            string(R.string.dividend_data_not_announced)
        } else {
            string(R.string.data_empty)
        }

        val exRightDate: String = exRight?.date?.let {
            getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
        } ?: if (exRight?.isUpcoming == true) {
            string(R.string.dividend_data_not_announced)
        } else {
            string(R.string.data_empty)
        }

        val cashPayDate: String = exDividend?.cashPayDate?.let {
            getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
        } ?: if (exDividend?.isUpcoming == true) {
            string(R.string.dividend_data_not_announced)
        } else {
            string(R.string.data_empty)
        }

        val stockPayDate: String = exRight?.stockPayDate?.let {
            getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
        } ?: if (exRight?.isUpcoming == true) {
            string(R.string.dividend_data_not_announced)
        } else {
            string(R.string.data_empty)
        }

        // A missing exDividend or exRight counts as not upcoming.
        val isExDividendUpcoming = exDividend?.isUpcoming ?: false
        val isExRightUpcoming = exRight?.isUpcoming ?: false
        // Stays null when the previous close is absent.
        val exDatePreviousClose = dividend.exDatePreviousClose?.fmt
        // The 8dp extra start margin applies only to DivYear rows whose period has display text.
        val paddingTop = if (bySortBy == StockGqlConst.DividendsByYearSortBy.DivYear && dividend.period?.displayText.isNullOrEmpty().not()) 8.getDpInt() else 0

        return DividendData.ListItem(
            isSummaryRow = false,
            payPeriod = payPeriod,
            period = yearPeriod,
            cash = cashValue,
            stock = stockValue,
            ytmCash = ytmCashByExDate,
            total = totalDividend,
            exDividendDate = exDate,
            exRightDate = exRightDate,
            cashPayDate = cashPayDate,
            stockPayDate = stockPayDate,
            recoveryDays = recoveryDays,
            isExDividendUpcoming = isExDividendUpcoming,
            isExRightUpcoming = isExRightUpcoming,
            exDatePreviousClose = exDatePreviousClose,
            rowTitleExtraMarginStart = paddingTop
        )
    }

    /**
     * Shown when the response holds no years; the title string is resolved once, when the object
     * is first initialized.
     */
    object EmptyDividend : Error(
        Error.PresentType.EmptyView(
            iconRes = R.drawable.img_empty_list,
            title = string(R.string.dividend_no_data)
        )
    )

    /**
     * Ignores modelClass and always builds a QspDividendViewModel with the default repository, so
     * it must only be requested for that class.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return QspDividendViewModel(ysSymbol) as T
        }
    }

    companion object {
        /**
         * Used to tag errors logged by the updateData exception handler.
         */
        private val TAG = QspDividendViewModel::class.java.simpleName
    }
}
