/*
 * Loads one symbol's cash flow statements per period, converts them into chart rows and a table,
 * and publishes them through dataResult. updateData records the requested period, reuses a cached
 * copy when there is one, and otherwise resolves a Yahoo id and fetches from the repository.
 * Results and failures are published only while their period is still the latest one requested.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.CashFlowStatements
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CashFlowStatementViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: CashFlowStatementRepository = CashFlowStatementRepository(),
) : ViewModel() {
    /**
     * Selecting a segment does not load data, so callers pair this with updateData.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex = _selectedSegmentControlIndex.asStateFlow()
    val segmentControlItem = CashFlowStatementFragment.Period.entries.map { StockSegmentItem(titleRes = it.titleRes) }

    /**
     * Only successful results are stored, keyed by period, so a failed period is fetched again
     * next time.
     */
    private val cachedData = mutableMapOf<CashFlowStatementFragment.Period, CashFlowStatementData>()

    /**
     * Set before launching, so each pending coroutine can tell whether a newer request has
     * superseded it.
     */
    private var currentPeriod = CashFlowStatementFragment.Period.Quarter

    private val _dataResult = MutableLiveData<Result<CashFlowStatementData>>()
    val dataResult: LiveData<Result<CashFlowStatementData>>
        get() = _dataResult

    /**
     * Chart values stay unscaled, and text that does not parse becomes null. requireNotNull throws
     * when the list is missing, and the launch handler reports that as a failure.
     */
    private fun toCashFlowStatementChartData(result: CashFlowStatements): List<CashFlowStatementChartData> {
        return requireNotNull(result.cashFlowStatements).map {
            CashFlowStatementChartData(
                date = it.date,
                operatingCashFlow = it.operatingCashFlow?.toDoubleOrNull(),
                investingCashFlow = it.investingCashFlow?.toDoubleOrNull(),
                financingCashFlow = it.financingCashFlow?.toDoubleOrNull(),
                freeCashFlow = it.freeCashFlow?.toDoubleOrNull(),
                netCashFlow = it.netCashFlow?.toDoubleOrNull()
            )
        }
    }

    private fun toCashFlowStatementTableData(
        result: CashFlowStatements,
        period: CashFlowStatementFragment.Period,
    ): CashFlowStatementTableData {
        return CashFlowStatementTableData(
            date = requireNotNull(result.cashFlowStatements).map {
                // A null date becomes an empty string through orEmpty, so the date list stays as
                // long as the value lists.
                it.date?.run {
                    when (period) {
                        CashFlowStatementFragment.Period.Quarter,
                        CashFlowStatementFragment.Period.QuarterSum -> {
                            // Quarterly views append the quarter text to the year, so columns from
                            // the same year stay distinct.
                            getFormattedTimeFromUtcString(format = "yyyy") + getQuarterFromUtcString(this)
                        }
                        CashFlowStatementFragment.Period.Year -> {
                            getFormattedTimeFromUtcString(format = "yyyy")
                        }
                    }
                }.orEmpty()
            },
            operatingCashFlow = result.cashFlowStatements.map {
                // Table values are divided by 1000, unlike the chart values; for example "2500000"
                // becomes 2500.0.
                it.operatingCashFlow?.toDoubleOrNull()?.div(1000)
            },
            investingCashFlow = result.cashFlowStatements.map {
                it.investingCashFlow?.toDoubleOrNull()?.div(1000)
            },
            financingCashFlow = result.cashFlowStatements.map {
                it.financingCashFlow?.toDoubleOrNull()?.div(1000)
            },
            freeCashFlow = result.cashFlowStatements.map {
                it.freeCashFlow?.toDoubleOrNull()?.div(1000)
            },
            netCashFlow = result.cashFlowStatements.map {
                it.netCashFlow?.toDoubleOrNull()?.div(1000)
            }
        )
    }

    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    fun updateData(period: CashFlowStatementFragment.Period) {
        currentPeriod = period

        // Exceptions from the fetch or the mapping land here. Each one is logged, but it is
        // published only if period is still current.
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                if (period == currentPeriod) {
                    _dataResult.value = Result.failure(throwable)
                }
                Log.e(TAG, throwable)
            }
        ) {
            // Switching back to a period loaded earlier re-publishes the cached data without
            // fetching.
            if (cachedData[period] != null) {
                if (period == currentPeriod) {
                    _dataResult.value = Result.success(cachedData[period]!!)
                }
                return@launch
            }

            // Falls back from the Yahoo id to a lookup by systex id. If neither yields an id, the
            // coroutine ends and nothing is published.
            val yahooId = ysSymbol.yahooId
                ?: ysSymbol.systexId?.let {
                    TickerListManager.getYahooId(it)
                }
                ?: return@launch

            // A throw here reaches the handler, which publishes a failure only if the period is
            // still selected. Nothing is cached, so the next call retries.
            val result = repository.getCashFlowStatements(yahooId, period)

            val data = CashFlowStatementData(
                chartData = toCashFlowStatementChartData(result),
                tableData = toCashFlowStatementTableData(result, period)
            )
            // Data is cached even when superseded. For example, if Quarter is requested and then
            // Year before Quarter returns, Quarter's data is stored but only Year's is published.
            cachedData[period] = data

            // Only publish if the user has not switched to another period meanwhile
            if (period == currentPeriod) {
                _dataResult.value = Result.success(data)
            }
        }
    }

    /**
     * Always returns a CashFlowStatementViewModel with the default repository, whatever modelClass
     * is requested.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CashFlowStatementViewModel(ysSymbol) as T
        }
    }

    companion object {
        private val TAG = CashFlowStatementViewModel::class.java.simpleName
    }
}
