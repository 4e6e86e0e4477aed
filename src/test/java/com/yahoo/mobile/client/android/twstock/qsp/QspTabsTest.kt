package com.yahoo.mobile.client.android.twstock.qsp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.tabs.TabLayout
import com.quatador.mobile.analytics.OAEventLoggingListener
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTexts
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.tabTexts
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.texts
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.valueAfter
import com.yahoo.mobile.client.android.twstock.account.AccountRequestActivity
import com.yahoo.mobile.client.android.twstock.compose.theme.StockDarkColors
import com.yahoo.mobile.client.android.twstock.compose.theme.StockLightColors
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * The quote page of a listed stock, opened as a link opens it (QspFactory.createIntent with the
 * landing tab), with its data from the back-end and quote stand-in servers: each tab shows its data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspTabsTest {

    companion object {
        /** A phone's screen, tall enough for a tab's list below the quote page's header. */
        const val PHONE = "w411dp-h891dp"

        /** A listed stock as the ticker list gives it. */
        val TSMC = YSSymbol(ServiceType.Twse, systexId = "2330", yahooId = "2330.TW")

        /**
         * Opens the quote page on a landing tab; the application has bound the quote service, as the
         * system does. The user has seen the vote module's feature cue: that Compose popup asks for a
         * frame after each frame, and Robolectric's frames move the clock on by themselves, so the
         * looper's idle that the activity's setup runs would never return once the cue shows.
         */
        fun openQuotePage(symbol: YSSymbol, landing: QspFragment.Landing?): FragmentActivity {
            StockPreferenceManager.shownOneTimeFeatureCue += "VoteModule"
            return Robolectric.buildActivity(QspActivity::class.java, QspFactory.createIntent(symbol, landing = landing)).setup().get()
        }

        /** The page of a symbol (QspFragment) in a quote page that openQuotePage opened, once it is there. */
        fun quotePage(activity: FragmentActivity): QspFragment? = activity.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<QspFragment>().singleOrNull()

        /** The detail dialog that a quote page opened on a detail landing shows, once it is there. */
        fun detailDialog(activity: FragmentActivity): DialogFragment = BackendTestSupport.awaitValue {
            quotePage(activity)?.childFragmentManager?.fragments?.filterIsInstance<DialogFragment>()?.singleOrNull()
        }

        /** The first node of this subtree, itself included, that matches. */
        fun SemanticsNode.find(match: (SemanticsNode) -> Boolean): SemanticsNode? =
            takeIf(match) ?: children.firstNotNullOfOrNull { it.find(match) }
    }

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun overviewShowsTheLiveQuoteStatsAndBestFive() {
        tabTexts(TSMC, QspFragment.Landing.Overview(null)) { texts ->
            texts.valueAfter(context.getString(R.string.qsp_stats_open_price)).matches(Regex("[0-9,]+(\\.\\d+)?")) &&
                context.getString(R.string.qsp_best_five_deals_summary_total_buying) in texts
        }
    }

    /**
     * The rating prompt (on in the app's config) comes at the configured count of quote views, from
     * the market's close (13:30 in Taipei) to midnight. The clocks that the app reads the hour from
     * (threetenbp's, on the main thread where the quote page resumes) stand at 18:00 in Taipei today,
     * whatever the hour of the run.
     */
    @Test
    fun theConfiguredCountOfQuoteViewsBringsTheRatingPrompt() {
        val count = StockConfigManager.smartRating!!.qspViewsTriggerCount!!
        StockPreferenceManager.qspViewsCountForSmartRating = count - 1   // the views before this one
        val taipei = ZoneId.of("UTC+8")
        val evening = org.threeten.bp.Duration.between(Instant.now(), LocalDate.now(taipei).atTime(18, 0).atZone(taipei).toInstant())
        val (utc, local) = listOf(Clock.systemUTC(), Clock.systemDefaultZone()).map { Clock.offset(it, evening) }
        Mockito.mockStatic(Clock::class.java, Mockito.CALLS_REAL_METHODS).use { clock ->
            clock.`when`<Clock> { Clock.systemUTC() }.thenReturn(utc)
            clock.`when`<Clock> { Clock.systemDefaultZone() }.thenReturn(local)
            openQuotePage(TSMC, null)
            val title = context.getString(R.string.smart_rating_dialog_title)
            BackendTestSupport.awaitTrue { title in BackendTestSupport.screenTexts() }
        }
        assertEquals(0, StockPreferenceManager.qspViewsCountForSmartRating)
    }

    /** A tap on the rating prompt reaches the analytics under the quote page's space id. */
    @Test
    fun aTapOnTheRatingPromptIsLoggedUnderTheQuotePagesSpace() {
        val analytics = Mockito.mock(OAEventLoggingListener::class.java)
        OathAnalytics.addLoggingListener(analytics)
        theConfiguredCountOfQuoteViewsBringsTheRatingPrompt()
        val decline = context.getString(R.string.smart_rating_dialog_negative)
        arrayListOf<View>().apply { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(this, decline, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val spaces = { Mockito.mockingDetails(analytics).invocations.filter { it.method.name == "didLogEvent" && it.arguments[0] == "popup_click" }.map { it.arguments[2] } }
        BackendTestSupport.awaitTrue { spaces().isNotEmpty() }
        assertEquals(listOf(964309687L), spaces())
    }

    @Test
    fun timeAndSalesListTheDaysTradesRowByRow() {
        val landing = QspFragment.Landing(QspFragment.Tab.Ticks)
        val activity = openQuotePage(TSMC, landing)
        val ticks = { BackendTestSupport.quoteTab(activity, landing) }
        val price = context.getString(R.string.ticks_price)
        awaitTexts(activity.window.decorView, { ticks()?.view }) { texts -> price in texts }
        // All the rows the screen lists (the day's trades that the quote service recovered, then each
        // new one): each at its time in the session, from 09:00, with its price and volume.
        val rows = { ticks()?.let { ViewModelProvider(it)[QspTicksViewModel::class.java].ticksState.value.getOrNull() }.orEmpty() }
        BackendTestSupport.awaitTrue {
            rows().size >= 20 && rows().all {
                it.time.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) && it.time >= "09:00:00" && (it.price ?: 0.0) > 0 && (it.singleVolume ?: 0) > 0
            }
        }
        awaitTexts(activity.window.decorView, { ticks()?.view }) { texts -> rows().first().time in texts }
    }

    @Test
    fun swipingToTheNextPageShowsTheNextSymbol() {
        val honHai = YSSymbol(ServiceType.Twse, systexId = "2317", yahooId = "2317.TW")
        StockPreferenceManager.shownOneTimeFeatureCue += "VoteModule"
        val activity = Robolectric.buildActivity(QspActivity::class.java, QspFactory.createIntent(TSMC, listOf(TSMC, honHai))).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.vp_fragment_qsp_main)
        val title = { activity.findViewById<TextView>(R.id.toolbar_content_title) }
        awaitTexts(activity.window.decorView, title) { texts -> texts.singleOrNull()?.endsWith("台積電") == true }

        // A finger drags the page more than half its width to the left.
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        val page = { (activity.supportFragmentManager.fragments.single().childFragmentManager.findFragmentByTag("f1") as? QspFragment)?.view?.findViewById<TextView>(R.id.tv_fragment_qsp_price) }
        awaitTexts(activity.window.decorView, page) { texts -> texts.singleOrNull()?.matches(Regex("[0-9,]+(\\.\\d+)?")) == true }
        awaitTexts(activity.window.decorView, title) { texts -> texts.singleOrNull()?.endsWith("鴻海") == true }
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun institutionalTabShowsBrokerAndMarginTrading() {
        val brokerUnit = context.getString(R.string.broker_summary_over_sum_volume_unit)
        val marginRatio = context.getString(R.string.margin_trading_and_short_sale_short_margin_ratio_text, "", "").trim()
        val landing = QspFragment.Landing.InstitutionalTrading(null)
        val activity = openQuotePage(TSMC, landing)
        val page = { BackendTestSupport.quoteTab(activity, landing)?.view }
        awaitTexts(activity.window.decorView, page) { texts ->
            texts.any { it.matches(Regex("-?[0-9,]+ $brokerUnit")) } && texts.any { it.startsWith(marginRatio) }
        }
        // The broker lists come last, below the institutional investors' chart and table and the
        // margin module: the page scrolls to them and shows a row whole, with its figure.
        val row = BackendTestSupport.awaitValue { page()?.findViewById<RecyclerView>(R.id.rv_module_qsp_broker_overbuy)?.getChildAt(0) }
        assertTrue(BackendTestSupport.scrolledOnScreen(row))
        assertTrue(texts(row).toString(), texts(row).any { text -> text.any(Char::isDigit) })
    }

    @Test
    fun institutionalLinksOpenTheirDetailDialogs() {
        val dialogs = QspFragment.Landing.InstitutionalTrading.Detail.entries.map { detail ->
            val activity = openQuotePage(TSMC, QspFragment.Landing.InstitutionalTrading(detail))
            detailDialog(activity)
        }
        assertEquals(
            listOf("InstitutionalInvestorsDetailDialogFragment", "BrokerTradingDetailDialogFragment", "MarginTradingDetailMainDialogFragment"),
            dialogs.map { it.javaClass.simpleName }
        )
        val (investors, broker) = dialogs.map { checkNotNull(it.dialog).window!!.decorView }
        awaitTexts(investors, { investors }) { texts -> texts.count { it.matches(Regex("-?[0-9,]+")) } > 10 }
        // The investors' chart and accumulation list and the broker list show on the screen, not pushed below it or squeezed to nothing.
        fun onScreen(view: View?) = view != null && view.isShown && view.height > 0 && view.getGlobalVisibleRect(Rect())
        fun listShown(list: RecyclerView?) = list != null && list.childCount > 0 && onScreen(list.getChildAt(0))
        BackendTestSupport.awaitTrue {
            val chart = investors.findViewById<CombinedChart>(R.id.chart_module_institutional_investors_detail_chart)
            chart?.data != null && onScreen(chart) && listShown(investors.findViewById(R.id.rv_module_institutional_investors_detail_accumulation))
        }
        BackendTestSupport.awaitTrue { listShown(broker.findViewById(R.id.rv_fragment_broker_trading_detail_tab)) }
    }

    @Test
    fun marginTradingChartMarkerShowsThePressedDaysFigures() {
        val activity = openQuotePage(TSMC, QspFragment.Landing.InstitutionalTrading(QspFragment.Landing.InstitutionalTrading.Detail.entries.last()))
        val dialog = detailDialog(activity)
        val root = checkNotNull(dialog.dialog).window!!.decorView
        root.findViewById<TabLayout>(R.id.tl_fragment_margin_trading_detail_main).getTabAt(1)!!.select()
        val chart = BackendTestSupport.awaitValue {
            BackendTestSupport.settle(root)
            root.findViewById<CombinedChart>(R.id.chart_module_margin_trading_detail)?.takeIf { it.data != null && it.width > 0 }
        }
        // The chart is on screen (drawn); a finger presses its middle long and slides, and the next frame draws the marker of that day.
        val frame = { chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888))) }
        frame()
        val time = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, chart.width / 2f, chart.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        chart.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, chart.width / 2f + 10, chart.height / 2f, 0))
        frame()
        val marker = texts(chart.marker as View)
        // Each line is its label with the day's figure in it.
        fun shows(label: Int, number: String) = marker.any { it.any(Char::isDigit) && Regex(context.getString(label, number)).matches(it) }
        assertTrue(marker.toString(), shows(R.string.margin_trading_and_short_sale_detail_margin_trade_chart_marker_margin_trading, "-?[0-9,]+"))
        assertTrue(marker.toString(), shows(R.string.margin_trading_and_short_sale_detail_margin_trade_chart_marker_price, "[0-9,.]+"))
    }

    @Test
    fun institutionalTabFiguresAgreeWithTheMarginDetailAndTheDaysVolume() {
        val otc = YSSymbol(ServiceType.Twse, systexId = "3105", yahooId = "3105.TWO")
        val activity = openQuotePage(otc, QspFragment.Landing.InstitutionalTrading(QspFragment.Landing.InstitutionalTrading.Detail.entries.last()))
        val root = checkNotNull(detailDialog(activity).dialog).window!!.decorView
        val page = { BackendTestSupport.quoteTab(activity, QspFragment.Landing.InstitutionalTrading(null))?.view }
        fun figure(view: () -> View?, id: Int) = BackendTestSupport.awaitValue { view()?.findViewById<TextView>(id)?.text?.toString()?.takeIf { it.any(Char::isDigit) } }
        // The margin balance and change of the tab are the detail's, in whole lots.
        val label = context.getString(R.string.margin_trading_and_short_sale_detail_overview_chart_label,
            figure(page, R.id.tv_module_qsp_margin_trading_total_margin_trading), figure(page, R.id.tv_module_qsp_margin_trading_change_margin_trading))
        assertEquals(label, figure({ root }, R.id.tv_module_margin_trading_detail_overview_chart_margin_trading))
        // The brokers' net lots stay within the day's volume.
        assertTrue(kotlin.math.abs(figure(page, R.id.tv_module_qsp_broker_trade_volume_ratio).replace(",", "").toDouble()) <= 100)
    }

    @Test
    fun financeTabSummarisesTheStatements() {
        tabTexts(TSMC, QspFragment.Landing.Finance(null)) { texts -> texts.valueAfter(context.getString(R.string.finance_summary_grass_margin)).endsWith("%") }
    }

    @Test
    fun profileTabNamesTheCompanyAndItsSector() {
        tabTexts(TSMC, QspFragment.Landing(QspFragment.Tab.Fundamental)) { texts -> texts.valueAfter(context.getString(R.string.fundamental_sector_name)) == "半導體業" }
    }

    @Test
    fun communityVoteAsksASignedOutUserToSignIn() {
        val landing = QspFragment.Landing(QspFragment.Tab.Community)
        val activity = openQuotePage(TSMC, landing)
        val page = { BackendTestSupport.quoteTab(activity, landing)?.view }
        awaitTexts(activity.window.decorView, page) { texts -> context.getString(R.string.community_vote_up) in texts }
        SemanticsTestSupport.click(checkNotNull(page()), context.getString(R.string.community_vote_up))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AccountRequestActivity::class.java.name, next?.component?.className)
    }

    /** The vote statistics draw their bar across the card: the up, remaining (grey) and down shares side by side. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun communityVoteStatisticsDrawTheirBarAcrossTheCard() {
        val landing = QspFragment.Landing(QspFragment.Tab.Community)
        val activity = openQuotePage(TSMC, landing)
        val page = { BackendTestSupport.quoteTab(activity, landing)?.view }
        awaitTexts(activity.window.decorView, page) { texts -> context.getString(R.string.community_vote_stats_title) in texts }
        BackendTestSupport.settle(activity.window.decorView)
        val view = checkNotNull(page())
        val shown = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val segments = listOf(StockDarkColors, StockLightColors).flatMap { listOf(it.priceUp, it.iconDisabled, it.priceDown) }.map { it.toArgb() }
        fun barRow(y: Int) = (0 until shown.width).count { x -> shown.getPixel(x, y) in segments } > shown.width * 3 / 4
        val half = (4 * context.resources.displayMetrics.density).toInt()   // half the bar's height, more than a divider's
        assertTrue((0 until shown.height - half).any { y -> (y until y + half).all(::barRow) })
    }

    @Test
    fun signedInUserVotesAndFindsTheVoteInItsHistory() {
        SignedInBackend.start()
        val landing = QspFragment.Landing(QspFragment.Tab.Community)
        val activity = openQuotePage(TSMC, landing)
        val page = { BackendTestSupport.quoteTab(activity, landing)?.view }
        val up = context.getString(R.string.community_vote_up)
        awaitTexts(activity.window.decorView, page) { texts -> up in texts }
        SemanticsTestSupport.click(checkNotNull(page()), up)
        // The vote's date is kept once the back end has stored the vote.
        BackendTestSupport.awaitTrue { StockPreferenceManager.qspCommunityVoteTipDateMap[TSMC.yahooId] != null }
        SemanticsTestSupport.click(checkNotNull(page()), context.getString(R.string.community_vote_more))
        val history = ShadowDialog.getLatestDialog().window!!.decorView
        awaitTexts(history, { history }) { texts -> texts.zipWithNext().any { (date, vote) -> date.matches(Regex("\\d\\d/\\d\\d")) && vote == up } }
    }

    @Test
    fun peRiverAsksASignedOutUserToSignIn() {
        tabTexts(TSMC, QspFragment.Landing.River(null)) { texts -> texts.count { it == context.getString(R.string.river_non_login_error) } == 2 }
    }
}
