package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.runBlocking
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

        // The history is written in the background: the screen opened after both are stored shows them.
        // (Reloading it again and again would leave loads in flight that could overwrite the cleared state.)
        BackendTestSupport.awaitTrue { runBlocking { viewModel.searchRepository.getHistory(20) }.size == 2 }
        val history = SearchViewModel()
        BackendTestSupport.awaitTrue { history.uiState.value !is State.Loading }
        val shown = (history.uiState.value as State.Success).data
        assertEquals(listOf("Apple", "台積電"), shown.items.map { it.ysSearchItem.name })
        assertEquals(SearchUiModel.Mode.History, shown.mode)

        history.clearHistory()
        BackendTestSupport.awaitTrue { history.uiState.value is State.Error }
        assertEquals(SearchActivity.NoHistory, (history.uiState.value as State.Error).error)
    }
}
