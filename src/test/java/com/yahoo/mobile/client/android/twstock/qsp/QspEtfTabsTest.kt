package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The quote page of an ETF: its own tabs (basic info, performance, holdings) with their data from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspEtfTabsTest {

    private val etf = YSSymbol(ServiceType.Twse, systexId = "0050", yahooId = "0050.TW")

    @Test
    fun etfTabsShowItsInfoPerformanceAndHoldings() {
        // The lists that lead to an ETF's page look it up in the ticker list, which the start fills.
        BackendTestSupport.awaitTrue { runBlocking { TickerListManager.tryCacheTickerEntity(etf) } != null }

        QspTabsTest.tabTexts(etf, QspFragment.Landing(QspFragment.Tab.BasicInfo)) { info -> "元大投信" in info }
        QspTabsTest.tabTexts(etf, QspFragment.Landing(QspFragment.Tab.Performance)) { performance -> performance.any { it.trim().matches(Regex("-?[0-9.]+%")) } }
        QspTabsTest.tabTexts(etf, QspFragment.Landing(QspFragment.Tab.Portfolio)) { holdings -> "台積電" in holdings }
    }
}
