package com.yahoo.mobile.client.android.twstock.qsp

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.valueAfter
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The quote page of an international symbol: its own page, with the quote, its stats and the
 * day's chart, whose bars agree with the day's open, high and low in the stats; its 5D trend
 * spans five trading days, each with its date label.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspIntlTest {

    /** The overview of the intl page that openQuotePage opened, once it is there. */
    private fun overview(activity: FragmentActivity) = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<QspIntlFragment>().singleOrNull()?.childFragmentManager?.fragments?.filterIsInstance<QspIntlOverviewFragment>()?.singleOrNull()

    @Test
    fun intlSymbolOpensTheIntlPageWithQuoteStatsAndTheDaysChart() {
        val context = RuntimeEnvironment.getApplication()
        val activity = QspTabsTest.openQuotePage(YSSymbol.create("AAPL", ServiceType.Undefined, QuoteType.Equity), null)
        val overview = { overview(activity) }
        val volumeLabel = context.getString(R.string.qsp_stats_intl_market_volume)
        BackendTestSupport.awaitTexts(activity.window.decorView, { overview()?.view }) { shown ->
            // The stats list scrolls within the page: each row, scrolled into view.
            val stats = checkNotNull(overview()?.view).findViewById<RecyclerView>(R.id.rv_fragment_qsp_stats)
            val texts = shown + (0 until (stats.adapter?.itemCount ?: 0)).flatMap { position ->
                stats.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                SemanticsTestSupport.texts(stats)
            }
            // The chart the page draws (the default range: today's minute bars).
            val bars = checkNotNull(overview()).viewModel.quoteChartData.value.quoteList
            context.getString(R.string.intl_tendency_range_today) in texts &&
                texts.valueAfter(volumeLabel).matches(Regex("[0-9,]+\\.\\d\\d")) &&
                bars.isNotEmpty() &&
                texts.valueAfter(context.getString(R.string.qsp_stats_open_price)) == "%.2f".format(bars.first().open) &&
                texts.valueAfter(context.getString(R.string.qsp_stats_highPrice)) == "%.2f".format(bars.maxOf { it.high ?: 0.0 }) &&
                texts.valueAfter(context.getString(R.string.qsp_stats_lowPrice)) == "%.2f".format(bars.minOf { it.low ?: Double.MAX_VALUE })
        }
    }

    @Test
    fun fiveDayTrendShowsFiveTradingDaysWithTheirLabels() {
        val activity = QspTabsTest.openQuotePage(YSSymbol.create("^DJI", ServiceType.Undefined, QuoteType.Index), null)
        val fiveDays = RuntimeEnvironment.getApplication().getString(R.string.intl_tendency_range_5days)
        val overview = BackendTestSupport.awaitValue { overview(activity)?.takeIf { SemanticsTestSupport.texts(activity.window.decorView).contains(fiveDays) } }
        SemanticsTestSupport.click(activity.window.decorView, fiveDays)
        // One period a trading day, the last the latest close's; each day's first bar stands at its period's start (its date label).
        val chart = BackendTestSupport.awaitValue { overview.viewModel.quoteChartData.value.takeIf { it.range == StockGqlConst.ChartRange.FiveDay && it.quoteList.isNotEmpty() } }
        val periods = checkNotNull(chart.tradingPeriod)
        assertEquals(5, periods.size)
        assertTrue(periods.all { period -> chart.quoteList.any { it.time == period.start } })
        assertTrue(chart.quoteList.last().time in periods.last().start!!..periods.last().end!!)
    }
}
