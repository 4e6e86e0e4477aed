package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewFragment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The quote page of an international symbol: its own page, with the quote, its stats and the chart's ranges. */
@RunWith(RobolectricTestRunner::class)
class QspIntlTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServers() = QspTabsTest.startServers()
    }

    @Test
    fun intlSymbolOpensTheIntlPageWithQuoteStatsAndChartRanges() {
        val context = RuntimeEnvironment.getApplication()
        val activity = QspTabsTest.openQuotePage(YSSymbol.create("AAPL", ServiceType.Undefined, QuoteType.Equity), null)
        val page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<QspIntlFragment>().single()
        val overview = page.childFragmentManager.fragments.filterIsInstance<QspIntlOverviewFragment>().single()
        val texts = QspTabsTest.texts(overview.requireView())

        assertTrue(texts.toString(), context.getString(R.string.intl_tendency_range_today) in texts)
        val volume = texts.getOrNull(texts.indexOf(context.getString(R.string.qsp_stats_intl_market_volume)) + 1).orEmpty()
        assertTrue(texts.toString(), volume.matches(Regex("[0-9,]+\\.\\d\\d")))
    }
}
