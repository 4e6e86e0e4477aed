package com.yahoo.mobile.client.android.twstock.qsp

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountRequestActivity
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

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

        @JvmStatic
        @BeforeClass
        fun startServers() {
            backend.BackendServer.start()
            System.setProperty("twstock.quote", quoteserver.QuoteServer.start())
        }

        /** Opens the quote page on a landing tab, with the quote service bound as the system binds it. */
        fun openQuotePage(symbol: YSSymbol, landing: QspFragment.Landing?): FragmentActivity {
            val application = RuntimeEnvironment.getApplication()
            ContextRegistry.setApplicationContextRef(WeakReference(application))
            val service = Robolectric.buildService(renvaTra.MBkService::class.java).create().get()
            shadowOf(application).setComponentNameAndServiceForBindService(
                ComponentName(application, renvaTra.MBkService::class.java), service.onBind(Intent())
            )
            val activity = Robolectric.buildActivity(QspActivity::class.java, QspFactory.createIntent(symbol, landing = landing)).setup().get()
            settle(activity.window.decorView)
            return activity
        }

        /**
         * Runs the main looper for a while, so that answers from background threads reach the screen;
         * Compose content under root is measured and laid out each round, as a drawn frame does
         * (Robolectric draws none).
         */
        fun settle(root: View? = null) = repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            root?.let { composeRoots(it).forEach(ViewRootForTest::measureAndLayoutForTest) }
            Thread.sleep(50)
        }

        /** The visible texts of a view tree, Compose texts included, in drawing order. */
        fun texts(view: View, texts: MutableList<String> = mutableListOf()): List<String> {
            if (view.visibility != View.VISIBLE) return texts
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewRootForTest) texts(view.semanticsOwner.unmergedRootSemanticsNode, texts)
            if (view is ViewGroup) for (index in 0 until view.childCount) texts(view.getChildAt(index), texts)
            return texts
        }

        private fun texts(node: SemanticsNode, texts: MutableList<String>) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) texts += it.text }
            node.children.forEach { texts(it, texts) }
        }

        /** Taps the Compose element that holds the given text, as a finger does. */
        fun clickText(view: View, text: String) {
            var node = composeRoots(view).firstNotNullOf { it.semanticsOwner.unmergedRootSemanticsNode.withText(text) }
            while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = checkNotNull(node.parent)
            node.config[SemanticsActions.OnClick].action?.invoke()
            settle(view)
        }

        private fun composeRoots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeRoots(group.getChildAt(it)) } }.orEmpty())

        private fun SemanticsNode.withText(text: String): SemanticsNode? =
            takeIf { config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } ?: children.firstNotNullOfOrNull { it.withText(text) }
    }

    private val context get() = RuntimeEnvironment.getApplication()

    /** The page of one tab of the quote page opened on it. */
    private fun tabPage(landing: QspFragment.Landing): View {
        val activity = openQuotePage(TSMC, landing)
        val quotePage = activity.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<QspFragment>().single()
        return checkNotNull(quotePage.childFragmentManager.findFragmentByTag(landing.tab.tag)) { "no page for ${landing.tab}" }.requireView()
    }

    private fun tabTexts(landing: QspFragment.Landing) = texts(tabPage(landing))

    private fun List<String>.valueAfter(label: Int) = getOrNull(indexOf(context.getString(label)) + 1).orEmpty()

    @Before
    fun registerContext() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun overviewShowsTheLiveQuoteStatsAndBestFive() {
        val texts = tabTexts(QspFragment.Landing.Overview(null))
        assertTrue(texts.toString(), texts.valueAfter(R.string.qsp_stats_open_price).matches(Regex("[0-9,]+(\\.\\d+)?")))
        assertTrue(texts.toString(), context.getString(R.string.qsp_best_five_deals_summary_total_buying) in texts)
    }

    @Test
    fun timeAndSalesListTheDaysTrades() {
        val texts = tabTexts(QspFragment.Landing(QspFragment.Tab.Ticks))
        assertTrue(texts.toString(), context.getString(R.string.ticks_price) in texts)
        assertTrue(texts.toString(), texts.count { it.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) } > 3)
    }

    @Test
    fun institutionalTabShowsBrokerAndMarginTrading() {
        val texts = tabTexts(QspFragment.Landing.InstitutionalTrading(null))
        val brokerUnit = context.getString(R.string.broker_summary_over_sum_volume_unit)
        assertTrue(texts.toString(), texts.any { it.matches(Regex("-?[0-9,]+ $brokerUnit")) })
        assertTrue(texts.toString(), texts.any { it.startsWith(context.getString(R.string.margin_trading_and_short_sale_short_margin_ratio_text, "", "").trim()) })
    }

    @Test
    fun institutionalLinksOpenTheirDetailDialogs() {
        val dialogs = QspFragment.Landing.InstitutionalTrading.Detail.entries.map { detail ->
            val quotePage = openQuotePage(TSMC, QspFragment.Landing.InstitutionalTrading(detail)).supportFragmentManager.fragments
                .flatMap { it.childFragmentManager.fragments }.filterIsInstance<QspFragment>().single()
            quotePage.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        }
        assertEquals(
            listOf("InstitutionalInvestorsDetailDialogFragment", "BrokerTradingDetailDialogFragment", "MarginTradingDetailMainDialogFragment"),
            dialogs.map { it.javaClass.simpleName }
        )
        val daily = texts(checkNotNull(dialogs.first().dialog).window!!.decorView)
        assertTrue(daily.toString(), daily.count { it.matches(Regex("-?[0-9,]+")) } > 10)
    }

    @Test
    fun financeTabSummarisesTheStatements() {
        val texts = tabTexts(QspFragment.Landing.Finance(null))
        assertTrue(texts.toString(), texts.valueAfter(R.string.finance_summary_grass_margin).endsWith("%"))
    }

    @Test
    fun profileTabNamesTheCompanyAndItsSector() {
        val texts = tabTexts(QspFragment.Landing(QspFragment.Tab.Fundamental))
        assertTrue(texts.toString(), texts.valueAfter(R.string.fundamental_sector_name) == "半導體業")
    }

    @Test
    fun communityVoteAsksASignedOutUserToSignIn() {
        val page = tabPage(QspFragment.Landing(QspFragment.Tab.Community))
        assertTrue(context.getString(R.string.community_vote_title) in texts(page))
        clickText(page, context.getString(R.string.community_vote_up))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AccountRequestActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun peRiverAsksASignedOutUserToSignIn() {
        val texts = tabTexts(QspFragment.Landing.River(null))
        assertTrue(texts.toString(), texts.count { it == context.getString(R.string.river_non_login_error) } == 2)
    }
}
