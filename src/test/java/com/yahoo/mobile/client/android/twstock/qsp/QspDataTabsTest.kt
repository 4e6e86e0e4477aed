package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.TWStock.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** More tabs of the quote page, opened as QspTabsTest opens them: each shows its data from the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspDataTabsTest {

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

    @Test
    fun priceValuationIsLockedForAnUnpaidUser() {
        val texts = tabTexts(QspFragment.Landing(QspFragment.Tab.PriceValuate))
        assertTrue(texts.toString(), context.getString(R.string.action_subscribe) in texts)
        assertTrue(texts.toString(), texts.getOrNull(texts.indexOf(context.getString(R.string.price_valuate_cheap_price)) + 1) == context.getString(R.string.data_empty))
    }

    @Test
    fun dividendTabListsTheYearsDividends() {
        val texts = tabTexts(QspFragment.Landing(QspFragment.Tab.Dividend))
        assertTrue(texts.toString(), texts.any { it.matches(Regex("20\\d\\d.*")) })
    }

    @Test
    fun sectorCompareRanksTheSymbolInItsSector() {
        assertFalse(tabTexts(QspFragment.Landing.SectorRankDetail).contains(context.getString(R.string.error_other)))
    }

    @Test
    fun industryChainShowsUpstreamPeers() {
        assertTrue(tabTexts(QspFragment.Landing(QspFragment.Tab.IndustryChain)).contains("聯發科"))
    }

    @Test
    fun bullBearTabShowsItsIndicators() {
        assertTrue(tabTexts(QspFragment.Landing(QspFragment.Tab.BullBear)).isNotEmpty())
    }

    @Test
    fun calendarListsTheSymbolsEvents() {
        assertFalse(tabTexts(QspFragment.Landing(QspFragment.Tab.Calendar)).contains(context.getString(R.string.calendar_no_data)))
    }
}
