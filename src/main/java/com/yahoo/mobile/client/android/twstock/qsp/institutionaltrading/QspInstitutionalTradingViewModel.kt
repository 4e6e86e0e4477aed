/*
 * Loads three sets of institutional-trading data for one symbol through the repository and exposes
 * each as a LiveData of Result, next to a pencil ad list served by YmadFetcher. updateData picks
 * which sets to reload. Each set loads in its own viewModelScope coroutine: it resolves the Yahoo
 * id, fetches, maps the response into a display model and posts success. If the coroutine's
 * handler catches an exception, it posts failure instead. The private mappers turn raw trades,
 * broker trades and credits into chart rows, buy/sell rows, padded top-five broker lists and
 * margin figures.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.BrokerTrades
import com.yahoo.mobile.client.android.twstock.model.Credits
import com.yahoo.mobile.client.android.twstock.model.Trade
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker.BrokerListItem
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker.BrokerSummaryData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.BuySellData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.ChartData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InstitutionalInvestorsData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin.MarginSummaryData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.share.logging.Log

import kotlin.math.absoluteValue

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class QspInstitutionalTradingViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: QspInstitutionalTradingRepository = QspInstitutionalTradingRepository()
) : ViewModel() {

    companion object {
        private val TAG = QspInstitutionalTradingViewModel::class.java.simpleName
    }

    /**
     * Always builds this view model for the stored symbol, whatever modelClass is requested, and
     * casts the result to T.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QspInstitutionalTradingViewModel(ysSymbol) as T
        }
    }

    // pencil ad
    private val ymadFetcher = YmadFetcher(
        "YOUR_PENCIL_AD_UNIT_ID"
    )

    // data
    private val _institutionalInvestorsResult = MutableLiveData<Result<InstitutionalInvestorsData>>()
    /**
     * Each public LiveData is a read-only view of the private MutableLiveData beside it. Only the
     * load methods below write to them.
     */
    val institutionalInvestorsResult: LiveData<Result<InstitutionalInvestorsData>> =
        _institutionalInvestorsResult
    private val _marginSummaryResult = MutableLiveData<Result<MarginSummaryData>>()
    val marginSummaryResult: LiveData<Result<MarginSummaryData>> = _marginSummaryResult
    private val _brokerTradesResult = MutableLiveData<Result<BrokerSummaryData>>()
    val brokerTradesResult: LiveData<Result<BrokerSummaryData>> = _brokerTradesResult

    /**
     * Maps every trade to one chart row in the same order. A trade without quoteStats still gets a
     * row, with null price and price change.
     */
    private fun getChartItems(trades: List<Trade>): List<ChartData> {
        return ArrayList<ChartData>(trades.size).apply {
            for (trade in trades) {
                add(
                    ChartData(
                        date = trade.date,
                        price = trade.quoteStats?.closePrice,
                        priceChange = trade.quoteStats?.changePercent,
                        foreignTotal = trade.foreignTotalVolK,
                        investmentTrustTotal = trade.investmentTrustTotalVolK,
                        dealerTotal = trade.dealerTotalVolK
                    )
                )
            }
        }
    }

    /**
     * Formats the date of the first trade, which this class treats as the latest. It returns null
     * for an empty list, a null date or a formatter result that is empty.
     */
    private fun getLatestDataDate(trades: List<Trade>): String? {
        return trades.getOrNull(0)?.date?.let { date ->
            getFormattedTimeFromUtcString(date, "yyyy/MM/dd")
        }?.takeIf { it.isNotEmpty() }
    }

    /**
     * Always returns four rows in the order foreign, investment trust, dealer, total. For an empty
     * list every buy, sell and total is null, so the layout keeps its shape.
     */
    private fun getLatestInstitutionalInvestorsBuySellData(trades: List<Trade>): List<BuySellData> {
        val latestTrade = trades.getOrNull(0)

        return listOf(
            BuySellData(
                title = string(R.string.foreign),
                buy = latestTrade?.foreignBuyVolK,
                sell = latestTrade?.foreignSellVolK,
                total = latestTrade?.foreignTotalVolK
            ),
            BuySellData(
                title = string(R.string.investment_trust),
                buy = latestTrade?.investmentTrustBuyVolK,
                sell = latestTrade?.investmentTrustSellVolK,
                total = latestTrade?.investmentTrustTotalVolK
            ),
            BuySellData(
                title = string(R.string.dealer),
                buy = latestTrade?.dealerBuyVolK,
                sell = latestTrade?.dealerSellVolK,
                total = latestTrade?.dealerTotalVolK
            ),
            BuySellData(
                title = string(R.string.institutional_investors_total),
                buy = latestTrade?.investorsBuySumVolK,
                sell = latestTrade?.investorsSellSumVolK,
                total = latestTrade?.investorsTotalSumVolK
            )
        )
    }

    /**
     * Uses only the first entry of brokerTrades. A null list fails requireNotNull and an empty
     * list fails first(). Either exception reaches the load handler and becomes a failure Result.
     */
    private fun BrokerTrades.toBrokerSummaryData(): BrokerSummaryData {

    val trade = requireNotNull(brokerTrades).first()

    // Largest absolute net volume across all brokers, used to scale bar widths. For example, sums
    // of 300 and -150 give a max of 300, so percentages come out as 1.0 and 0.5.
    val maxTradeVolumeVolK = trade.brokers?.mapNotNull { broker ->
        broker.sumVolK?.absoluteValue
    }?.maxOrNull()

    // Sorting descending by a nullable sum puts brokers with a null sum after all others. Net
    // buyers therefore come first and the most negative sums come last among the non-null ones.
    val brokers = trade.brokers.orEmpty().sortedByDescending { it.sumVolK }

    // Takes the first five, then drops any whose sum is not positive. Fewer than five net buyers
    // leaves a shorter list, which is padded below.
    val brokersOverbuy = brokers
        .take(5)
        .map {
            BrokerListItem.BrokerOverbuy(
                name = it.name,
                buy = it.buyVolK,
                sell = it.sellVolK,
                sum = it.sumVolK,
                percentage = maxTradeVolumeVolK?.let { max ->
                    it.sumVolK?.absoluteValue?.div(max)
                }
            )
        }
        .filter {
            (it.sum ?: 0.0) > 0.0
        }

    // Drops null sums first so that takeLast(5) takes the five most negative sums. reversed() then
    // orders them from largest sell-off down. The final filter keeps only negative sums.
    val brokersOversell = brokers
        .filter { it.sumVolK != null }
        .takeLast(5)
        .reversed()
        .map {
            BrokerListItem.BrokerOversell(
                name = it.name,
                buy = it.buyVolK,
                sell = it.sellVolK,
                sum = it.sumVolK,
                percentage = maxTradeVolumeVolK?.let { max ->
                    it.sumVolK?.absoluteValue?.div(max)
                }
            )
        }.filter {
            (it.sum ?: 0.0) < 0.0
        }

    return BrokerSummaryData(
        trade.date
            ?.let { getFormattedTimeFromUtcString(it, "yyyy/MM/dd") }
            ?.takeIf { it.isNotEmpty() },
        trade.totalOverbuyVolK,
        trade.totalOversellVolK,
        trade.totalOverSumVolK,
        trade.tradeVolumeRatio,
        brokersOverbuy + List(5 - brokersOverbuy.size) {
            BrokerListItem.BrokerOverbuy()
        },
        brokersOversell + List(5 - brokersOversell.size) {
            BrokerListItem.BrokerOversell()
        }
    )
}

    /**
     * Reads only the first credit entry. A null list, an empty list or a null date throws, and the
     * load handler turns that into a failure.
     */
    private fun Credits.toMarginSummaryData(): MarginSummaryData {
        val credit = requireNotNull(credits).first()

        // A change is derived only when all three inputs are present; otherwise it stays null.
        // Financing: buy 100, sell 40, payback 10 gives 50. Short: sell 30, buy 5, repay 5 gives
        // 20. The order of operands differs between the two on purpose of the code as written.
        return MarginSummaryData(
            date = requireNotNull(credit.date)
                .let { getFormattedTimeFromUtcString(it, "yyyy/MM/dd") }
                .takeIf { it.isNotEmpty() },
            financingChange = credit.financingBuyVolK?.let { buy ->
                credit.financingSellVolK?.let { sell ->
                    credit.financingPaybackVolK?.let { payback ->
                        buy - sell - payback
                    }
                }
            },
            financingTotal = credit.financingTotalVolK,
            financingUsage = credit.financingUsageRatio,
            financingTrendText = this.trend?.financing?.text,
            financingTrendNow = this.trend?.financing?.trendNow,
            shortChange = credit.shortSellVolK?.let { sell ->
                credit.shortBuyVolK?.let { buy ->
                    credit.shortRepayVolK?.let { payback ->
                        sell - buy - payback
                    }
                }
            },
            shortTotal = credit.shortTotalVolK,
            shortUsage = credit.shortUsageRatio,
            shortTrendText = this.trend?.tradeShort?.text,
            shortTrendNow = this.trend?.tradeShort?.trendNow,
            dayTradingVol = credit.dayTradingVolK,
            shortFinancingPercent = credit.shortFinancingPercent,
            shortFinancingTrendText = this.trend?.shortFinancingPercent?.text
        )
    }

    /**
     * Exposes the fetcher's own LiveData directly, so observers see every list it publishes.
     */
    fun getPencilAdUnit(): LiveData<List<YahooNativeAdUnit>> = ymadFetcher.adUnitList

    /**
     * Releases the fetched ads before the base class clears the view model.
     */
    override fun onCleared() {
        ymadFetcher.destroyAds()
        super.onCleared()
    }

    fun refreshPencilAd() {
        ymadFetcher.refreshAds()
    }

    /**
     * Each enabled flag starts an independent coroutine. The three can finish in any order, and an
     * older request's result may arrive after a newer one's.
     */
    fun updateData(
        institutionalInvestors: Boolean = true,
        margin: Boolean = true,
        brokerTrades: Boolean = true
    ) {
        if (institutionalInvestors) {
            loadInstitutionalInvestorsResult()
        }

        if (margin) {
            loadMarginSummaryResult()
        }

        if (brokerTrades) {
            loadBrokerTradesResult()
        }
    }

    private fun loadBrokerTradesResult() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
                _brokerTradesResult.value = Result.failure(exception)
            }
        ) {
            // Uses yahooId when present, else converts systexId through TickerListManager. If
            // neither yields an id the coroutine returns early, and the LiveData keeps whatever it
            // held before.
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch
            // Any exception from the fetch or the mapping skips the success post. The handler
            // above then logs it and posts a failure.
            val brokerTrades =
                repository.getBrokerTrades(yahooId, 1).toBrokerSummaryData()
            _brokerTradesResult.value = Result.success(brokerTrades)
        }
    }

    private fun loadInstitutionalInvestorsResult() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
                _institutionalInvestorsResult.value = Result.failure(exception)
            }
        ) {
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch
            // A null trade list becomes empty. The result is then still a success, with no chart
            // rows, a null date and four all-null buy/sell rows.
            val trades = repository.getTradesWithQuoteStats(yahooId).trades.orEmpty()
            _institutionalInvestorsResult.value = Result.success(
                InstitutionalInvestorsData(
                    chartItemList = getChartItems(trades),
                    date = getLatestDataDate(trades),
                    latestDayBuySellData = getLatestInstitutionalInvestorsBuySellData(trades)
                )
            )
        }
    }

    private fun loadMarginSummaryResult() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
                _marginSummaryResult.value = Result.failure(exception)
            }
        ) {
            val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch
            // Mapping throws when credits or their date are missing, so that case reaches the
            // handler as a failure rather than a success with empty data.
            val marginSummaryData = repository.getCredits(yahooId, 1).toMarginSummaryData()
            _marginSummaryResult.value = Result.success(marginSummaryData)
        }
    }
}
