// Waits: the ETF basic info tab shows its error view (its answer from the back-end stand-in is not read yet; not traced in time); performance and holdings, whose layouts were mended, are not checked yet.
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The quote page of an ETF: its own tabs (basic info, performance, holdings) with their data from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspEtfTabsTest {

    private val etf = YSSymbol(ServiceType.Twse, systexId = "0050", yahooId = "0050.TW")

    private fun tabTexts(tab: QspFragment.Tab): List<String> {
        val activity = QspTabsTest.openQuotePage(etf, QspFragment.Landing(tab))
        val quotePage = activity.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<QspFragment>().single()
        return QspTabsTest.texts(checkNotNull(quotePage.childFragmentManager.findFragmentByTag(tab.tag)) { "no page for $tab" }.requireView())
    }

    @Test
    fun etfTabsShowItsInfoPerformanceAndHoldings() {
        // The lists that lead to an ETF's page look it up in the ticker list, which the start fills.
        repeat(100) { if (runBlocking { TickerListManager.tryCacheTickerEntity(etf) } == null) Thread.sleep(100) }

        val info = tabTexts(QspFragment.Tab.BasicInfo)
        assertTrue(info.toString(), "元大投信" in info)
        val performance = tabTexts(QspFragment.Tab.Performance)
        assertTrue(performance.toString(), performance.any { it.matches(Regex("-?[0-9.]+%")) })
        val holdings = tabTexts(QspFragment.Tab.Portfolio)
        assertTrue(holdings.toString(), "台積電" in holdings)
    }
}
