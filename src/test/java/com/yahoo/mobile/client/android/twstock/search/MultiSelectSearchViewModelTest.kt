/*
 * Covers picking several symbols for a comparison. The first test seeds the search history with
 * two Taiwan listings and one US equity. It builds the view model from a SavedStateHandle with a
 * limit of 2 and one symbol already selected, then checks that a pick beyond the limit is refused
 * and the non-Taiwan entry cannot be picked. The second test drives the screens instead. The
 * symbol comparison picker starts the search activity for a result, text is typed through the
 * Compose field's SetText action, and a result is tapped. Pressing back then shows a quit
 * confirmation instead of finishing.
 */
package com.yahoo.mobile.client.android.twstock.search

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.SavedStateHandle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest.Companion.find
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Picking several symbols for a comparison: up to the limit, stocks only. */
@RunWith(RobolectricTestRunner::class)
class MultiSelectSearchViewModelTest {

    /**
     * This symbol is preselected, so it takes one of the two slots and comes first in the
     * selection.
     */
    private val tsmc = YSSymbol(ServiceType.Twse, systexId = "2330")

    @Before
    fun startServers() = SignedInBackend.start()

    @Test
    fun symbolsArePickedUpToTheLimitAndOnlyListedStocksCanBe() {
        SearchViewModel().apply {
            insertHistory(YSSearchItem(YSSymbol(ServiceType.Twse, systexId = "2454"), "聯發科"))
            insertHistory(YSSearchItem(YSSymbol(ServiceType.Twse, systexId = "2317"), "鴻海"))
            insertHistory(YSSearchItem(YSSymbol.create("AAPL", ServiceType.Usse, QuoteType.Equity), "Apple"))
        }
        // The keys give a limit of 2, an existing selection of tsmc, and the PK scenario.
        val viewModel = MultiSelectSearchViewModel(
            SavedStateHandle(mapOf("SELECTION_LIMIT" to 2, "SELECTED_YSSYMBOL_LIST" to listOf(tsmc), "SCENARIO" to MultiSelectSearchScenario.PK)),
            SearchRepository(DatabaseHelper.historyDao), QuoteManager.service, TickerListManager, CombineSearchItemsUseCase(), StockConfigManager,
        )
        // The history is written in the background: read it again until all three are there.
        BackendTestSupport.awaitTrue {
            val names = viewModel.uiState.value.getOrNull()?.items?.map { it.name }.orEmpty()
            // The .also block returns the boolean unchanged. Until all three names appear it
            // reloads the history, and awaitTrue keeps polling.
            names.containsAll(listOf("聯發科", "鴻海", "Apple")).also { if (!it) viewModel.showHistory() }
        }
        // Each call reads the current uiState, so statuses checked after the clicks reflect the
        // new state.
        fun item(name: String) = viewModel.uiState.value.getOrNull()!!.items.first { it.name == name }
        // Apple is the history's only US entry, and the only one shown as Disabled.
        assertEquals(MultiSelectSearchUiModel.SearchItem.Status.Disabled, item("Apple").status)

        viewModel.clickItem(item("聯發科"))
        viewModel.clickItem(item("鴻海"))
        // tsmc plus 聯發科 fills the limit of 2, so the click on 鴻海 is refused.
        assertEquals(2, viewModel.selectedCount.value)
        // The refused item stays UnSelected rather than being added.
        assertEquals(MultiSelectSearchUiModel.SearchItem.Status.UnSelected, item("鴻海").status)
        // The preselected symbol comes first, followed by the one picked here. 鴻海 is absent.
        assertEquals(listOf(tsmc, YSSymbol(ServiceType.Twse, systexId = "2454")), viewModel.getSelectedSymbols())
        // After the refused pick a snackbar config is set. Only its presence is checked.
        assertNotNull(viewModel.snackbarConfig.value)
    }

    @Test
    fun backAfterPickingASymbolAsksBeforeLeavingTheSearchScreen() {
        val picker = Robolectric.buildActivity(SymbolPkSelectActivity::class.java,
            SymbolPkSelectActivity.createIntent(YSSymbol(ServiceType.Twse, systexId = "2317", yahooId = "2317.TW"))).setup().get()
        // Waits until the symbol passed in the intent is displayed, which means the picker page
        // has loaded.
        BackendTestSupport.awaitTexts(picker.window.decorView, { picker.window.decorView }) { "鴻海" in it }
        SemanticsTestSupport.click(picker.window.decorView, picker.getString(R.string.symbol_pk_select_add_symbol))
        // The search screen is built from the exact intent the picker started for a result, so it
        // receives the same extras.
        val search = Robolectric.buildActivity(MultiSelectSearchActivity::class.java, shadowOf(picker).nextStartedActivityForResult.intent).setup().get()
        val screen = search.window.decorView
        // The search field is taken to be the first semantics node, across all Compose roots, that
        // supports SetText.
        val field = SemanticsTestSupport.composeRoots(screen).firstNotNullOf { root -> root.semanticsOwner.unmergedRootSemanticsNode.find { SemanticsActions.SetText in it.config } }
        // Invoking the action enters "2454" as if typed, which triggers the search.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("2454"))
        // The search runs against the back end, so the test waits until the matching name is on
        // screen before tapping it.
        BackendTestSupport.awaitTexts(screen, { screen }) { "聯發科" in it }
        SemanticsTestSupport.click(screen, "聯發科")

        search.onBackPressedDispatcher.onBackPressed()
        // Lets the back press's dialog compose before texts are read.
        BackendTestSupport.settle(screen)
        // With a pick pending, back does not finish the activity. It asks for confirmation first.
        assertFalse(search.isFinishing)
        assertTrue(search.getString(R.string.multiple_select_search_quit_confirm_message) in BackendTestSupport.screenTexts())
    }
}
