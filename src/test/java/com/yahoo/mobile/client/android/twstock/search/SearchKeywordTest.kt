/*
 * Opens the search screen through Robolectric and takes its SearchViewModel from the activity's
 * ViewModelProvider, so the test drives the same instance the screen uses. firstResult remembers
 * the shown state, starts a keyword search, and waits for a different state object. It then
 * returns the first item of the Success list. Taiwan codes are matched by systexId, and
 * international ones, searched with intlSymbolOnly, by yahooId.
 */
package com.yahoo.mobile.client.android.twstock.search

import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Searching by keyword on the search screen: Taiwan results come from the quote service that the
 * screen connects as it resumes, international ones from the back end.
 */
@RunWith(RobolectricTestRunner::class)
class SearchKeywordTest {

    private lateinit var viewModel: SearchViewModel

    @Before
    fun openTheSearchScreen() {
        SignedInBackend.start()
        val activity = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.createIntent()).setup().get()
        // The provider returns the activity-scoped instance, not a new one.
        viewModel = ViewModelProvider(activity)[SearchViewModel::class.java]
        // The screen first shows the history.
        BackendTestSupport.awaitTrue { viewModel.uiState.value !is State.Loading }
    }

    private fun firstResult(keyword: String, intlSymbolOnly: Boolean): SearchUiModel.SearchListItem {
        // The state before the search is kept so the wait below can detect its replacement.
        val shown = viewModel.uiState.value
        viewModel.searchKeyword(keyword, intlSymbolOnly)
        // Uses reference inequality, so any newly emitted state ends the wait, even one with equal
        // contents. If that state is not Success, the cast on the next line throws.
        BackendTestSupport.awaitTrue { viewModel.uiState.value !== shown }
        return (viewModel.uiState.value as State.Success).data.items.first()
    }

    @Test
    fun taiwanAndInternationalKeywordsFindTheirSymbols() {
        assertEquals("2330", firstResult("2330", intlSymbolOnly = false).ysSearchItem.ysSymbol.systexId)
        assertEquals("AAPL", firstResult("AAPL", intlSymbolOnly = true).ysSearchItem.ysSymbol.yahooId)
    }
}
