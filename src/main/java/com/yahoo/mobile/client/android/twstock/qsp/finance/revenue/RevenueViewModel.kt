/*
 * Loads a symbol's revenue history for one period, turns it into chart and table rows, and
 * publishes the outcome as a Result through LiveData. updateData records the requested period as
 * current. It then either replays a cached RevenueData or fetches from the repository and caches
 * the result. Only a result whose period is still current is posted. The selected segment index is
 * kept apart and is not read by the loading code.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Revenues
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RevenueViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: RevenueRepository = RevenueRepository()
) : ViewModel() {

    class Factory(
        private val ysSymbol: YSSymbol
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a RevenueViewModel with the default repository, so
         * it fits only where that type is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return RevenueViewModel(ysSymbol) as T
        }
    }

    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex: StateFlow<Int> = _selectedSegmentControlIndex.asStateFlow()
    /**
     * One segment per Period entry in declaration order, so a segment index matches the ordinal in
     * Period.entries.
     */
    val segmentControlItem = RevenueFragment.Period.entries.map {
        StockSegmentItem(it.titleRes)
    }

    /**
     * No bounds check is made, so the caller must pass an index within segmentControlItem.
     */
    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    /**
     * Entries live for the life of the ViewModel; nothing here evicts or refreshes them.
     */
    private val cachedData = mutableMapOf<RevenueFragment.Period, RevenueData>()
    private var currentPeriod = RevenueFragment.Period.Month

    private val _dataResult: MutableLiveData<Result<RevenueData>> = MutableLiveData()
    val dataResult: LiveData<Result<RevenueData>> = _dataResult
    fun updateData(period: RevenueFragment.Period) {
        // Set before launching so that an earlier request still running can tell it is stale. For
        // example, updateData(Month) followed by updateData(Year) before Month returns caches the
        // Month data but does not post it.
        currentPeriod = period
        // Any thrown error, including requireNotNull on missing revenues, is logged, and posted as
        // a failure while its period is still selected.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            if (period == currentPeriod) {
                _dataResult.value = Result.failure(e)
            }
            Log.e(TAG, e)
        }) {
            // Serve from cache when this period was already loaded
            cachedData[period]?.let { cache ->
                if (period == currentPeriod) {
                    _dataResult.value = Result.success(cache)
                }
                return@launch
            }
            // Fall back to resolving the Yahoo id from the Systex id
            val yahooId = ysSymbol.yahooId
                ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }
                ?: return@launch
            // If neither id resolved, the coroutine has already returned without posting, so
            // dataResult keeps its previous value.
            val revenue = repository.getRevenues(yahooId, period)
            val data = RevenueData(
                chartData = revenue.toRevenueChartData(period),
                tableData = revenue.toRevenueTableData()
            )
            // Stored even when the period is no longer current, so switching back later is served
            // without a request.
            cachedData[period] = data

            if (period == currentPeriod) {
                _dataResult.value = Result.success(data)
            }
        }
    }

    private fun Revenues.toRevenueChartData(period: RevenueFragment.Period): List<RevenueChartData> {
        // The chart keeps at most the first 5 entries for Year and 12 for other periods, so a list
        // of 3 entries gives 3 points. The table below keeps every entry.
        return requireNotNull(revenues).take(if (period == RevenueFragment.Period.Year) 5 else 12).map {
            // A missing date becomes an empty string and a null or unparsable number becomes null,
            // so one bad field does not fail the whole row.
            RevenueChartData(
                it.date ?: "",
                it.revenue?.toDoubleOrNull(),
                it.lastYear?.revenue?.toDoubleOrNull(),
                it.revenueMoM?.toDoubleOrNull(),
                it.revenueQoQ?.toDoubleOrNull(),
                it.revenueYoY?.toDoubleOrNull(),
            )
        }
    }

    private fun Revenues.toRevenueTableData(): List<RevenueTableData> {
        return requireNotNull(revenues).map {
            RevenueTableData(
                it.date ?: "",
                it.revenue?.toDoubleOrNull(),
                it.revenueAcc?.toDoubleOrNull(),
                it.lastYear?.revenue?.toDoubleOrNull(),
                it.lastYear?.revenueAcc?.toDoubleOrNull(),
                it.revenueMoM?.toDoubleOrNull(),
                it.revenueQoQ?.toDoubleOrNull(),
                it.revenueYoY?.toDoubleOrNull(),
                it.revenueYoYAcc?.toDoubleOrNull(),
            )
        }
    }

    companion object {
        private val TAG = RevenueViewModel::class.java.simpleName
    }

}
