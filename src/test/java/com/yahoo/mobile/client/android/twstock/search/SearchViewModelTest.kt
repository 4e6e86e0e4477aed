package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search screen's history: a picked symbol is remembered, newest first, until cleared. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    @Before
    fun startServers() = SignedInBackend.start()

    @Test
    fun pickedSymbolsAreRememberedNewestFirstUntilCleared() {
        val viewModel = SearchViewModel()
        viewModel.insertHistory(YSSearchItem(YSSymbol(ServiceType.Twse, systexId = "2330"), "台積電"))
        Thread.sleep(5)
        viewModel.insertHistory(YSSearchItem(YSSymbol.create("AAPL", ServiceType.Usse, QuoteType.Equity), "Apple"))

        // The history is written in the background: read it again until both lead it.
        val history = SearchViewModel()
        SignedInBackend.awaitUntil {
            val names = history.uiState.value.getOrNull()?.items?.map { it.ysSearchItem.name }
            (names?.take(2) == listOf("Apple", "台積電")).also { if (!it) history.showHistory() }
        }
        assertEquals(SearchUiModel.Mode.History, (history.uiState.value as State.Success).data.mode)

        history.clearHistory()
        SignedInBackend.awaitUntil { history.uiState.value is State.Error }
        assertEquals(SearchActivity.NoHistory, (history.uiState.value as State.Error).error)
    }
}
