package com.yahoo.mobile.client.android.twstock.qsp

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The quote page of an international symbol: its own page, with the quote, its stats and the chart's ranges. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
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
        val stats = overview.requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_stats)
        val texts = QspTabsTest.texts(overview.requireView()).toMutableList()
        // The stats list scrolls within the page: each row, scrolled into view.
        for (position in 0 until checkNotNull(stats.adapter).itemCount) {
            stats.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            texts += QspTabsTest.texts(stats)
        }

        assertTrue(texts.toString(), context.getString(R.string.intl_tendency_range_today) in texts)
        val volume = texts.getOrNull(texts.indexOf(context.getString(R.string.qsp_stats_intl_market_volume)) + 1).orEmpty()
        assertTrue(texts.toString(), volume.matches(Regex("[0-9,]+\\.\\d\\d")))
    }
}
