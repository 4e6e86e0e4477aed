/*
 * Loads the three after-market view models for the TAI exchange one after another and checks that
 * each ends with data. Each load is awaited until its state flow leaves State.Loading, and then
 * getOrNull reads the data. A state with no data gives null, which fails the first check through
 * !! and the other two as an empty list.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The after-market page: institutional investors, margin balances and over-bought/sold ranks. */
@RunWith(RobolectricTestRunner::class)
class AfterMarketTest {

    /**
     * BackendTestSupport.start runs before each test, and the loads below rely on it.
     */
    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun theTwseAfterMarketDataLoads() {
        val investors = MarketInstitutionalInvestorViewModel()
        investors.updateData(StockGqlConst.Exchange.TAI)
        // Each assertion message is the state's string form, so a failure shows the state the view
        // model ended in.
        val data = awaitValue { investors.institutionalInvestorsState.value.takeIf { it !is State.Loading } }
        assertTrue(data.toString(), data.getOrNull()!!.dailyInstitutionalInvestorData.isNotEmpty())

        val margin = MarketMarginBalanceViewModel()
        margin.loadMarketTrading(StockGqlConst.Exchange.TAI)
        val balances = awaitValue { margin.marketMarginTradingState.value.takeIf { it !is State.Loading } }
        assertTrue(balances.toString(), balances.getOrNull().orEmpty().isNotEmpty())

        // The ranks are built for foreign investors and loaded for the overbought side.
        val ranks = MarketOverBuySellRankViewModel(StockGqlConst.InvestorType.Foreign)
        ranks.loadMarketRanks(StockGqlConst.OverType.Overbought)
        val rows = awaitValue { ranks.marketBuySellRanksState.value.takeIf { it !is State.Loading } }
        assertTrue(rows.toString(), rows.getOrNull().orEmpty().isNotEmpty())
    }
}
