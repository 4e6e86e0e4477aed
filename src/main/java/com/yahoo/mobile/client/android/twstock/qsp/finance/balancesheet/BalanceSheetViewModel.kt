/*
 * Loads one stock's balance-sheet history through BalanceSheetRepository and turns it into chart
 * and table models for four views: summary, total assets, liabilities and equity. updateData
 * resolves the symbol's Yahoo id, fetches once, runs all eight converters over the same
 * BalanceSheets and posts the bundle to dataResult. It caches the bundle so later calls reuse it.
 * Chart converters pass on the raw parsed numbers with the original date, while table converters
 * divide each value by 1000 and build a year-plus-quarter label. Segment selection is kept
 * separately as a StateFlow that the screen reads and writes.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.BalanceSheets
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString

import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * One instance serves one ysSymbol; Factory builds it with the default repository.
 */
class BalanceSheetViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: BalanceSheetRepository = BalanceSheetRepository(),
) : ViewModel() {
    companion object {
        private val TAG = BalanceSheetViewModel::class.java.simpleName
    }
    /**
     * Set only after a fetch and a full conversion succeed; failures leave it null, so the next
     * updateData fetches again.
     */
    private var cachedData: BalanceSheetData? = null
    /**
     * Starts at 0, the first BalanceSheetFragment.Type entry, matching the order of
     * segmentControlItem.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)

    /**
     * One segment per BalanceSheetFragment.Type entry in declaration order, so a segment index
     * equals that entry's ordinal.
     */
    val segmentControlItem = BalanceSheetFragment.Type.entries
        .map { type ->
            StockSegmentItem(
                type.titleRes,
                type.widthWeight
            )
        }
    /**
     * Read-only view; selectSegmentControlItem is the only writer.
     */
    val selectedSegmentControlIndex = _selectedSegmentControlIndex.asStateFlow()

    /**
     * Chart converters keep the raw parsed values and the unformatted date. requireNotNull makes a
     * null balanceSheets list throw IllegalArgumentException, which inside updateData ends as a
     * failure result. A field that is null or not numeric becomes a null entry (for example
     * "12.5x" gives null) instead of dropping the period, so each series stays aligned with the
     * dates.
     */
    private fun toBalanceSheetEquityChartData(data: BalanceSheets): List<BalanceSheetChartData.EquityData> {
        return requireNotNull(data.balanceSheets).map {
            BalanceSheetChartData.EquityData(
                it.date,
                it.shareCapital?.toDoubleOrNull(),
                it.equity?.toDoubleOrNull(),
            )
        }
    }

    /**
     * Table converters build one list per column, each indexed like balanceSheets, with values
     * divided by 1000: a shareCapital of "2500000" becomes 2500.0.
     */
    private fun toBalanceSheetEquityTableData(data:BalanceSheets):
            BalanceSheetTableData.EquityData {
        return BalanceSheetTableData.EquityData(
            date = requireNotNull(data.balanceSheets).map {
                // The label is the year text followed by the quarter text from the same UTC
                // string; a missing date gives an empty label, so the column keeps its position.
                it.date?.let { getFormattedTimeFromUtcString(it, "yyyy")+getQuarterFromUtcString(it) } ?: ""
            },
            shareCapital = data.balanceSheets.map {
                it.shareCapital?.toDoubleOrNull()?.div(1000)
            },
            equity = data.balanceSheets.map {
                it.equity?.toDoubleOrNull()?.div(1000)
            }
        )
    }

    /**
     * Same pattern as the equity chart; currentLiabilities and otherLiabilities appear only in the
     * table data.
     */
    private fun toBalanceSheetLiabilitiesChartData(data: BalanceSheets): List<BalanceSheetChartData.LiabilitiesData> {
        return requireNotNull(data.balanceSheets).map {
            BalanceSheetChartData.LiabilitiesData(
                it.date,
                it.shortTermDebt?.toDoubleOrNull(),
                it.shortTermBillsPayable?.toDoubleOrNull(),
                it.accountsPayable?.toDoubleOrNull(),
                it.currentPortionOfLongTermLiabilities?.toDoubleOrNull(),
                it.longTermLiabilities?.toDoubleOrNull(),
                it.totalLiabilities?.toDoubleOrNull(),
            )
        }
    }

    /**
     * Nine columns share the date list's order, and each value is divided by 1000 like the other
     * tables.
     */
    private fun toBalanceSheetLiabilitiesTableData(data: BalanceSheets): BalanceSheetTableData.LiabilitiesData {
        return BalanceSheetTableData.LiabilitiesData(
            date = requireNotNull(data.balanceSheets).map {
                it.date?.let { getFormattedTimeFromUtcString(it, "yyyy") + getQuarterFromUtcString(it) } ?: ""
            },
            shortTermDebt = data.balanceSheets.map {
                it.shortTermDebt?.toDoubleOrNull()?.div(1000)
            },
            shortTermBillsPayable = data.balanceSheets.map {
                it.shortTermBillsPayable?.toDoubleOrNull()?.div(1000)
            },
            accountsPayable = data.balanceSheets.map {
                it.accountsPayable?.toDoubleOrNull()?.div(1000)
            },
            currentPortionOfLongTermLiabilities = data.balanceSheets.map {
                it.currentPortionOfLongTermLiabilities?.toDoubleOrNull()?.div(1000)
            },
            currentLiabilities = data.balanceSheets.map {
                it.currentLiabilities?.toDoubleOrNull()?.div(1000)
            },
            longTermLiabilities = data.balanceSheets.map {
                it.longTermLiabilities?.toDoubleOrNull()?.div(1000)
            },
            otherLiabilities = data.balanceSheets.map {
                it.otherLiabilities?.toDoubleOrNull()?.div(1000)
            },
            totalLiabilities = data.balanceSheets.map {
                it.totalLiabilities?.toDoubleOrNull()?.div(1000)
            },
        )
    }

    /**
     * Carries both sides of the sheet per period: current and total liabilities, current and total
     * assets, and equity.
     */
    private fun toBalanceSheetSummaryChartData(data: BalanceSheets): List<BalanceSheetChartData.SummaryData> {
        return requireNotNull(data.balanceSheets).map {
            BalanceSheetChartData.SummaryData(
                it.date,
                it.currentLiabilities?.toDoubleOrNull(),
                it.currentAssets?.toDoubleOrNull(),
                it.equity?.toDoubleOrNull(),
                it.totalLiabilities?.toDoubleOrNull(),
                it.totalAssets?.toDoubleOrNull(),
            )
        }
    }

    /**
     * Same five measures as the summary chart, scaled by 1000 and with text date labels.
     */
    private fun toBalanceSheetSummaryTableData(data: BalanceSheets): BalanceSheetTableData.SummaryData {
        return BalanceSheetTableData.SummaryData(
            date = requireNotNull(data.balanceSheets).map {
                it.date?.let { getFormattedTimeFromUtcString(it, "yyyy") + getQuarterFromUtcString(it) } ?: ""
            },
            totalAssets = data.balanceSheets.map {
                it.totalAssets?.toDoubleOrNull()?.div(1000)
            },
            totalLiabilities = data.balanceSheets.map {
                it.totalLiabilities?.toDoubleOrNull()?.div(1000)
            },
            equity = data.balanceSheets.map {
                it.equity?.toDoubleOrNull()?.div(1000)
            },
            currentAssets = data.balanceSheets.map {
                it.currentAssets?.toDoubleOrNull()?.div(1000)
            },
            currentLiabilities = data.balanceSheets.map {
                it.currentLiabilities?.toDoubleOrNull()?.div(1000)
            },
        )
    }

    /**
     * Keeps only the asset subtotals; the finer current-asset breakdown exists only in the table
     * data.
     */
    private fun toBalanceSheetTotalAssetsChartData(data: BalanceSheets): List<BalanceSheetChartData.TotalAssetsData> {
        return requireNotNull(data.balanceSheets).map {
            BalanceSheetChartData.TotalAssetsData(
                it.date,
                it.currentAssets?.toDoubleOrNull(),
                it.longTermInvestment?.toDoubleOrNull(),
                it.propertyPlantEquipment?.toDoubleOrNull(),
                it.totalAssets?.toDoubleOrNull(),
            )
        }
    }

    /**
     * Ten columns, from individual current assets up to totalAssets, each scaled by 1000.
     */
    private fun toBalanceSheetTotalAssetsTableData(data: BalanceSheets): BalanceSheetTableData.TotalAssetsData {
        return BalanceSheetTableData.TotalAssetsData(
            date = requireNotNull(data.balanceSheets).map {
                it.date?.let { getFormattedTimeFromUtcString(it, "yyyy") + getQuarterFromUtcString(it) } ?: ""
            },
            cashAndEquivalents = data.balanceSheets.map {
                it.cashAndEquivalents?.toDoubleOrNull()?.div(1000)
            },
            shortTermInvestments = data.balanceSheets.map {
                it.shortTermInvestments?.toDoubleOrNull()?.div(1000)
            },
            accountsReceivable = data.balanceSheets.map {
                it.accountsReceivable?.toDoubleOrNull()?.div(1000)
            },
            inventory = data.balanceSheets.map {
                it.inventory?.toDoubleOrNull()?.div(1000)
            },
            otherCurrentAssets = data.balanceSheets.map {
                it.otherCurrentAssets?.toDoubleOrNull()?.div(1000)
            },
            currentAssets = data.balanceSheets.map {
                it.currentAssets?.toDoubleOrNull()?.div(1000)
            },
            longTermInvestment = data.balanceSheets.map {
                it.longTermInvestment?.toDoubleOrNull()?.div(1000)
            },
            fixedAssets = data.balanceSheets.map {
                // The fixedAssets column is filled from propertyPlantEquipment, the same field the
                // chart data uses.
                it.propertyPlantEquipment?.toDoubleOrNull()?.div(1000)
            },
            otherAssets = data.balanceSheets.map {
                it.otherAssets?.toDoubleOrNull()?.div(1000)
            },
            totalAssets = data.balanceSheets.map {
                it.totalAssets?.toDoubleOrNull()?.div(1000)
            }
        )
    }


    /**
     * Stores the index as given, with no range check; setting the same index again emits nothing,
     * since StateFlow only emits on a changed value.
     */
    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    /**
     * Carries Result.success with the bundle, or Result.failure with the exception caught by
     * updateData's handler.
     */
    val dataResult: LiveData<Result<BalanceSheetData>>
        get() = _dataResult
    private val _dataResult = MutableLiveData<Result<BalanceSheetData>>()

    /**
     * Can be called each time the screen needs data: after the first success it re-posts the
     * cached bundle without fetching.
     */
    fun updateData() {
        // Any exception thrown in the block, from the fetch or from requireNotNull in a converter,
        // reaches this handler, which posts the failure and logs it; cachedData stays unchanged.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            _dataResult.value = Result.failure(throwable)
            Log.e(TAG, throwable)
        }) {
            //資料已存在，直接回傳
            if (cachedData != null) {
                _dataResult.value = Result.success(cachedData!!)
                return@launch
            }
            // Prefers yahooId, otherwise maps systexId through TickerListManager. If neither gives
            // an id, the coroutine returns without posting anything, so dataResult keeps whatever
            // value it had.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it) }
                ?: return@launch

            val data = repository.getBalanceSheet(symbol = yahooId)
            // All eight converters read the same BalanceSheets, so the entries of every chart and
            // table line up by index.
            val balanceSheetData = BalanceSheetData(
                summaryChartData = toBalanceSheetSummaryChartData(data),
                totalAssetsChartData =  toBalanceSheetTotalAssetsChartData(data),
                liabilitiesChartData =  toBalanceSheetLiabilitiesChartData(data),
                equityChartData =  toBalanceSheetEquityChartData(data),
                summaryTableData = toBalanceSheetSummaryTableData(data),
                totalAssetsTableData = toBalanceSheetTotalAssetsTableData(data),
                liabilitiesTableData = toBalanceSheetLiabilitiesTableData(data),
                equityTableData = toBalanceSheetEquityTableData(data)
            )
            // The cache is written only here, after every converter has succeeded.
            cachedData = balanceSheetData
            _dataResult.value = Result.success(balanceSheetData)
        }
    }
    /**
     * Ignores modelClass and always builds a BalanceSheetViewModel for ysSymbol with the default
     * repository; the cast is unchecked, so it should only be requested for this class.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BalanceSheetViewModel(
                ysSymbol = ysSymbol
            )  as T
        }
    }
}
