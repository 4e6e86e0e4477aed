package com.yahoo.mobile.client.android.twstock.qsp

import android.widget.RadioButton
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.tabTexts
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.valueAfter
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** More tabs of the quote page, opened as QspTabsTest opens them: each shows its data from the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspDataTabsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun priceValuationIsLockedForAnUnpaidUser() {
        tabTexts(QspTabsTest.TSMC, QspFragment.Landing(QspFragment.Tab.PriceValuate)) { texts ->
            context.getString(R.string.action_subscribe) in texts &&
                texts.valueAfter(context.getString(R.string.price_valuate_cheap_price)) == context.getString(R.string.data_empty)
        }
    }

    @Test
    fun healthCheckShowsTheBasicAnalysisAndLocksTheAdvancedForAnUnpaidUser() {
        // The growth section's result sentence, with its figures in it.
        val growthResults = listOf(R.string.symbol_analysis_revenue_growth_result_passed, R.string.symbol_analysis_revenue_growth_result_not_passed)
            .map { id -> Regex(context.getString(id).split(Regex("%\\d\\\$s")).joinToString(".+") { Regex.escape(it) }) }
        tabTexts(QspTabsTest.TSMC, QspFragment.Landing(QspFragment.Tab.Analysis)) { texts ->
            texts.any { text -> growthResults.any { it.matches(text) } && text.any(Char::isDigit) } &&
                context.getString(R.string.symbol_analysis_chart_non_vip) in texts
        }
    }

    @Test
    fun healthCheckThatFailsToLoadShowsTheErrorWithItsRetry() {
        // The back end knows no such symbol and answers its analysis with an error.
        val unknown = YSSymbol(ServiceType.Twse, systexId = "0000", yahooId = "0000.TW")
        tabTexts(unknown, QspFragment.Landing(QspFragment.Tab.Analysis)) { texts ->
            context.getString(R.string.error_other) in texts && context.getString(R.string.error_action_refresh) in texts
        }
    }

    @Test
    fun dividendTabListsTheYearsDividends() {
        tabTexts(QspTabsTest.TSMC, QspFragment.Landing(QspFragment.Tab.Dividend)) { texts -> texts.any { it.matches(Regex("20\\d\\d.*")) } }
    }

    @Test
    fun sectorCompareRanksTheSymbolInItsSector() {
        // The header names the sector of the symbol's quote (the quote service's category).
        val header = context.getString(R.string.sector_compare_title, "台積電", "半導體")
        tabTexts(QspTabsTest.TSMC, QspFragment.Landing.SectorRankDetail) { texts -> header in texts && context.getString(R.string.error_other) !in texts }
    }

    @Test
    fun sectorCompareRanksTheSectorByThePickedIndex() {
        val landing = QspFragment.Landing(QspFragment.Tab.SectorCompare)
        val activity = QspTabsTest.openQuotePage(QspTabsTest.TSMC, landing)
        val page = { BackendTestSupport.quoteTab(activity, landing)?.view }
        // The user finds the EPS index by its label and taps it.
        val eps = context.getString(R.string.sector_compare_eps)
        BackendTestSupport.awaitTexts(activity.window.decorView, page) { texts -> eps in texts }
        BackendTestSupport.viewsWithText(checkNotNull(page()), eps).single { it is RadioButton }.performClick()
        // The ranking's title names the index and the host's rank; every row, each with its figure, lies within the list.
        val title = Regex("\\d{4}" + Regex.escape(context.resources.getStringArray(R.array.sector_compare_eps_titles)[1] + context.getString(R.string.sector_compare_rank)) + " \\d+/\\d+")
        BackendTestSupport.awaitTexts(activity.window.decorView, page) { texts ->
            val list = checkNotNull(page()).findViewById<RecyclerView>(R.id.rv_fragment_qsp_sector_compare_ranking_module)
            val rows = (0 until list.childCount).map(list::getChildAt)
            texts.any(title::matches) && list.isShown && rows.size > 2 && rows.size == list.adapter?.itemCount &&
                rows.all { row -> row.height > 0 && row.bottom <= list.height && row.findViewById<TextView>(R.id.tv_sector_compare_ranking_value).text.any(Char::isDigit) }
        }
    }

    @Test
    fun industryChainShowsUpstreamPeers() {
        tabTexts(QspTabsTest.TSMC, QspFragment.Landing(QspFragment.Tab.IndustryChain)) { texts -> "聯發科" in texts }
    }

    @Test
    fun bullBearTabShowsItsIndicators() {
        // The back end's signals follow the live price, which trades on, so the counts are those of the answer the
        // tab received: its result's bull object holds the buy signals, its bear object the sell signals, each a
        // flag; the tab counts the flags that are true on each side, out of the rows it lists on that side: the
        // indicators in its left column (bull) and in its right (bear), each item of the list scrolled to in turn.
        val answers = BackendTestSupport.answers { it.queryParameter("id") == "bull-bear-indicator" }
        val landing = QspFragment.Landing(QspFragment.Tab.BullBear)
        val activity = QspTabsTest.openQuotePage(QspTabsTest.TSMC, landing)
        val page = { BackendTestSupport.quoteTab(activity, landing)?.view }
        val summary = BackendTestSupport.awaitTexts(activity.window.decorView, page) { texts ->
            answers.isNotEmpty() && texts.containsAll(listOf(R.string.qsp_bull_bear_indicator_highest_price_240d, R.string.qsp_bull_bear_indicator_lowest_price_240d).map(context::getString))
        }
        val root = checkNotNull(page())
        val titles = R.string::class.java.fields.filter { it.name.startsWith("qsp_bull_bear_indicator_") }.map { context.getString(it.getInt(null)) }
        val list = checkNotNull(SemanticsTestSupport.scrollableList(root))
        val onTheLeft = mutableMapOf<String, Boolean>()   // each indicator the tab lists: whether it stands in the left column
        var item = 0
        while (runCatching { list.config[SemanticsActions.ScrollToIndex].action!!(item++) }.isSuccess) {
            BackendTestSupport.settle(root)
            titles.forEach { title -> runCatching { SemanticsTestSupport.holding(root, title) }.onSuccess { onTheLeft[title] = it.boundsInRoot.left < root.width / 2f } }
        }
        fun flags(side: String) = answers.last().getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject(side)?.entrySet().orEmpty()
        fun holding(side: String, left: Boolean) = "${flags(side).count { it.value == JsonPrimitive(true) }} / ${onTheLeft.count { it.value == left }}"
        assertTrue("$summary $onTheLeft", summary.zipWithNext().containsAll(listOf(
            context.getString(R.string.qsp_bull_bear_bull_indicator) to holding("bull", true),
            context.getString(R.string.qsp_bull_bear_bear_indicator) to holding("bear", false),
        )))
    }

    @Test
    fun calendarListsTheSymbolsEvents() {
        tabTexts(QspTabsTest.TSMC, QspFragment.Landing(QspFragment.Tab.Calendar)) { texts -> texts.any { it.contains("除息") } && context.getString(R.string.calendar_no_data) !in texts }
    }
}
