package com.yahoo.mobile.client.android.twstock.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.fragments
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.intlmarket.IntlMarketFragment
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.notification.MboxContainerFragment
import com.yahoo.mobile.client.android.twstock.notification.MboxHelper
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.quote.toServiceId
import com.yahoo.mobile.client.android.twstock.rankings.RankingsFragment
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import mboxserver.MboxServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Home tab's modules that the back end feeds fill from the stand-in server, and pull to refresh reloads the stream; the TAIEX module titles its figures. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Before
    fun setUp() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        BackendTestSupport.firstRunDone()
    }

    @Test
    fun rankingsNewsStreamAnnouncementsAndInternationalMarketsFillAndPullToRefreshReloadsTheStream() {
        // The application's start fills the ticker list from the bundled one.
        TickerListManager.checkTickerListDatabase()
        awaitTrue { runBlocking { TickerListManager.getSystexId("2330.TW") } != null }
        // The main screen hosts the Home tab; its screener cards quote through the quote service it binds.
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val fragment = awaitValue { fragments(activity.supportFragmentManager).filterIsInstance<HomeFragment>().firstOrNull() }
        val model = fragment.homeViewModel

        // The news stream leads with its header; system announcements keep the links they open.
        awaitTrue { model.listItem.value.orEmpty().any { it is HomeListItem.News } && model.announcements.value.isNotEmpty() }
        assertTrue(model.listItem.value!!.first() is HomeListItem.Header)
        assertTrue(model.announcements.value.all { runBlocking { DeeplinkHelper.parse(it.clickableUrl) } != null })

        // Each international page shows one priced quote per named symbol.
        awaitTrue { model.intlModuleData.value?.quotePageDataList.orEmpty().flatMap { it.quoteDataList }.let { quotes -> quotes.isNotEmpty() && quotes.all { it.price != null } } }
        val pages = model.intlModuleData.value!!.quotePageDataList
        assertEquals(listOf("Indices", "Forex", "US stocks"), pages.map { it.pageTitle })
        assertEquals(listOf(4, 3, 3), pages.map { it.quoteDataList.size })

        // The first ranking page (volume) loads on resume; a page shown later loads then. Each
        // previews the first five of its ranking, in the back end's order.
        fun rankingPage(index: Int) = model.rankingsModuleData.value!!.quotePageDataList[index].quoteDataList
        awaitTrue { rankingPage(0).size == 5 }
        fun gains() = runBlocking { RankingQuoteRepository().getRanking(StockGqlConst.RankingSortBy.ChangePercent, 5).rank!!.map { YSSymbol.create(it.symbol!!) } }
        val before = gains()
        model.onRankingPageDisplayed(1)
        awaitTrue { rankingPage(1).size == 5 }
        // The back end's prices move each minute of the session: the page is the ranking of its request's minute.
        assertTrue(rankingPage(1).map { it.symbol } in listOf(before, gains()))

        // Pull to refresh empties the stream to its loading row, then loads it again.
        val seen = mutableListOf<List<HomeListItem>>()
        model.listItem.observeForever { seen += it }
        seen.clear()
        fragment.refresh()
        awaitTrue { seen.lastOrNull().orEmpty().any { it is HomeListItem.News } }
        assertTrue(seen.first().none { it is HomeListItem.News })
    }

    @Test
    fun aTickTheQuoteServiceCannotReadLeavesTheRankingRowsPricedWhenHomeIsShownAgain() {
        TickerListManager.checkTickerListDatabase()
        awaitTrue { runBlocking { TickerListManager.getSystexId("2330.TW") } != null }
        val controller = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val activity = controller.get()
        val model = awaitValue { fragments(activity.supportFragmentManager).filterIsInstance<HomeFragment>().firstOrNull() }.homeViewModel
        fun rows() = model.rankingsModuleData.value!!.quotePageDataList[0].quoteDataList
        awaitTrue { rows().size == 5 && rows().all { it.price != null } }

        // With Home behind another tab, the ranked symbols' ticks come while the paused app's quote
        // service is unbound, so it can't read them.
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        bottomNavigation.selectedItemId = Tab.News.menuId
        awaitTrue { activity.supportFragmentManager.findFragmentByTag(Tab.News.tag)?.isVisible == true }
        controller.pause()
        rows().forEach { activity.onNewTick(it.symbol.serviceType.toServiceId(), it.symbol.systexId) }
        controller.resume()
        bottomNavigation.selectedItemId = Tab.Home.menuId
        awaitTrue { activity.supportFragmentManager.findFragmentByTag(Tab.Home.tag)?.isVisible == true }
        assertTrue(rows().size == 5 && rows().all { it.price != null })
    }

    @Test
    @Config(qualifiers = QspTabsTest.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
    fun theTaiexModuleTitlesItsFiguresAndTheStripPinnedOnScrollNamesTheIndex() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().visible().get()
        // A text shows whole: laid out on one line that its view's width holds, not cut.
        fun whole(view: TextView) = view.isShown && view.layout?.let { it.lineCount == 1 && it.getEllipsisCount(0) == 0 && it.getLineWidth(0) <= view.width } == true
        fun above(title: View, value: View) = IntArray(2).also(title::getLocationOnScreen).let { t -> IntArray(2).also(value::getLocationOnScreen).let { v -> t[0] == v[0] && t[1] + title.height <= v[1] } }
        // (the fourth figure, the previous close that the day's change counts from, under the app's previous-close label)
        for ((figure, label) in listOf(R.id.tv_listitem_home_twse_open to R.string.home_index_twse_open_title, R.id.tv_listitem_home_twse_high to R.string.home_index_twse_high_title,
            R.id.tv_listitem_home_twse_low to R.string.home_index_twse_low_title, R.id.tv_listitem_home_twse_close to R.string.aftermarket_table_column_title_previous_price)) {
            val value = awaitValue { activity.findViewById<TextView>(figure).takeIf { it.text.any(Char::isDigit) && whole(it) } }
            val title = BackendTestSupport.viewsWithText(activity.findViewById(R.id.cl_home_twse_info), activity.getString(label)).filterIsInstance<TextView>().single { it.text == activity.getString(label) }
            assertTrue(activity.getString(label), whole(title) && above(title, value))
        }

        // Scrolled past the chart, the pinned strip slides in: the index's name over its price.
        val chart = activity.findViewById<View>(R.id.view_fragment_home_interceptor)
        activity.findViewById<NestedScrollView>(R.id.sv_home_scrollable_content).scrollTo(0, chart.bottom)
        val strip = activity.findViewById<View>(R.id.cl_home_twse_overlay)
        awaitTrue { strip.translationY == 0f }
        val name = BackendTestSupport.viewsWithText(strip, activity.getString(R.string.home_index_twse_title)).single() as TextView
        assertTrue(whole(name) && above(name, activity.findViewById(R.id.tv_home_twse_overlay_last_price)) && whole(activity.findViewById(R.id.tv_home_twse_overlay_last_price)))
    }

    @Test
    fun theRankingAndInternationalModulesHeadersOpenTheirPages() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().visible().get()
        // the page on top: the last shown of Home and the modules' pages (whose own pages come after them)
        fun pushed() = fragments(activity.supportFragmentManager).lastOrNull { it.isVisible && (it is HomeFragment || it is RankingsFragment || it is IntlMarketFragment) }
        for ((arrow, page) in listOf(R.id.iv_listitem_home_ranking_detail to RankingsFragment::class.java, R.id.iv_listitem_home_intl_market_detail to IntlMarketFragment::class.java)) {
            // the header's arrow shows at its size beside the module's title, and a tap opens the module's page
            val view = awaitValue { activity.findViewById<View>(arrow)?.takeIf { it.isShown && it.width > 0 } }
            view.performClick()
            awaitTrue { page.isInstance(pushed()) }
            activity.onBackPressedDispatcher.onBackPressed()
            awaitTrue { pushed() is HomeFragment }
        }
    }

    @Test
    fun theToolbarShowsTheInboxsUnseenCountAndItsIconOpensTheInboxWithItsMessages() {
        SignedInBackend.start()
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()

        // The unseen count comes from the inbox stand-in that the application's start runs (three
        // messages that this user has not seen).
        val inboxIcon = awaitValue { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_fragment_home_mbox)?.actionView }
        val badge = inboxIcon.findViewById<TextView>(R.id.tv_mbox_action_item_unseen)
        awaitTrue { badge.isVisible }
        assertEquals("3", badge.text.toString())

        inboxIcon.performClick()
        val inbox = awaitValue { fragments(activity.supportFragmentManager).filterIsInstance<MboxContainerFragment>().firstOrNull { it.isVisible } }
        // The list's rows are composed as it is laid out; the test's looper lays out no new rows by itself.
        awaitTrue {
            ((inbox.requireView() as ViewGroup).getChildAt(0) as ViewRootForTest).measureAndLayoutForTest()
            SemanticsTestSupport.texts(inbox.requireView()).containsAll(listOf("Market close", "Portfolio news", "Market open"))
        }
        // A row gives its title and description their room beside the icon and the time.
        for (text in listOf("Market close", "The market closed higher.")) {
            assertTrue(text, SemanticsTestSupport.holding(inbox.requireView(), text).size.width > 0)
        }

        // The listing marks the messages seen: once the inbox closes, only a message that came
        // later counts (the count as the main screen asks for it at each resume).
        MboxServer.post("m4", "publishhistory.twstock:twstock_subscribe", "broadcast", System.currentTimeMillis(), "Dividend", "A dividend was announced.", "ytwstock://calendar/dividend")
        shadowOf(activity).clickMenuItem(android.R.id.home)
        awaitTrue {
            MboxHelper.updateUnseenMessagesCount()
            // The closing inbox has the menu made again; its badge is the one shown now.
            val shown = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_fragment_home_mbox)?.actionView?.findViewById<TextView>(R.id.tv_mbox_action_item_unseen)
            shown != null && shown.isVisible && shown.text.toString() == "1"
        }
        assertTrue(!inbox.isAdded)
    }
}
