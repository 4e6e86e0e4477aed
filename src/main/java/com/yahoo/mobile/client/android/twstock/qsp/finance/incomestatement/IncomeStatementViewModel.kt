/*
 * Loads a symbol's income statements for a chosen period, maps each row into chart and table data,
 * and publishes the pair through dataResult as a Result. updateData records the requested period
 * first, and every write to dataResult checks that the period is still currentPeriod, so a slow
 * response for an earlier choice cannot overwrite a later one. Built data is cached per period and
 * reused. Failures are not cached, so they are fetched again. The segment index is a separate
 * StateFlow with no link to currentPeriod.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.IncomeStatements
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement.IncomeStatementFragment.Period
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class IncomeStatementViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: IncomeStatementRepository = IncomeStatementRepository()
) : ViewModel() {

    companion object {
        private val TAG = IncomeStatementViewModel::class.java.simpleName
    }

    /**
     * Starts at 0, and selectSegmentControlItem stores any index without a range check.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex: StateFlow<Int> = _selectedSegmentControlIndex.asStateFlow()

    /**
     * Has one segment per Period entry in declaration order, so a segment index equals that
     * Period's ordinal.
     */
    val segmentControlItem: List<StockSegmentItem> = Period.entries.map { StockSegmentItem(it.titleRes) }

    /**
     * Holds only data that was built successfully, so a period whose load failed is fetched again
     * on its next request.
     */
    private val cachedData = mutableMapOf<Period, IncomeStatementData>()
    private var currentPeriod: Period = Period.Quarter

    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    private val _dataResult = MutableLiveData<Result<IncomeStatementData>>()
    val dataResult: LiveData<Result<IncomeStatementData>> = _dataResult

    fun updateData(period: Period) {
        currentPeriod = period
        // Any exception thrown in the coroutine is logged, including the IllegalArgumentException
        // from requireNotNull. It is reported as a failure only while this period is still
        // current.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, e ->
            if (period == currentPeriod) {
                _dataResult.value = Result.failure(e)
            }
            Log.e(TAG, e)
        }

        viewModelScope.launch(coroutineExceptionHandler) {
            val cachedResult = cachedData[period]
            if (cachedResult != null) {
                if (period == currentPeriod) {
                    _dataResult.value = Result.success(cachedResult)
                }
                return@launch
            }

            // Falls back to mapping systexId through TickerListManager. If neither gives an id,
            // the coroutine ends without emitting, and dataResult keeps its previous value.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch

            val incomeStatementsResult = repository.getIncomeStatements(yahooId, period)

            val resultData = IncomeStatementData(
                toIncomeStatementChartData(incomeStatementsResult),
                toIncomeStatementTableData(incomeStatementsResult)
            )
            cachedData[period] = resultData
            if (period == currentPeriod) {
                _dataResult.value = Result.success(resultData)
            }
        }
    }

    private fun toIncomeStatementChartData(incomeStatements: IncomeStatements) =
        requireNotNull(incomeStatements.incomeStatements).map {
            IncomeStatementChartData(
                it.date,
                it.revenue?.toDoubleOrNull(),
                it.grossProfit?.toDoubleOrNull(),
                it.operatingExpenses?.toDoubleOrNull(),
                it.operatingProfit?.toDoubleOrNull(),
                it.netIncome?.toDoubleOrNull()
            )
        }

    private fun toIncomeStatementTableData(incomeStatements: IncomeStatements) =
        requireNotNull(incomeStatements.incomeStatements).map {
            IncomeStatementTableData(
                it.date,
                it.revenue?.toDoubleOrNull(),
                it.grossProfit?.toDoubleOrNull(),
                it.operatingExpenses?.toDoubleOrNull(),
                it.operatingProfit?.toDoubleOrNull(),
                it.netIncome?.toDoubleOrNull()
            )
        }

    /**
     * Ignores modelClass and always builds an IncomeStatementViewModel with the default
     * repository.
     */
    class Factory(
        private val ysSymbol: YSSymbol
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            IncomeStatementViewModel(ysSymbol) as T
    }
}
