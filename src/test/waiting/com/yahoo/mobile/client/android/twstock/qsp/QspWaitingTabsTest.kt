// Waits: each test below names what its tab waits on (the application's start, which loads the ticker list and the user's features, and gaps not found yet).
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.TWStock.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The quote page's tabs that do not show their data yet, in the form of QspTabsTest. */
@RunWith(RobolectricTestRunner::class)
class QspWaitingTabsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServers() = QspTabsTest.startServers()
    }

    private val context get() = RuntimeEnvironment.getApplication()

    private fun tabTexts(landing: QspFragment.Landing): List<String> {
        val activity = QspTabsTest.openQuotePage(QspTabsTest.TSMC, landing)
        val quotePage = activity.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<QspFragment>().single()
        return QspTabsTest.texts(checkNotNull(quotePage.childFragmentManager.findFragmentByTag(landing.tab.tag)).requireView())
    }

    /** Waits: the tab never settles; its loader's endless animation keeps the main looper busy (the user's features never arrive). */
    @Test
    fun priceValuationIsLockedForAnUnpaidUser() {
        val texts = tabTexts(QspFragment.Landing(QspFragment.Tab.PriceValuate))
        assertTrue(texts.toString(), context.getString(R.string.action_subscribe) in texts)
        assertTrue(texts.toString(), texts.getOrNull(texts.indexOf(context.getString(R.string.price_valuate_cheap_price)) + 1) == context.getString(R.string.data_empty))
    }

    /** Waits: the dividend table shows its headers and no year's row. */
    @Test
    fun dividendTabListsTheYearsDividends() {
        val texts = tabTexts(QspFragment.Landing(QspFragment.Tab.Dividend))
        assertTrue(texts.toString(), texts.any { it.matches(Regex("20\\d\\d.*")) })
    }

    /** Waits: the sector comparison shows its error view. */
    @Test
    fun sectorCompareRanksTheSymbolInItsSector() {
        assertFalse(tabTexts(QspFragment.Landing.SectorRankDetail).contains(context.getString(R.string.error_other)))
    }

    /** Waits: the industry chain shows its empty view though the back end answers the chain. */
    @Test
    fun industryChainShowsUpstreamPeers() {
        assertTrue(tabTexts(QspFragment.Landing(QspFragment.Tab.IndustryChain)).contains("聯發科"))
    }

    /** Waits: the bull/bear tab shows no text. */
    @Test
    fun bullBearTabShowsItsIndicators() {
        assertTrue(tabTexts(QspFragment.Landing(QspFragment.Tab.BullBear)).isNotEmpty())
    }

    /** Waits: the calendar shows no event though the back end holds the symbol's dividend dates. */
    @Test
    fun calendarListsTheSymbolsEvents() {
        assertFalse(tabTexts(QspFragment.Landing(QspFragment.Tab.Calendar)).contains(context.getString(R.string.calendar_no_data)))
    }
}
