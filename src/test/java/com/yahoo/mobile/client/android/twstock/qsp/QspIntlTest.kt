package com.yahoo.mobile.client.android.twstock.qsp

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.valueAfter
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewFragment
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The quote page of an international symbol: its own page, with the quote, its stats and the
 * day's chart, whose bars agree with the day's open, high and low in the stats.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspIntlTest {

    @Test
    fun intlSymbolOpensTheIntlPageWithQuoteStatsAndTheDaysChart() {
        val context = RuntimeEnvironment.getApplication()
        val activity = QspTabsTest.openQuotePage(YSSymbol.create("AAPL", ServiceType.Undefined, QuoteType.Equity), null)
        val overview = {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<QspIntlFragment>()
                .singleOrNull()?.childFragmentManager?.fragments?.filterIsInstance<QspIntlOverviewFragment>()?.singleOrNull()
        }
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
}
