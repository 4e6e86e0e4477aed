/*
 * Holds the UI state for one cloud portfolio's holdings screen as read-only StateFlows: the
 * portfolio summary, the holding-list load state, the title and the column headers. The class is
 * abstract. Factory picks the TW or global subclass from the portfolio type, and subclasses supply
 * loading, sorting and observation teardown. A header tap goes through sortHoldingList(Int) and
 * then updateSortingMethod, which moves the header arrow and then calls the subclass's
 * sortHoldingList(). Clearing the ViewModel calls stopObserving before the base cleanup.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.model.toHoldingsSummary
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class CloudPortfolioListViewModel(
    val portfolioId: Int,
    initialSortingMethod: SortingMethod?
) : ViewModel() {

    var refreshCompleteCallback: (() -> Unit)? = null

    private val _portfolioInfo = MutableStateFlow<PortfolioInfoData?>(null)
    val portfolioInfo: StateFlow<PortfolioInfoData?> = _portfolioInfo.asStateFlow()

    /**
     * Starts as Loading until a subclass publishes a result; it is protected so subclasses can
     * write it.
     */
    protected val _holdingListState = MutableStateFlow<State<HoldingTableRowData>>(State.Loading)
    val holdingListState: StateFlow<State<HoldingTableRowData>> = _holdingListState.asStateFlow()

    protected val _portfolioTitleState = MutableStateFlow("")
    val portfolioTitleState: StateFlow<String> = _portfolioTitleState.asStateFlow()

    protected val _holdingTableColumnTitles = MutableStateFlow<List<HoldingTableColumnTitleData>>(emptyList())
    val holdingTableColumnTitles: StateFlow<List<HoldingTableColumnTitleData>> = _holdingTableColumnTitles.asStateFlow()

    /**
     * Written only through updateSortingMethod, so the header arrows and this value change
     * together.
     */
    var currentSortingMethod: SortingMethod? = initialSortingMethod
        private set

    protected abstract fun sortHoldingList()

    abstract fun stopObserving()

    abstract fun updatePortfolio()

    abstract fun updateViewMode()

    class Factory(
        val portfolioId: Int,
        val portfolioType: Portfolio.PortfolioType,
        val initialSortingMethod: SortingMethod?
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not consulted; the subclass chosen by portfolioType is cast to T
            // unchecked.
            return when (portfolioType) {
                Portfolio.PortfolioType.TW -> TwCloudPortfolioListViewModel(portfolioId, initialSortingMethod)
                Portfolio.PortfolioType.GLOBAL -> IntlCloudPortfolioListViewModel(portfolioId, initialSortingMethod)
            } as T
        }
    }

    protected fun updatePortfolioInfo(portfolio: Portfolio?) {
        // A null portfolio yields isTw false, and toHoldingsSummary is called on the nullable
        // receiver.
        val isTw = portfolio != null && portfolio.isTwType()
        _portfolioInfo.value = PortfolioInfoData(portfolio.toHoldingsSummary(), shouldShowLotFeatureTips(), isTw)
    }

    // Tips show only while no portfolio has a market value, at most once per configured number of days.
    private fun shouldShowLotFeatureTips(): Boolean {
        val portfolioList: Iterable<Portfolio> = PortfolioManager.portfolioList
        // all() is true for an empty list, so with no portfolios the check passes and the
        // dismissal timing decides.
        if (!portfolioList.all { it.marketValue == "-" }) {
            return false
        }
        val lastDismissLotFeatureTipTime = StockPreferenceManager.lastDismissLotFeatureTipTime
        val lotFeatureTip = StockConfigManager.lotFeatureTip
        // A missing config or frequency falls back to 30 days, which is 30 × 86,400,000 =
        // 2,592,000,000 ms passed to isAfter.
        val frequencyInDays = lotFeatureTip?.frequencyInDays?.toLong() ?: 30L
        // An empty stored dismissal time shows the tips without calling isAfter; a null result
        // from isAfter counts as false.
        return lastDismissLotFeatureTipTime.length == 0 ||
            isAfter(lastDismissLotFeatureTipTime, TimeUnit.DAYS.toMillis(frequencyInDays)) == true
    }

    override fun onCleared() {
        stopObserving()
        super.onCleared()
    }

    fun sortHoldingList(keyIndex: Int) {
        val sortingMethod: SortingMethod?
        val currentSortingMethod = this.currentSortingMethod
        // Tapping the same column cycles the sort. For example, three taps on column 2 with no
        // prior sort give SortingMethod(2, true), then isDescending false, then null.
        sortingMethod = if (currentSortingMethod != null && keyIndex == currentSortingMethod.keyIndex) {
            // Descending switches to ascending; ascending clears the sorting.
            if (currentSortingMethod.isDescending) currentSortingMethod.copy(isDescending = false) else null
        } else {
            SortingMethod(keyIndex, true)
        }
        updateSortingMethod(sortingMethod)
    }

    fun updateSortingMethod(sortingMethod: SortingMethod?) {
        val previousSortingMethod = this.currentSortingMethod
        // This is assigned before sortHoldingList() runs, so the subclass sorts by the new method.
        this.currentSortingMethod = sortingMethod
        // Each keyIndex must index an existing column title, because the list is accessed
        // directly.
        val list = _holdingTableColumnTitles.value.toMutableList()
        if (previousSortingMethod != null) {
            // This clears the old column's arrow. When the old and new columns match, the write
            // below overrides it.
            list[previousSortingMethod.keyIndex] = list[previousSortingMethod.keyIndex].copy(isDescending = null)
        }
        val sortingMethod2 = this.currentSortingMethod
        if (sortingMethod2 != null) {
            list[sortingMethod2.keyIndex] =
                list[sortingMethod2.keyIndex].copy(isDescending = sortingMethod2.isDescending)
        }
        // A fresh copy is published, so collectors receive the new header state.
        _holdingTableColumnTitles.value = list.toList()
        sortHoldingList()
    }

    fun toListItem(quoteBasic: QuoteBasic): QuoteListItem {
        return QuoteListItem.Quote(quoteBasic, true)
    }

    fun removeLotsFeatureTips() {
        val value = _portfolioInfo.value
        // The flag is recomputed rather than forced off. Nothing happens while no portfolio info
        // has been published.
        _portfolioInfo.value = value?.copy(showFeatureTips = shouldShowLotFeatureTips())
    }

    companion object {
        private val TAG = CloudPortfolioListViewModel::class.java.simpleName
    }
}
