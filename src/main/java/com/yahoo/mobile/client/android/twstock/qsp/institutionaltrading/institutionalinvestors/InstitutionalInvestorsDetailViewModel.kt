package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Loads institutional trading data for one symbol into LiveData. The symbol name loads on
 * creation. Trade data loads only when updateData is called.
 */
class InstitutionalInvestorsDetailViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: InstitutionalInvestorsDetailRepository =
        InstitutionalInvestorsDetailRepository()
) : ViewModel() {

    private val _symbolName = MutableLiveData<String>()
    val symbolName: LiveData<String> = _symbolName

    private val _chartDataResult = MutableLiveData<Result<InstitutionalInvestorsDetailChartData>>()
    val chartDataResult: LiveData<Result<InstitutionalInvestorsDetailChartData>> =
        _chartDataResult

    private val _accumulationDataResult =
        MutableLiveData<Result<InstitutionalInvestorsDetailAccumulationData>>()
    val accumulationDataResult: LiveData<Result<InstitutionalInvestorsDetailAccumulationData>> =
        _accumulationDataResult

    private val _dailyDataResult = MutableLiveData<Result<InstitutionalInvestorsDetailDailyData>>()
    val dailyDataResult: LiveData<Result<InstitutionalInvestorsDetailDailyData>> = _dailyDataResult

    init {
        // Failures are only logged. symbolName then stays unset, while a missing ticker posts an
        // empty string instead.
        viewModelScope.launch(CoroutineExceptionHandler { _, t ->
            Log.e(TAG, t)
        }) {
            val ticker = TickerListManager.tryCacheTickerEntity(ysSymbol)
            _symbolName.value = ticker?.name.orEmpty()
        }
    }

    private fun updateAccumulationData() {
        // Any exception, including one from a string lookup, becomes a failure result for the
        // accumulation tables.
        viewModelScope.launch(CoroutineExceptionHandler { _, t ->
            Log.e(TAG, t)
            _accumulationDataResult.value = Result.failure(t)
        }) {
            // Prefers the symbol's own yahooId and falls back to looking it up from systexId. If
            // neither gives an id, the coroutine ends without posting anything, so observers get
            // neither success nor failure.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch

            val accumulationData = repository.getAccumulationTrades(yahooId)
            val monthTrade = accumulationData.monthTrade
            val halfYearTrade = accumulationData.halfYearTrade
            val yearTrade = accumulationData.yearTrade

            // Every table has three rows in a fixed order: month, half year, year. If a period is
            // missing from the response, its row stays with null volumes rather than being
            // dropped.
            val investorsBuySellDataList = listOf(
                InvestorsBuySellData(
                    dateText = R.string.institutional_investors_detail_period_month.string(),
                    foreignVolK = monthTrade?.foreignTotalVolK,
                    investmentTrustVolK = monthTrade?.investmentTrustTotalVolK,
                    dealerVolK = monthTrade?.dealerTotalVolK,
                    totalVolK = monthTrade?.investorsTotalSumVolK
                ),
                InvestorsBuySellData(
                    dateText = R.string.institutional_investors_detail_period_half_year.string(),
                    foreignVolK = halfYearTrade?.foreignTotalVolK,
                    investmentTrustVolK = halfYearTrade?.investmentTrustTotalVolK,
                    dealerVolK = halfYearTrade?.dealerTotalVolK,
                    totalVolK = halfYearTrade?.investorsTotalSumVolK
                ),
                InvestorsBuySellData(
                    dateText = R.string.institutional_investors_detail_period_year.string(),
                    foreignVolK = yearTrade?.foreignTotalVolK,
                    investmentTrustVolK = yearTrade?.investmentTrustTotalVolK,
                    dealerVolK = yearTrade?.dealerTotalVolK,
                    totalVolK = yearTrade?.investorsTotalSumVolK
                )
            )

            val foreignInvestorsDataList = listOf(
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_month.string(),
                    buyVolK = monthTrade?.foreignBuyVolK,
                    sellVolK = monthTrade?.foreignSellVolK,
                    subtotalVolK = monthTrade?.foreignTotalVolK
                ),
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_half_year.string(),
                    buyVolK = halfYearTrade?.foreignBuyVolK,
                    sellVolK = halfYearTrade?.foreignSellVolK,
                    subtotalVolK = halfYearTrade?.foreignTotalVolK
                ),
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_year.string(),
                    buyVolK = yearTrade?.foreignBuyVolK,
                    sellVolK = yearTrade?.foreignSellVolK,
                    subtotalVolK = yearTrade?.foreignTotalVolK
                )
            )

            val trustInvestorsDataList = listOf(
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_month.string(),
                    buyVolK = monthTrade?.investmentTrustBuyVolK,
                    sellVolK = monthTrade?.investmentTrustSellVolK,
                    subtotalVolK = monthTrade?.investmentTrustTotalVolK
                ),
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_half_year.string(),
                    buyVolK = halfYearTrade?.investmentTrustBuyVolK,
                    sellVolK = halfYearTrade?.investmentTrustSellVolK,
                    subtotalVolK = halfYearTrade?.investmentTrustTotalVolK
                ),
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_year.string(),
                    buyVolK = yearTrade?.investmentTrustBuyVolK,
                    sellVolK = yearTrade?.investmentTrustSellVolK,
                    subtotalVolK = yearTrade?.investmentTrustTotalVolK
                )
            )

            val dealerInvestorsDataList = listOf(
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_month.string(),
                    buyVolK = monthTrade?.dealerBuyVolK,
                    sellVolK = monthTrade?.dealerSellVolK,
                    subtotalVolK = monthTrade?.dealerTotalVolK
                ),
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_half_year.string(),
                    buyVolK = halfYearTrade?.dealerBuyVolK,
                    sellVolK = halfYearTrade?.dealerSellVolK,
                    subtotalVolK = halfYearTrade?.dealerTotalVolK
                ),
                BuySellData(
                    dateText = R.string.institutional_investors_detail_period_year.string(),
                    buyVolK = yearTrade?.dealerBuyVolK,
                    sellVolK = yearTrade?.dealerSellVolK,
                    subtotalVolK = yearTrade?.dealerTotalVolK
                )
            )

            _accumulationDataResult.value = Result.success(
                InstitutionalInvestorsDetailAccumulationData(
                    investorsBuySellDataList = investorsBuySellDataList,
                    foreignInvestorsDataList = foreignInvestorsDataList,
                    trustInvestorsDataList = trustInvestorsDataList,
                    dealerInvestorsDataList = dealerInvestorsDataList
                )
            )
        }
    }

    private fun updateDailyData() {
        // One handler covers the whole load, so any exception fails the chart and the daily tables
        // together, even if only one of them would have failed.
        viewModelScope.launch(CoroutineExceptionHandler { _, t ->
            Log.e(TAG, t)
            _chartDataResult.value = Result.failure(t)
            _dailyDataResult.value = Result.failure(t)
        }) {
            // Same id lookup as in updateAccumulationData. With no id, chartDataResult and
            // dailyDataResult keep their previous values, or stay unset.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch

            val tradesWithQuoteStats = repository.getTradesWithQuoteStats(yahooId)

            // The chart shows only the first CHART_PERIOD (20) trades in repository order. The
            // daily tables below use every trade, so a 30-day response gives 20 chart points and
            // 30 table rows.
            val chartDataList = tradesWithQuoteStats
                .take(CHART_PERIOD)
                .map { trade ->
                    ChartData(
                        rawDate = trade.date,
                        closePrice = trade.quoteStats?.closePrice,
                        changePercent = trade.quoteStats?.changePercent,
                        foreignVolK = trade.foreignTotalVolK,
                        investmentTrustVolK = trade.investmentTrustTotalVolK,
                        dealerVolK = trade.dealerTotalVolK
                    )
                }

            val investorsDataList = tradesWithQuoteStats.map { trade ->
                InvestorsBuySellData(
                    dateText = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    foreignVolK = trade.foreignTotalVolK,
                    investmentTrustVolK = trade.investmentTrustTotalVolK,
                    dealerVolK = trade.dealerTotalVolK,
                    totalVolK = trade.investorsTotalSumVolK
                )
            }

            val foreignDataList = tradesWithQuoteStats.map { trade ->
                BuySellData(
                    dateText = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    buyVolK = trade.foreignBuyVolK,
                    sellVolK = trade.foreignSellVolK,
                    subtotalVolK = trade.foreignTotalVolK
                )
            }

            val trustDataList = tradesWithQuoteStats.map { trade ->
                BuySellData(
                    dateText = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    buyVolK = trade.investmentTrustBuyVolK,
                    sellVolK = trade.investmentTrustSellVolK,
                    subtotalVolK = trade.investmentTrustTotalVolK
                )
            }

            val dealerDataList = tradesWithQuoteStats.map { trade ->
                BuySellData(
                    dateText = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    buyVolK = trade.dealerBuyVolK,
                    sellVolK = trade.dealerSellVolK,
                    subtotalVolK = trade.dealerTotalVolK
                )
            }

            // The chart result is posted before the daily result. Both are posted only after all
            // five lists are built, so an exception while building leaves neither as a success.
            _chartDataResult.value = Result.success(
                InstitutionalInvestorsDetailChartData(
                    chartDataList = chartDataList
                )
            )
            _dailyDataResult.value = Result.success(
                InstitutionalInvestorsDetailDailyData(
                    investorsBuySellDataList = investorsDataList,
                    foreignInvestorsDataList = foreignDataList,
                    trustInvestorsDataList = trustDataList,
                    dealerInvestorsDataList = dealerDataList
                )
            )
        }
    }

    /**
     * Starts two independent coroutines, so their results can arrive in either order. Each call
     * starts new loads without cancelling earlier ones, and whichever finishes last sets the
     * value.
     */
    fun updateData() {
        updateDailyData()
        updateAccumulationData()
    }

    companion object {
        private val TAG = InstitutionalInvestorsDetailViewModel::class.java.simpleName
        /**
         * Number of most recent trades plotted, as limited in updateDailyData.
         */
        private const val CHART_PERIOD = 20
    }

    class Factory(
        private val ysSymbol: YSSymbol
    ) : ViewModelProvider.Factory {
        /**
         * Always builds this view model with the given symbol and ignores modelClass. The cast is
         * unchecked and holds only when modelClass is this class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return InstitutionalInvestorsDetailViewModel(ysSymbol) as T
        }
    }
}
