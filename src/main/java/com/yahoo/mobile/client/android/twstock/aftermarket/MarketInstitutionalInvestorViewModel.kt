/*
 * Loads market-wide institutional trading for an exchange and exposes it to the UI as a State
 * flow. updateData sets Loading, then a viewModelScope coroutine fetches trades from the
 * repository. The same trade list is turned into chart points, the latest date, the latest day's
 * buy/sell rows and per-day rows, all published together as one Success. Failures inside that
 * coroutine go to InstitutionalInvestorsExceptionHandler, which writes Error into the same flow.
 * Every amount is scaled down by 100, and the first trade in the list is treated as the latest
 * day.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Trade
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.BuySellData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.ChartData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InvestorsBuySellData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class MarketInstitutionalInvestorViewModel(
    private val repository: MarketInstitutionalInvestorRepository = MarketInstitutionalInvestorRepository()
) : ViewModel() {
    companion object {
        internal val TAG = MarketInstitutionalInvestorViewModel::class.java.simpleName
    }

    /**
     * Internal so the exception handler can set Error on it. It starts as Loading, so observers
     * see loading before the first fetch finishes.
     */
    internal val _institutionalInvestorsState =
        MutableStateFlow<State<MarketInstitutionalInvestorsData>>(State.Loading)
    /**
     * Read-only view of the same flow for the UI.
     */
    val institutionalInvestorsState: StateFlow<State<MarketInstitutionalInvestorsData>>
        get() = _institutionalInvestorsState

    /**
     * Each trade gives one chart point with its date left unformatted. Amounts are divided by 100,
     * and null amounts stay null.
     */
    private fun getChartItems(trades: List<Trade>): List<ChartData> {
        return trades.map {
            ChartData(
                date = it.date,
                foreignTotal = it.foreignDiffM?.div(100),
                investmentTrustTotal = it.investmentTrustDiffM?.div(100),
                dealerTotal = it.dealerDiffM?.div(100)
            )
        }
    }

    private fun getDailyList(trades: List<Trade>): List<InvestorsBuySellData> {
        return trades.map {
            // Row titles use the short MM/dd form, and a trade without a date gets a null title.
            val date = it.date?.let { getFormattedTimeFromUtcString(it, "MM/dd") }
            // For example, a value of 12345 becomes 123.45.
            val foreignDiffM = it.foreignDiffM?.div(100.00)
            val investmentTrustDiffM = it.investmentTrustDiffM?.div(100.00)
            val dealerDiffM = it.dealerDiffM?.div(100.00)
            val totalDiffM = it.totalDiffM?.div(100.00)
            InvestorsBuySellData(
                title = date,
                foreign = foreignDiffM,
                investmentTrust = investmentTrustDiffM,
                dealer = dealerDiffM,
                total = totalDiffM
            )
        }
    }

    private fun getInstitutionalInvestors(exchange: StockGqlConst.Exchange) {
        // Loading is set before the launch so that a repeated call shows loading again. An earlier
        // launch is not cancelled, so whichever coroutine finishes last sets the final state.
        _institutionalInvestorsState.value = State.Loading
        // The handler is passed as context, so exceptions from the repository call or the mappers
        // end up as an Error state.
        viewModelScope.launch(InstitutionalInvestorsExceptionHandler(model = this)) {
            val trades = repository.getMarketTrades(exchange)
            // Null trades are treated as an empty list. The chart and daily lists are then empty
            // and the date is null, but the latest-day data still has four rows with null amounts.
            val tradeList = trades.trades ?: listOf()
            val investorsData =
                MarketInstitutionalInvestorsData(
                    marketChartItemList = getChartItems(tradeList),
                    date = getLatestDataDate(tradeList),
                    latestDayBuySellData = getLatestInstitutionalInvestorsBuySellData(tradeList),
                    dailyInstitutionalInvestorData = getDailyList(tradeList)
                )
            _institutionalInvestorsState.value = State.Success(investorsData)
        }
    }

    private fun getLatestDataDate(trades: List<Trade>): String? {
        val latestTrade = trades.getOrNull(0)
        // Returns null when the list is empty or the first trade has no date.
        val latestTradeDateString = latestTrade?.date ?: return null
        val latestDateString = getFormattedTimeFromUtcString(latestTradeDateString, "yyyy/MM/dd")
        // An empty formatter result is also mapped to null, so the UI handles a single "no date"
        // case.
        if (latestDateString.isNullOrEmpty()) return null
        return latestDateString
    }

    private fun getLatestInstitutionalInvestorsBuySellData(trades: List<Trade>): List<BuySellData> {
        // Index 0 is taken as the latest day, and an empty list makes every amount below null.
        val latestTrade = trades.getOrNull(0)
        // Always returns four rows in a fixed order: foreign, investment trust, dealer, then
        // total. Their titles come from string resources.
        return listOf(
            BuySellData(
                title = string(R.string.foreign),
                buy = latestTrade?.foreignBuyM?.div(100.0),
                sell = latestTrade?.foreignSellM?.div(100.0),
                total = latestTrade?.foreignDiffM?.div(100.0)
            ),
            BuySellData(
                title = string(R.string.investment_trust),
                buy = latestTrade?.investmentTrustBuyM?.div(100.0),
                sell = latestTrade?.investmentTrustSellM?.div(100.0),
                total = latestTrade?.investmentTrustDiffM?.div(100.0)
            ),
            BuySellData(
                title = string(R.string.dealer),
                buy = latestTrade?.dealerBuyM?.div(100.0),
                sell = latestTrade?.dealerSellM?.div(100.0),
                total = latestTrade?.dealerDiffM?.div(100.0)
            ),
            BuySellData(
                title = string(R.string.institutional_investors_total),
                buy = latestTrade?.totalBuyM?.div(100.0),
                sell = latestTrade?.totalSellM?.div(100.0),
                total = latestTrade?.totalDiffM?.div(100.0)
            )
        )
    }

    fun updateData(exchange: StockGqlConst.Exchange) {
        getInstitutionalInvestors(exchange)
    }

    @StabilityInferred(parameters = 1)
    class Factory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds the view model with its default repository.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MarketInstitutionalInvestorViewModel() as T
        }
    }
}
