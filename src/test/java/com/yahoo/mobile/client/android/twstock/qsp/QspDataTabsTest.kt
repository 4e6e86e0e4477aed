package com.yahoo.mobile.client.android.twstock.qsp

import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Interceptor
import okhttp3.OkHttpClient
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

    private fun tabTexts(landing: QspFragment.Landing, done: (List<String>) -> Boolean) = QspTabsTest.tabTexts(QspTabsTest.TSMC, landing, done)

    @Test
    fun priceValuationIsLockedForAnUnpaidUser() {
        tabTexts(QspFragment.Landing(QspFragment.Tab.PriceValuate)) { texts ->
            context.getString(R.string.action_subscribe) in texts &&
                texts.getOrNull(texts.indexOf(context.getString(R.string.price_valuate_cheap_price)) + 1) == context.getString(R.string.data_empty)
        }
    }

    @Test
    fun healthCheckShowsTheBasicAnalysisAndLocksTheAdvancedForAnUnpaidUser() {
        // The growth section's result sentence, with its figures in it.
        val growthResults = listOf(R.string.symbol_analysis_revenue_growth_result_passed, R.string.symbol_analysis_revenue_growth_result_not_passed)
            .map { id -> Regex(context.getString(id).split(Regex("%\\d\\\$s")).joinToString(".+") { Regex.escape(it) }) }
        tabTexts(QspFragment.Landing(QspFragment.Tab.Analysis)) { texts ->
            texts.any { text -> growthResults.any { it.matches(text) } && text.any(Char::isDigit) } &&
                context.getString(R.string.symbol_analysis_chart_non_vip) in texts
        }
    }

    @Test
    fun dividendTabListsTheYearsDividends() {
        tabTexts(QspFragment.Landing(QspFragment.Tab.Dividend)) { texts -> texts.any { it.matches(Regex("20\\d\\d.*")) } }
    }

    @Test
    fun sectorCompareRanksTheSymbolInItsSector() {
        // The header names the sector of the symbol's quote (the quote service's category).
        val header = context.getString(R.string.sector_compare_title, "台積電", "半導體")
        tabTexts(QspFragment.Landing.SectorRankDetail) { texts -> header in texts && context.getString(R.string.error_other) !in texts }
    }

    @Test
    fun sectorCompareRanksTheSectorByThePickedIndex() {
        val landing = QspFragment.Landing(QspFragment.Tab.SectorCompare)
        val activity = QspTabsTest.openQuotePage(QspTabsTest.TSMC, landing)
        val page = { QspTabsTest.quotePage(activity)?.childFragmentManager?.findFragmentByTag(landing.tab.tag)?.view }
        // The user finds the EPS index by its label and taps it.
        val eps = context.getString(R.string.sector_compare_eps)
        QspTabsTest.awaitTexts(activity.window.decorView, page) { texts -> eps in texts }
        BackendTestSupport.viewsWithText(checkNotNull(page()), eps).single { it is RadioButton }.performClick()
        // The ranking's title names the index and the host's rank; every row, each with its figure, lies within the list.
        val title = Regex("\\d{4}" + Regex.escape(context.resources.getStringArray(R.array.sector_compare_eps_titles)[1] + context.getString(R.string.sector_compare_rank)) + " \\d+/\\d+")
        QspTabsTest.awaitTexts(activity.window.decorView, page) { texts ->
            val list = checkNotNull(page()).findViewById<RecyclerView>(R.id.rv_fragment_qsp_sector_compare_ranking_module)
            val rows = (0 until list.childCount).map(list::getChildAt)
            texts.any(title::matches) && list.isShown && rows.size > 2 && rows.size == list.adapter?.itemCount &&
                rows.all { row -> row.height > 0 && row.bottom <= list.height && row.findViewById<TextView>(R.id.tv_sector_compare_ranking_value).text.any(Char::isDigit) }
        }
    }

    @Test
    fun industryChainShowsUpstreamPeers() {
        tabTexts(QspFragment.Landing(QspFragment.Tab.IndustryChain)) { texts -> "聯發科" in texts }
    }

    /**
     * The answers to the bull-bear query that the app receives from now on, as they come from the back end: a
     * last interceptor on the client of ApiClient's GraphQL service records each body.
     */
    private fun bullBearAnswers(): List<JsonObject> {
        val answers = CopyOnWriteArrayList<JsonObject>()
        val client = (ApiClient::class.java.getDeclaredField("httpAuthCookieClient\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>).value as OkHttpClient
        OkHttpClient::class.java.getDeclaredField("interceptors").apply { isAccessible = true }.set(client, client.interceptors + Interceptor { chain ->
            chain.proceed(chain.request()).also { response ->
                if (chain.request().url.queryParameter("id") == "bull-bear-indicator") answers += JsonParser.parseString(response.peekBody(Long.MAX_VALUE).string()).asJsonObject
            }
        })
        return answers
    }

    @Test
    fun bullBearTabShowsItsIndicators() {
        // The back end's signals follow the live price, which trades on, so the counts are those of the answer the
        // tab received: its result's bull object holds the buy signals, its bear object the sell signals, each a
        // flag; the tab counts the flags that are true on each side. Each of the tab's rows (price, chip, candle and
        // revenue: 11 bull, 9 bear) follows a flag of the answer, so the answer holds as many flags as the tab has rows.
        val answers = bullBearAnswers()
        fun flags(side: String) = answers.last().getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject(side)?.entrySet().orEmpty()
        fun holding(side: String) = "${flags(side).count { it.value == JsonPrimitive(true) }} / ${flags(side).size}"
        tabTexts(QspFragment.Landing(QspFragment.Tab.BullBear)) { texts ->
            texts.containsAll(listOf(R.string.qsp_bull_bear_indicator_highest_price_240d, R.string.qsp_bull_bear_indicator_lowest_price_240d).map(context::getString)) &&
                answers.isNotEmpty() && texts.zipWithNext().containsAll(listOf(
                    context.getString(R.string.qsp_bull_bear_bull_indicator) to holding("bull"),
                    context.getString(R.string.qsp_bull_bear_bear_indicator) to holding("bear"),
                ))
        }
    }

    @Test
    fun calendarListsTheSymbolsEvents() {
        tabTexts(QspFragment.Landing(QspFragment.Tab.Calendar)) { texts -> texts.any { it.contains("除息") } && context.getString(R.string.calendar_no_data) !in texts }
    }
}
