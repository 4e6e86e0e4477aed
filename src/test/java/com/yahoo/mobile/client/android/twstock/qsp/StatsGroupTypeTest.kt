/*
 * Checks, under Robolectric, how getQuoteStatsListItems turns a quote's Stats into the quote
 * page's rows, depending on StockPreferenceManager.shouldExpandQspStats. Both cases end with an
 * action row: Expand when collapsed, Collapse when expanded. The same Stats go to a listed and an
 * emerging symbol so that their amount rows can be compared.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.getQuoteStatsListItems
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The quote page's stats module: the rows a Taiwan quote shows, collapsed and expanded. */
@RunWith(RobolectricTestRunner::class)
class StatsGroupTypeTest {

    @Before
    fun registerContext() {
        // Runs before each test, so that code reading the application context through
        // ContextRegistry finds the Robolectric application.
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun equityStatsCollapseToSixRowsAndEmergingAmountIsInThousands() {
        val stats = Quote.Stats(openPrice = 101.0, closePrice = 100.0, amount = 250000.0)
        val listed = Quote(YSSymbol(ServiceType.Twse, systexId = "2330"), closePrice = 100.0, stats = stats)
        val emerging = Quote(YSSymbol(ServiceType.Emerging, systexId = "6999"), closePrice = 100.0, stats = stats)

        // The flag is shared preference state and is read on each call, so it is set before each
        // phase of the test.
        StockPreferenceManager.shouldExpandQspStats = false
        val collapsed = listed.getQuoteStatsListItems()
        // Seven items: the six stat rows the test name promises, plus the Expand action row.
        assertEquals(7, collapsed.size)
        assertEquals(StatsItem.ActionItem(ActionType.Expand), collapsed.last())
        // With an open of 101 against a close of 100, the first row is expected to show a rise.
        assertEquals(Quote.Change.Up, (collapsed.first() as StatsItem.PriceItem).change)

        StockPreferenceManager.shouldExpandQspStats = true
        val amounts = listOf(listed, emerging).map { quote ->
            quote.getQuoteStatsListItems().filterIsInstance<StatsItem.AmountItem>().single()
        }
        // The same amount, 250000, is scaled differently by market: 250000 / 100 = 2500 for the
        // listed symbol, and 250000 / 1000 = 250 under AmountEmer for the emerging one.
        assertEquals(StatsItem.AmountItem(StatsType.Amount, 2500.0), amounts[0])
        assertEquals(StatsItem.AmountItem(StatsType.AmountEmer, 250.0), amounts[1])
        assertEquals(StatsItem.ActionItem(ActionType.Collapse), listed.getQuoteStatsListItems().last())
    }
}
