/*
 * Loads institutional-investor trading figures for one symbol and exposes them to the screen as
 * LiveData. The init block posts the symbol's display name from the ticker cache. Each updateData
 * call launches two independent coroutines. One fills the chart and daily tables from per-day
 * trades. The other fills the month, half-year and year tables from accumulated trades. Each
 * coroutine resolves a Yahoo id first and posts Result.success or, through its exception handler,
 * Result.failure, so observers must handle both cases on every LiveData.
 */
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
 * Takes the symbol whose data is shown; the repository defaults to a fresh instance but can be
 * passed in, for example to supply canned responses.
 */
class InstitutionalInvestorsDetailViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: InstitutionalInvestorsDetailRepository =
        InstitutionalInvestorsDetailRepository()
) : ViewModel() {

    /**
     * Holds the ticker's name, or an empty string when the cache has no entry or the entry has no
     * name.
     */
    private val _symbolName = MutableLiveData<String>()
    val symbolName: LiveData<String> = _symbolName

    /**
     * Fed by the same coroutine as the daily result, so both receive the same failure when that
     * coroutine throws.
     */
    private val _chartDataResult = MutableLiveData<Result<InstitutionalInvestorsDetailChartData>>()
    val chartDataResult: LiveData<Result<InstitutionalInvestorsDetailChartData>> =
        _chartDataResult

    /**
     * Always posted as one object holding all four period tables, never table by table.
     */
    private val _accumulationDataResult =
        MutableLiveData<Result<InstitutionalInvestorsDetailAccumulationData>>()
    val accumulationDataResult: LiveData<Result<InstitutionalInvestorsDetailAccumulationData>> =
        _accumulationDataResult

    private val _dailyDataResult = MutableLiveData<Result<InstitutionalInvestorsDetailDailyData>>()
    val dailyDataResult: LiveData<Result<InstitutionalInvestorsDetailDailyData>> = _dailyDataResult

    init {
        // The handler only logs, so if the cache lookup throws, symbolName never receives a value.
        viewModelScope.launch(CoroutineExceptionHandler { _, t ->
            Log.e(TAG, t)
        }) {
            val ticker = TickerListManager.tryCacheTickerEntity(ysSymbol)
            _symbolName.value = ticker?.name.orEmpty()
        }
    }

    /**
     * Builds four three-row tables (month, half year, year) from one repository call. A period
     * missing from the response still yields its row, with the title set and every figure null.
     */
    private fun updateAccumulationData() {
        viewModelScope.launch(CoroutineExceptionHandler { _, t ->
            Log.e(TAG, t)
            // Any exception from the id lookup or the repository call lands here and reaches
            // observers as a failure.
            _accumulationDataResult.value = Result.failure(t)
        }) {
            // Prefers the Yahoo id already on the symbol and otherwise converts the systex id. If
            // neither yields an id, the coroutine ends without posting, so observers keep whatever
            // value they last had.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch

            val accumulationData = repository.getAccumulationTrades(yahooId)
            val monthTrade = accumulationData.monthTrade
            val halfYearTrade = accumulationData.halfYearTrade
            val yearTrade = accumulationData.yearTrade

            // Summary table: each row holds the net totals for foreign, investment-trust and
            // dealer investors plus their combined sum for one period.
            val investorsBuySellDataList = listOf(
                InvestorsBuySellData(
                    title = R.string.institutional_investors_detail_period_month.string(),
                    foreign = monthTrade?.foreignTotalVolK,
                    investmentTrust = monthTrade?.investmentTrustTotalVolK,
                    dealer = monthTrade?.dealerTotalVolK,
                    total = monthTrade?.investorsTotalSumVolK
                ),
                InvestorsBuySellData(
                    title = R.string.institutional_investors_detail_period_half_year.string(),
                    foreign = halfYearTrade?.foreignTotalVolK,
                    investmentTrust = halfYearTrade?.investmentTrustTotalVolK,
                    dealer = halfYearTrade?.dealerTotalVolK,
                    total = halfYearTrade?.investorsTotalSumVolK
                ),
                InvestorsBuySellData(
                    title = R.string.institutional_investors_detail_period_year.string(),
                    foreign = yearTrade?.foreignTotalVolK,
                    investmentTrust = yearTrade?.investmentTrustTotalVolK,
                    dealer = yearTrade?.dealerTotalVolK,
                    total = yearTrade?.investorsTotalSumVolK
                )
            )

            // The foreign, trust and dealer tables share one shape: buy, sell and net total for
            // each period, in the same month, half-year, year order as the summary table.
            val foreignInvestorsDataList = listOf(
                BuySellData(
                    title = R.string.institutional_investors_detail_period_month.string(),
                    buy = monthTrade?.foreignBuyVolK,
                    sell = monthTrade?.foreignSellVolK,
                    total = monthTrade?.foreignTotalVolK
                ),
                BuySellData(
                    title = R.string.institutional_investors_detail_period_half_year.string(),
                    buy = halfYearTrade?.foreignBuyVolK,
                    sell = halfYearTrade?.foreignSellVolK,
                    total = halfYearTrade?.foreignTotalVolK
                ),
                BuySellData(
                    title = R.string.institutional_investors_detail_period_year.string(),
                    buy = yearTrade?.foreignBuyVolK,
                    sell = yearTrade?.foreignSellVolK,
                    total = yearTrade?.foreignTotalVolK
                )
            )

            val trustInvestorsDataList = listOf(
                BuySellData(
                    title = R.string.institutional_investors_detail_period_month.string(),
                    buy = monthTrade?.investmentTrustBuyVolK,
                    sell = monthTrade?.investmentTrustSellVolK,
                    total = monthTrade?.investmentTrustTotalVolK
                ),
                BuySellData(
                    title = R.string.institutional_investors_detail_period_half_year.string(),
                    buy = halfYearTrade?.investmentTrustBuyVolK,
                    sell = halfYearTrade?.investmentTrustSellVolK,
                    total = halfYearTrade?.investmentTrustTotalVolK
                ),
                BuySellData(
                    title = R.string.institutional_investors_detail_period_year.string(),
                    buy = yearTrade?.investmentTrustBuyVolK,
                    sell = yearTrade?.investmentTrustSellVolK,
                    total = yearTrade?.investmentTrustTotalVolK
                )
            )

            val dealerInvestorsDataList = listOf(
                BuySellData(
                    title = R.string.institutional_investors_detail_period_month.string(),
                    buy = monthTrade?.dealerBuyVolK,
                    sell = monthTrade?.dealerSellVolK,
                    total = monthTrade?.dealerTotalVolK
                ),
                BuySellData(
                    title = R.string.institutional_investors_detail_period_half_year.string(),
                    buy = halfYearTrade?.dealerBuyVolK,
                    sell = halfYearTrade?.dealerSellVolK,
                    total = halfYearTrade?.dealerTotalVolK
                ),
                BuySellData(
                    title = R.string.institutional_investors_detail_period_year.string(),
                    buy = yearTrade?.dealerBuyVolK,
                    sell = yearTrade?.dealerSellVolK,
                    total = yearTrade?.dealerTotalVolK
                )
            )

            // Posted only after every table is built, so observers never see a partial set.
            _accumulationDataResult.value = Result.success(
                InstitutionalInvestorsDetailAccumulationData(
                    investorsPeriodBuySellData = investorsBuySellDataList,
                    foreignPeriodBuySellData = foreignInvestorsDataList,
                    investmentTrustPeriodBuySellData = trustInvestorsDataList,
                    dealerPeriodBuySellData = dealerInvestorsDataList
                )
            )
        }
    }

    /**
     * Turns one list of daily trades with quote stats into the chart series and four daily tables;
     * all of them keep the repository's order.
     */
    private fun updateDailyData() {
        viewModelScope.launch(CoroutineExceptionHandler { _, t ->
            Log.e(TAG, t)
            // Both outputs fail together, because they come from the same repository call.
            _chartDataResult.value = Result.failure(t)
            _dailyDataResult.value = Result.failure(t)
        }) {
            // Same id resolution as the accumulation path; with no id, neither chart nor daily
            // data is posted.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch

            val tradesWithQuoteStats = repository.getTradesWithQuoteStats(yahooId)

            // Only the first CHART_PERIOD entries become chart points, while the daily tables
            // below keep every entry. For example, 30 trades give 20 chart points and 30 table
            // rows, and 12 trades give 12 of each.
            val chartDataList = tradesWithQuoteStats
                .take(CHART_PERIOD)
                .map { trade ->
                    ChartData(
                        date = trade.date,
                        price = trade.quoteStats?.closePrice,
                        priceChange = trade.quoteStats?.changePercent,
                        foreignTotal = trade.foreignTotalVolK,
                        investmentTrustTotal = trade.investmentTrustTotalVolK,
                        dealerTotal = trade.dealerTotalVolK
                    )
                }

            val investorsDataList = tradesWithQuoteStats.map { trade ->
                InvestorsBuySellData(
                    title = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    foreign = trade.foreignTotalVolK,
                    investmentTrust = trade.investmentTrustTotalVolK,
                    dealer = trade.dealerTotalVolK,
                    total = trade.investorsTotalSumVolK
                )
            }

            val foreignDataList = tradesWithQuoteStats.map { trade ->
                BuySellData(
                    title = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    buy = trade.foreignBuyVolK,
                    sell = trade.foreignSellVolK,
                    total = trade.foreignTotalVolK
                )
            }

            val trustDataList = tradesWithQuoteStats.map { trade ->
                BuySellData(
                    title = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    buy = trade.investmentTrustBuyVolK,
                    sell = trade.investmentTrustSellVolK,
                    total = trade.investmentTrustTotalVolK
                )
            }

            val dealerDataList = tradesWithQuoteStats.map { trade ->
                BuySellData(
                    title = trade.date?.getFormattedTimeFromUtcString("MM/dd"),
                    buy = trade.dealerBuyVolK,
                    sell = trade.dealerSellVolK,
                    total = trade.dealerTotalVolK
                )
            }

            // The chart is posted before the daily tables. Both are set in the same coroutine, so
            // observers receive them back to back.
            _chartDataResult.value = Result.success(
                InstitutionalInvestorsDetailChartData(
                    chartItemList = chartDataList
                )
            )
            _dailyDataResult.value = Result.success(
                InstitutionalInvestorsDetailDailyData(
                    investorsDailyBuySellData = investorsDataList,
                    foreignDailyBuySellData = foreignDataList,
                    investmentTrustDailyBuySellData = trustDataList,
                    dealerDailyBuySellData = dealerDataList
                )
            )
        }
    }

    /**
     * Starts the daily and accumulation loads as separate coroutines, so either may finish or fail
     * first. Calling it again starts new loads without cancelling the earlier ones, and the last
     * one to post wins.
     */
    fun updateData() {
        updateDailyData()
        updateAccumulationData()
    }

    companion object {
        private val TAG = InstitutionalInvestorsDetailViewModel::class.java.simpleName
        /**
         * The number of most recent entries, in repository order, that the chart shows.
         */
        private const val CHART_PERIOD = 20
    }

    /**
     * Passes the symbol into the view model, since the default provider cannot supply constructor
     * arguments.
     */
    class Factory(
        private val ysSymbol: YSSymbol
    ) : ViewModelProvider.Factory {
        /**
         * Always builds this view model whatever modelClass asks for, and casts it to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return InstitutionalInvestorsDetailViewModel(ysSymbol) as T
        }
    }
}
