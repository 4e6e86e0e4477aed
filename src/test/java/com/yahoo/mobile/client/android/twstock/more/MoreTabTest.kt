package com.yahoo.mobile.client.android.twstock.more

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.midero.aBkManager.dataobj.SymbolObj
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.rowHolding
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.TabContainerFragment
import com.yahoo.mobile.client.android.twstock.aftermarket.AfterMarketFragment
import com.yahoo.mobile.client.android.twstock.aftermarket.MarketInstitutionalInvestorFragment
import com.yahoo.mobile.client.android.twstock.aftermarket.MarketMarginBalanceFragment
import com.yahoo.mobile.client.android.twstock.aftermarket.MarketOverBuySellRankFragment
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.sectors.RootSector
import com.yahoo.mobile.client.android.twstock.sectors.SectorSymbolsFragment
import com.yahoo.mobile.client.android.twstock.sectors.SectorsPagerFragment
import jalnorel.Main.Category.QuotePagerActivity
import jalnorel.Main.FuturesOption.FuturesOptionFragment
import jalnorel.ui.component.viewPager.PagerSlidingTabStrip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import renvaTra.QuoteServiceTestSupport

/** The More tab: a row opens its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class MoreTabTest {

    /** Opens the More tab after the first run and taps the row of that title, scrolled to it (lastRow: at the list's end). */
    private fun openRow(title: String, lastRow: Boolean = false): Pair<MainActivityV2, TabContainerFragment> {
        BackendTestSupport.firstRunDone()
        BackendTestSupport.start()
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = Tab.More.menuId
        val more = awaitValue {
            (activity.supportFragmentManager.findFragmentByTag(Tab.More.tag) as? TabContainerFragment)?.takeIf { it.getTopFragment() is MoreFragment }
        }
        val rows = more.getTopFragment()!!.requireView().findViewById<RecyclerView>(R.id.rv_fragment_more)
        if (lastRow) rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        BackendTestSupport.settle(rows)
        rowHolding(rows, title).performClick()
        return activity to more
    }

    /** Opens the after-market page on [tab] and waits for the view of its [F] page once that page is resumed. */
    private inline fun <reified F : androidx.fragment.app.Fragment> afterMarketTab(tab: AfterMarketFragment.AfterMarketTab): Pair<MainActivityV2, View> {
        val (activity, more) = openRow(MoreListItem.afterMarket.title)
        val tabs = awaitValue { more.getTopFragment()?.view?.findViewById<TabLayout>(R.id.tl_fragment_aftermarket_container) }
        tabs.getTabAt(tab.ordinal)!!.select()
        return activity to BackendTestSupport.await<F>(more.childFragmentManager).requireView()
    }

    /**
     * A sector of the sectors page's emerging-market tab opens its page, whose list shows its symbols with their
     * quotes (price, change and percent), each row within the list.
     */
    @Test
    fun theSectorsRowOpensASectorWhosePageListsItsSymbolsWithTheirQuotes() {
        val (_, more) = openRow(MoreListItem.sector.title)
        val sectors = awaitValue { more.getTopFragment() as? SectorsPagerFragment }
        val tab = RootSector.Emerging.ordinal
        sectors.requireView().findViewById<TabLayout>(R.id.tl_fragment_sectors_container).getTabAt(tab)!!.select()
        val grid = awaitValue { sectors.childFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.rv_fragment_sectors_grid_view) }
        rowHolding(grid, "興半導體業").performClick()
        val page = awaitValue { more.getTopFragment() as? SectorSymbolsFragment }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_fragment_sector_symbols)
        awaitValue {
            val rows = (0 until list.childCount).map(list::getChildAt)
            rows.takeIf { it.isNotEmpty() && it.all { row -> row.bottom in 1..list.height } }
                ?.firstOrNull { "晶創科技" in SemanticsTestSupport.texts(it) }
                ?.takeIf { row -> row.findViewById<TextView>(R.id.tv_listitem_quote_price).text.any(Char::isDigit) && SemanticsTestSupport.texts(row).any { it.endsWith("%)") } }
        }
    }

    /**
     * A sector's fundamentals, chosen from the view menu: a figure, the market value too, reads on one line at the
     * right of its cell, under its heading.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
    fun aSectorsFundamentalsShowEachFigureOnOneLineUnderItsHeading() {
        val (activity, more) = openRow(MoreListItem.sector.title)
        val sectors = awaitValue { more.getTopFragment() as? SectorsPagerFragment }
        val grid = awaitValue { sectors.childFragmentManager.findFragmentByTag("f${RootSector.Tai.ordinal}")?.view?.findViewById<RecyclerView>(R.id.rv_fragment_sectors_grid_view) }
        rowHolding(grid, "半導體業").performClick()
        val page = awaitValue { more.getTopFragment() as? SectorSymbolsFragment }.requireView()
        page.findViewById<TextView>(R.id.tv_fragment_sector_symbols_mode).performClick()
        rowHolding(shadowOf(activity.application).latestPopupWindow.contentView as ViewGroup, SectorSymbolsFragment.Mode.Fundamental.title).performClick()
        val rows = page.findViewById<RecyclerView>(R.id.ys_table_rows_recycler_view)
        val value = awaitValue { rows.getChildAt(0)?.findViewById<TextView>(R.id.tv_row_item_value)?.takeIf { it.layout != null && it.text.any(Char::isDigit) } }
        val heading = BackendTestSupport.viewsWithText(page, activity.resources.getStringArray(R.array.sector_symbols_fundamental_titles)[0]).single()
        fun right(view: View) = IntArray(2).also(view::getLocationOnScreen)[0] + view.width
        assertEquals(right(heading), right(value))
        assertEquals(value.text.toString(), value.text.length, value.layout.getLineEnd(0))
        assertEquals(value.layout.width.toFloat(), value.layout.getLineRight(0), 1f)
    }

    /**
     * The futures and options row opens the futures pager (the remote flag of the newer page is off);
     * its index futures tab shows that page's products on screen, and a product opens its contracts.
     */
    @Test
    fun theFuturesRowOpensThePagerWhoseIndexFuturesTabListsItsProducts() {
        val (_, more) = openRow(MoreListItem.futuresOption.title, lastRow = true)   // the row comes last, below a phone's screen
        val pager = awaitValue { more.getTopFragment() as? FuturesOptionFragment }

        val tabs = pager.requireView().findViewById<PagerSlidingTabStrip>(R.id.pagerSlidingTabStrip).getChildAt(0) as ViewGroup
        (0 until tabs.childCount).map(tabs::getChildAt).single { "指數期貨" in SemanticsTestSupport.texts(it) }.performClick()
        // The page's rows are laid out in the list (a list of no height has none), each within it.
        val products = QuoteServiceTestSupport.await {
            QuoteServiceTestSupport.listShowing(pager.requireView()) { list ->
                list.childCount > 0 && (0 until list.childCount).all { list.getChildAt(it).bottom in 1..list.height } &&
                    (0 until list.childCount).any { "臺股期貨" in SemanticsTestSupport.texts(list.getChildAt(it)) }
            }
        }
        val row = (0 until products.childCount).first { (products.getItemAtPosition(it) as SymbolObj).symbolName == "臺股期貨" }
        val contracts = BackendTestSupport.startedBy(QuotePagerActivity::class.java) { products.performItemClick(products.getChildAt(row), row, row.toLong()) }
        assertEquals("01_S1_3_TXF", contracts.getStringExtra(QuotePagerActivity.BUNDLE_String_CategoryKeyword))
    }

    /** The portfolio checkup row (on in the app's config) opens the checkup's page in the browser. */
    @Test
    fun thePortfolioCheckRowOpensItsPage() {
        val page = BackendTestSupport.startedBy(action = Intent.ACTION_VIEW) { openRow(MoreListItem.portfolioCheck.title, lastRow = true) }
        assertEquals(StockConfigManager.alphaEntry!!.portfolioCheckUrl, page.dataString)
    }

    /**
     * The after-market row opens the institutional investors page: it scrolls to the latest day's
     * buy and sell table, below the chart and its legends, and shows its total row whole, with its
     * figures.
     */
    @Test
    fun theAfterMarketRowOpensTheInstitutionalInvestorsPageWhoseTableScrollsOnScreen() {
        val (_, more) = openRow(MoreListItem.afterMarket.title)
        val page = awaitValue {
            (more.getTopFragment() as? AfterMarketFragment)?.childFragmentManager?.fragments?.filterIsInstance<MarketInstitutionalInvestorFragment>()?.singleOrNull()?.view
        }
        val table = page.findViewById<RecyclerView>(R.id.rv_module_aftermarket_institutional_investors_buy_sell_table)
        val total = awaitValue { table.getChildAt(3) }   // foreign, investment trust, dealer, then the total
        assertTrue(BackendTestSupport.scrolledOnScreen(total))
        assertEquals(SemanticsTestSupport.texts(total).toString(), 3, SemanticsTestSupport.texts(total).count { text -> text.any(Char::isDigit) })
    }

    /** The after-market page's foreign investors tab opens on its net-bought ranking, the Overbought button ticked. */
    @Test
    fun theAfterMarketForeignInvestorsTabOpensOnTheOverboughtRanking() {
        val (_, page) = afterMarketTab<MarketOverBuySellRankFragment>(AfterMarketFragment.AfterMarketTab.Foreign)
        assertTrue(page.findViewById<RadioButton>(R.id.rb_fragment_market_buy_sell_rank_overbought).isChecked)
    }

    /**
     * The after-market page's margin balance tab, its markets named, scrolls past its margin and
     * short-sale charts to its daily table, whose latest row shows whole with its figures; the OTC
     * market shows the figures received for it.
     */
    @Test
    fun theAfterMarketMarginBalanceTabScrollsToItsDailyTable() {
        val (activity, page) = afterMarketTab<MarketMarginBalanceFragment>(AfterMarketFragment.AfterMarketTab.MarginBalance)
        assertEquals(listOf(activity.getString(R.string.aftermarket_market_twse), activity.getString(R.string.aftermarket_market_otc)),
            SemanticsTestSupport.texts(page.findViewById(R.id.rg_fragment_aftermarket_margin_trading)))
        val rows = page.findViewById<RecyclerView>(R.id.ys_table_rows_recycler_view)
        val latest = awaitValue { rows.getChildAt(0) }
        assertTrue(BackendTestSupport.scrolledOnScreen(latest))
        val texts = SemanticsTestSupport.texts(latest)
        assertTrue(texts.toString(), texts.size > 1 && texts.all { text -> text.any(Char::isDigit) })   // its date, then the figures in view
        // The OTC market's own balances (date, change, balance ...): the latest row shows the change and balance of the
        // latest day that the app received for the OTC market (the first, newest first), in hundred millions.
        val served = BackendTestSupport.answers { it.queryParameter("id") == "credits" && it.queryParameter("exchange") == StockGqlConst.Exchange.TWO.name }
        page.findViewById<RadioButton>(R.id.rb_fragment_aftermarket_margin_trading_two).performClick()
        val otc = awaitValue { rows.getChildAt(0)?.let(SemanticsTestSupport::texts)?.takeIf { latest -> latest.size > 2 && latest != texts } }
        val received = served.single().getAsJsonObject("data").getAsJsonObject("result").getAsJsonArray("credits")[0].asJsonObject
        fun figure(column: Int) = otc[column].replace(",", "").toDouble()
        assertEquals(otc.toString(), received["financingChangeM"].asDouble / 100, figure(1), 0.005)
        assertEquals(otc.toString(), received["financingTotalM"].asDouble / 100, figure(2), 0.005)
    }
}
