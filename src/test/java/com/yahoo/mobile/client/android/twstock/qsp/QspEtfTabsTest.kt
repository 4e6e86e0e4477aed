/*
 * Checks the quote page of the 0050 ETF. Before each test, it waits until the ticker list can
 * cache the ETF. One test checks that the basic-info tab shows the issuer and that the performance
 * tab shows a percentage. The other records the back end's portfolio-view answers for this symbol
 * and opens the holdings tab. It steps through three segments, sectors first, then top ten and
 * asset allocation. Each segment must show only its own labels with shares, and the sector and
 * asset pies must be drawn. Last, the shown cash share is compared with the recorded answer's cash
 * figure.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.github.mikephil.charting.charts.PieChart
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.valueAfter
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.EtfView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The quote page of an ETF: its own tabs (basic info, performance, holdings) with their data from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspEtfTabsTest {

    /**
     * The Yahoo id is also matched against request paths in the holdings test.
     */
    private val etf = YSSymbol(ServiceType.Twse, systexId = "0050", yahooId = "0050.TW")

    private val context get() = RuntimeEnvironment.getApplication()

    /** The lists that lead to an ETF's page look it up in the ticker list, which the start fills. */
    @Before
    fun start() = BackendTestSupport.awaitTrue { runBlocking { TickerListManager.tryCacheTickerEntity(etf) } != null }

    @Test
    fun etfTabsShowItsInfoAndPerformance() {
        // Passes once the issuer name is among the tab's texts.
        BackendTestSupport.tabTexts(etf, QspFragment.Landing(QspFragment.Tab.BasicInfo)) { info -> "元大投信" in info }
        // After trimming, a text such as "-1.25%" or "3.4%" matches; "1.25" without a percent sign
        // does not.
        BackendTestSupport.tabTexts(etf, QspFragment.Landing(QspFragment.Tab.Performance)) { performance -> performance.any { it.trim().matches(Regex("-?[0-9.]+%")) } }
    }

    @Test
    fun holdingsSegmentsShowOneSectionAtATimeWithItsPie() {
        // Records answers whose request asks for the portfolio view of this ETF by its Yahoo id;
        // it is set up before the page opens so that the page's request is covered.
        val served = BackendTestSupport.answers("httpClient") { it.queryParameter("view") == EtfView.Portfolio.queryName && etf.yahooId!! in it.encodedPath }
        val landing = QspFragment.Landing(QspFragment.Tab.Portfolio)
        val activity = QspTabsTest.openQuotePage(etf, landing)
        // Looked up again on each call, not held, so each wait reads the tab's current view.
        val page = { BackendTestSupport.quoteTab(activity, landing)?.view }
        val root = activity.window.decorView
        val share = Regex("[0-9.]+%")
        // True when the text right after the label is a share such as "23.5%".
        fun List<String>.shareOf(label: String) = valueAfter(label).matches(share)
        // A pie counts as drawn only when it is shown, has height, and has at least one entry;
        // missing data counts as zero entries.
        fun pieDrawn(id: Int) = checkNotNull(page()).findViewById<PieChart>(id).run { isShown && height > 0 && (data?.entryCount ?: 0) > 0 }

        // Sectors first: the holdings' sectors with their shares; not the holdings themselves.
        BackendTestSupport.awaitTexts(root, page) { it.shareOf("半導體業") && "台積電" !in it }
        // Only the sector pie is checked here; the asset pie is checked after its segment is
        // picked.
        assertTrue(pieDrawn(R.id.pie_chart_fragment_qsp_etf_portfolio))

        // Segments are switched by clicking their label text.
        SemanticsTestSupport.click(checkNotNull(page()), context.getString(R.string.etf_portfolio_option_top_ten))
        // Top ten shows holdings with shares, and the sector label is gone.
        BackendTestSupport.awaitTexts(root, page) { it.shareOf("台積電") && "半導體業" !in it }

        SemanticsTestSupport.click(checkNotNull(page()), context.getString(R.string.etf_portfolio_option_asset_allocation))
        // Asset allocation shows the stock share without any holding names.
        BackendTestSupport.awaitTexts(root, page) { it.shareOf(context.getString(R.string.etf_portfolio_asset_name_stock)) && "台積電" !in it }
        assertTrue(pieDrawn(R.id.pie_chart_fragment_qsp_etf_asset_alloc))

        // The cash share is the one that the ETF's portfolio answer gives (in percent).
        val cash = context.getString(R.string.etf_portfolio_asset_name_cash)
        // awaitTexts gives the texts it matched, and the cash share is read from them.
        val shown = BackendTestSupport.awaitTexts(root, page) { it.shareOf(cash) }.valueAfter(cash)
        // The cash figure sits under etf_data, then the first item of result, then portfolio, then
        // asset_allocation, in the last recorded answer.
        val allocation = served.last().getAsJsonObject("etf_data").getAsJsonArray("result")[0].asJsonObject.getAsJsonObject("portfolio").getAsJsonObject("asset_allocation")
        // The shown text is the failure message; the answer's cash number is compared with the
        // shown value without "%", within 0.005, so "12.34%" passes against 12.3412.
        assertEquals(shown, allocation["cash"].asString.toDouble(), shown.removeSuffix("%").toDouble(), 0.005)
    }
}
