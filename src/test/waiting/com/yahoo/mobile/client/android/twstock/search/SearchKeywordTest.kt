// Waits: Taiwan keyword results come back as an error in the whole run (the quote service the application binds).
// Waits on the app's bundled data: international results are named from the legacy
// YahooGlobeFinance.sql asset and Taiwan results come from the quote service the application binds.
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchKeywordTest {

    @Before
    fun startServers() {
        System.setProperty("twstock.quote", quoteserver.QuoteServer.start())
        SignedInBackend.start()
    }

    private fun firstResult(keyword: String, intlSymbolOnly: Boolean): SearchUiModel.SearchListItem {
        val viewModel = SearchViewModel().apply { searchKeyword(keyword, intlSymbolOnly) }
        SignedInBackend.awaitUntil { viewModel.uiState.value !is State.Loading }
        return (viewModel.uiState.value as State.Success).data.items.first()
    }

    @Test
    fun taiwanAndInternationalKeywordsFindTheirSymbols() {
        assertEquals("2330", firstResult("2330", intlSymbolOnly = false).ysSearchItem.ysSymbol.systexId)
        assertEquals("AAPL", firstResult("AAPL", intlSymbolOnly = true).ysSearchItem.ysSymbol.yahooId)
    }
}
