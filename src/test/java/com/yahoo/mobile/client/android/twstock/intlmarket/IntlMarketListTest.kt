/*
 * Builds one international market, a US category holding two symbols, and drives its list view
 * model directly. It loads the initial symbol list, starts the update job, waits for the job's
 * callback, and stops the job before reading the results. The quote rows must keep the market
 * list's names in order and carry prices, and the update time must be set.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An international markets tab: its symbols' quotes, under the names of the market list. */
@RunWith(RobolectricTestRunner::class)
class IntlMarketListTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun aMarketTabShowsTheQuotesOfItsSymbols() {
        val market = IntlMarketFragment.IntlMarket(
            IntlMarketFragment.IntlMarketCategory("美股", "us"),
            listOf(IntlMarketFragment.IntlMarketSymbol("^DJI", "道瓊"), IntlMarketFragment.IntlMarketSymbol("^SOX", "費半"))
        )
        val tab = IntlMarketListViewModel(market)
        tab.loadInitSymbolList()
        var loaded = false
        // The callback sets the flag, and the next line polls until it is true.
        tab.startUpdateJob { loaded = true }
        awaitValue { loaded.takeIf { it } }
        // The job is stopped before the asserts, so a later update cannot change the list while it
        // is read.
        tab.stopUpdateJob()

        val quotes = tab.displayList.value.filterIsInstance<QuoteListItem.Quote>()
        assertEquals(listOf("道瓊", "費半"), quotes.map { it.quoteBasic.name })
        assertTrue(quotes.all { it.quoteBasic.price != null })
        assertNotNull(tab.updateTime.value.takeIf { it.isNotEmpty() })
    }
}
