/*
 * Loads the EPS figures for one symbol, split by period, and publishes them as chart and table
 * data through LiveData. updateData records the requested period as current. It returns a cached
 * EpsData if one exists; otherwise it resolves a Yahoo id, fetches through the repository, maps
 * the response, caches it and posts it. A result whose period is no longer current is cached but
 * not posted, so a slow response cannot replace a newer selection. The segment index flow changes
 * only through selectSegmentControlItem and is not tied to updateData here.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Revenues
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EpsViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: EpsRepository = EpsRepository()
) : ViewModel() {

    companion object {
        private val TAG = EpsViewModel::class.java.simpleName
    }

    /**
     * Starts at 0, the position of the first Period entry in segmentControlItem.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex: StateFlow<Int> = _selectedSegmentControlIndex.asStateFlow()

    /**
     * One segment per Period, in enum declaration order, so segment positions line up with
     * Period.entries.
     */
    val segmentControlItem =
        EpsFragment.Period.entries.map { period ->
            StockSegmentItem(period.titleRes)
        }

    // 快取資料
    private val cachedData = mutableMapOf<EpsFragment.Period, EpsData>()

    /**
     * Holds the last period passed to updateData. Each finishing request checks against it before
     * posting.
     */
    private var currentPeriod = EpsFragment.Period.Quarter

    private val _dataResult = MutableLiveData<Result<EpsData>>()
    val dataResult: LiveData<Result<EpsData>> = _dataResult

    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    /**
     * Throws when revenues is null, which ends up in updateData's handler. A string that is not a
     * number becomes null instead of failing.
     */
    private fun Revenues.toEpsChartData() = requireNotNull(revenues).map {
        EpsChartData(
            date = it.date,
            eps = it.eps?.toDoubleOrNull(),
            epsQoQ = it.epsQoQ?.toDoubleOrNull(),
            epsYoY = it.epsYoY?.toDoubleOrNull(),
            epsAcc4Q = it.epsAcc4Q?.toDoubleOrNull()
        )
    }

    /**
     * Dates become "yyyy" for Year and "yyyy" plus the quarter label for other periods; a missing
     * date shows data_empty. QuarterSum4 puts epsAcc4Q in the eps column, Year and QuarterSum
     * leave QoQ null, and Year leaves avgPrice null.
     */
    private fun Revenues.toEpsTableData(period: EpsFragment.Period) = requireNotNull(revenues).map {
        EpsTableData(
            date = it.date?.let { date ->
                if (period == EpsFragment.Period.Year) {
                    date.getFormattedTimeFromUtcString(format = "yyyy")
                } else {
                    "${date.getFormattedTimeFromUtcString(format = "yyyy")} ${date.getQuarterFromUtcString()}"
                }
            } ?: string(R.string.data_empty),
            eps = if (period == EpsFragment.Period.QuarterSum4) {
                it.epsAcc4Q?.toDoubleOrNull()
            } else {
                it.eps?.toDoubleOrNull()
            },
            epsQoQ = if (period == EpsFragment.Period.Year || period == EpsFragment.Period.QuarterSum)
                null
            else
                it.epsQoQ?.toDoubleOrNull(),
            epsYoY = it.epsYoY?.toDoubleOrNull(),
            avgPrice = if (period == EpsFragment.Period.Year)
                null
            else
                it.priceAssessment?.avgPrice?.toDoubleOrNull(),
            period = period
        )
    }

    fun updateData(period: EpsFragment.Period) {
        // Set before launching, so any earlier request for another period now fails the
        // currentPeriod check and does not post.
        currentPeriod = period

        // Network errors and the requireNotNull failures in the mappers end up here as a failure
        // result while their period is still selected.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            if (period == currentPeriod) {
                _dataResult.value = Result.failure(throwable)
            }
            // Logged even when the failure is not posted because its period is no longer selected.
            Log.e(TAG, throwable)
        }
        viewModelScope.launch(exceptionHandler) {
            // A cached entry skips the network entirely. Nothing here removes entries, so they
            // last as long as the ViewModel.
            cachedData[period]?.let {
                if (period == currentPeriod) {
                    _dataResult.value = Result.success(it)
                }
                return@launch
            }

            // Uses yahooId first and falls back to a lookup by systexId. If neither gives an id,
            // the coroutine ends without posting, and dataResult keeps its previous value.
            val ysId = ysSymbol.yahooId
                ?: TickerListManager.getYahooId(ysSymbol.systexId ?: return@launch)
                ?: return@launch

            val revenues = repository.getRevenues(ysId, period)

            val epsData = EpsData(
                chartData = revenues.toEpsChartData(),
                tableData = revenues.toEpsTableData(period)
            )
            // Cached even when another period is now selected, so switching back to this one is
            // answered from cache.
            cachedData[period] = epsData
            if (period == currentPeriod) {
                _dataResult.value = Result.success(epsData)
            }
        }
    }

    /**
     * Passes only ysSymbol, so the default EpsRepository is used. modelClass is not consulted.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EpsViewModel(ysSymbol) as T
        }
    }
}
