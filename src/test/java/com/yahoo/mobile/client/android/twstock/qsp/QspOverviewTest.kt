package com.yahoo.mobile.client.android.twstock.qsp

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.valueAfter
import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsFragment
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTexts
import jalnorel.activity.Ta.TaActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The overview tab of a listed stock's quote page beyond its quote: the sections that the back-end
 * stand-in feeds, the vote section's question, and the landings that open the discussion and the related ETFs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspOverviewTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /** TSMC as a link or a list makes it: from its ticker-list row, which the symbol's factory caches. */
    private val tsmc: YSSymbol by lazy {
        YSSymbol.create(BackendTestSupport.awaitValue { runBlocking { TickerListManager.getTickerEntityById("2330.TW") } })
    }

    /**
     * Opens the quote page as QspTabsTest.openQuotePage does, waits for the quote, then leaves the
     * page and comes back: the overview's resume loads what needs the quote (the related ETFs).
     */
    private fun openOverview(detail: QspFragment.Landing.Overview.Detail?, symbol: YSSymbol = tsmc): FragmentActivity {
        StockPreferenceManager.shownOneTimeFeatureCue += "VoteModule"
        val controller = Robolectric.buildActivity(QspActivity::class.java, QspFactory.createIntent(symbol, landing = QspFragment.Landing.Overview(detail))).setup()
        val activity = controller.get()
        awaitTexts(activity.window.decorView, { overview(activity) }) { context.getString(R.string.qsp_stats_open_price) in it }
        controller.pause().resume()
        return activity
    }

    private fun overview(activity: FragmentActivity) =
        BackendTestSupport.quoteTab(activity, QspFragment.Landing.Overview(null))?.view

    @Test
    fun backEndSectionsShowCoViewedStocksEtfsTrendsAndNewsAndABadgeOpensItsTrends() {
        val activity = openOverview(null)
        val trend = context.getString(TrendType.PageViewWow.displayName)
        awaitTexts(activity.window.decorView, { overview(activity) }) { texts ->
            // 聯發科 shares TSMC's sector, 元大台灣50 holds TSMC, and the news names it.
            listOf("聯發科", "元大台灣50", trend, "台積電法說會在即 法人看好先進製程需求").all { it in texts }
        }
        // A stock compares itself with the market and its sector.
        BackendTestSupport.awaitTrue { activity.findViewById<View>(R.id.ll_qsp_overview_compare_list).isShown }
        SemanticsTestSupport.click(checkNotNull(overview(activity)), trend)
        BackendTestSupport.awaitTrue { activity.supportFragmentManager.fragments.any { it is CommunityTrendsFragment } }
    }

    @Test
    fun anEtfsVoteSectionAsksAboutTheEtfByName() {
        val etf = YSSymbol.create(BackendTestSupport.awaitValue { runBlocking { TickerListManager.getTickerEntityById("0050.TW") } })
        val activity = openOverview(null, etf)
        // An ETF has no market and sector comparison: neither its rows nor their divider show.
        assertFalse(activity.findViewById<View>(R.id.ll_qsp_overview_compare_list).isShown || activity.findViewById<View>(R.id.divider_qsp_overview_stock_comparison).isShown)
        // The section sits below the order book and the discussion: scrolled to, as a user does.
        val vote = activity.findViewById<View>(R.id.compose_qsp_overview_community_vote)
        BackendTestSupport.awaitTrue { BackendTestSupport.scrolledOnScreen(vote, whole = false) }
        awaitTexts(vote, { vote }) { context.getString(R.string.qsp_overview_community_vote_title, "元大台灣50") in it }
    }

    @Test
    fun orderBookToggleShowsTheOrderBookOrTheVolumeByPrice() {
        val activity = openOverview(null)
        val totalSell = context.getString(R.string.qsp_best_five_deals_summary_total_selling)
        val totalBuy = context.getString(R.string.qsp_best_five_deals_summary_total_buying)
        val byPrice = activity.findViewById<RadioButton>(R.id.rb_fragment_qsp_overview_ticks_module_price_volume)
        val priceVolume = activity.findViewById<ViewGroup>(R.id.rv_fragment_qsp_overview_ticks_module_price_volume)
        // The day's totals read as numbers in one row: Total sell, its lots, the buys' lots, Total buy.
        val lots = Regex("[0-9,]+K?")
        fun count(text: String) = text.filter(Char::isDigit).toLong() * (if (text.endsWith("K")) 1000 else 1)
        val totals = awaitTexts(activity.window.decorView, { overview(activity) }) { texts ->
            texts.windowed(4).any { it[0] == totalSell && lots.matches(it[1]) && lots.matches(it[2]) && it[3] == totalBuy && count(it[1]) > 0 }
        }
        val dayLots = totals.windowed(4).first { it[0] == totalSell }.let { count(it[1]) + count(it[2]) }
        assertFalse(priceVolume.isShown)

        assertTrue(BackendTestSupport.scrolledOnScreen(byPrice))
        byPrice.performClick()
        // The day's trades by price (the quote stand-in trades while it runs), in place of the order book:
        // those before the page opened too, from the day's low to its high, at least the lots traded above.
        awaitTexts(activity.window.decorView, { overview(activity) }) { texts ->
            fun shown(label: Int) = texts.valueAfter(context.getString(label)).replace(",", "").toDoubleOrNull()
            val prices = priceVolume.children.map { it.findViewById<TextView>(R.id.tv_listitem_price_volume_price).text.toString().replace(",", "").toDouble() }.toList()
            totalBuy !in texts && priceVolume.isShown && prices.isNotEmpty() &&
                prices.max() == shown(R.string.qsp_stats_highPrice) && prices.min() == shown(R.string.qsp_stats_lowPrice) &&
                priceVolume.children.sumOf { count(it.findViewById<TextView>(R.id.tv_listitem_price_volume_volume).text.toString()) } >= dayLots
        }

        activity.findViewById<RadioButton>(R.id.rb_fragment_qsp_overview_ticks_module_best_five).performClick()
        awaitTexts(activity.window.decorView, { overview(activity) }) { totalBuy in it && !priceVolume.isShown }
    }

    @Test
    fun orderBookRowsShowPriceAndVolumeOnOneLineOverTheirDepthBars() {
        val activity = openOverview(null)
        // The header keeps the page's side margin, as the content below it does.
        assertTrue(IntArray(2).also(activity.findViewById<View>(R.id.tv_fragment_qsp_price)::getLocationInWindow)[0] > 0)
        val book = activity.findViewById<RecyclerView>(R.id.rv_best_five_deals)
        assertTrue(BackendTestSupport.scrolledOnScreen(book))
        val bid = listOf(R.id.tv_listitem_best_five_deals_bid_price, R.id.tv_listitem_best_five_deals_bid_volume, R.id.view_listitem_best_five_deals_bid_bar, R.id.guideline_listitem_best_five_deals_bid)
        val ask = listOf(R.id.tv_listitem_best_five_deals_ask_price, R.id.tv_listitem_best_five_deals_ask_volume, R.id.view_listitem_best_five_deals_ask_bar, R.id.guideline_listitem_best_five_deals_ask)
        BackendTestSupport.awaitTrue { book.childCount == 10 && book.children.all { row -> SemanticsTestSupport.texts(row).any { it.any(Char::isDigit) } } }
        for (row in book.children) {
            val ids = if (row.findViewById<View>(bid[0]) != null) bid else ask
            val (price, volume, bar) = ids.take(3).map { checkNotNull(row.findViewById<View>(it)) { "no view ${activity.resources.getResourceEntryName(it)}" } }
            volume as TextView
            val top = { view: View -> IntArray(2).also(view::getLocationInWindow)[1] }
            // Price and volume on one line: their vertical spans overlap.
            assertTrue("${volume.text}", top(price) < top(volume) + volume.height && top(volume) < top(price) + price.height)
            // The bar runs from the guideline out to the row's end (a bid) or from the row's start to it (an ask).
            val percent = (row.findViewById<View>(ids[3]).layoutParams as ConstraintLayout.LayoutParams).guidePercent
            val share = if (ids === bid) 1 - percent else percent
            assertEquals(row.width * share, bar.width.toFloat(), 1f)
            assertEquals(if (ids === bid) row.width - bar.width else 0, bar.left)
            assertTrue(volume.text.toString(), bar.width > 0 || volume.text.none { it in '1'..'9' })
        }
    }

    @Test
    fun tappingTheChartOpensTheTechnicalAnalysisOfTheStock() {
        val activity = openOverview(null)
        val chart = activity.findViewById<View>(R.id.quote_chart_fragment_qsp_overview)
        BackendTestSupport.touch(chart, BackendTestSupport.centreInWindow(chart))
        val next = BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(TaActivity::class.java.name, next.component?.className)
        assertEquals("2330", next.getStringExtra("SymbolID"))
    }

    @Test
    fun relatedEtfLandingListsTheEtfsHoldingTheStock() {
        openOverview(QspFragment.Landing.Overview.Detail.RelatedEtf)
        val dialog = BackendTestSupport.awaitValue { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.window!!.decorView
        awaitTexts(dialog, { dialog }) { texts -> "元大台灣50" in texts && "0050" in texts }
    }

    @Test
    fun discussionsLandingOpensTheStocksMessageBoard() {
        val activity = openOverview(QspFragment.Landing.Overview.Detail.Discussions)
        val next = checkNotNull(shadowOf(activity).nextStartedActivity) { "the landing opened nothing" }
        assertEquals(CanvassActivity::class.java.name, next.component?.className)
        assertEquals(TickerListManager.cachedEntityMap[tsmc]?.msgBoardId, CanvassParamsProvider.canvassParams?.contextId)
    }
}
