/*
 * The list view model and the symbol editor share one QuoteAlertManager, so a condition completed
 * in the editor reaches the list through the manager's symbols. The test waits for the list's
 * first load, then enables the editor's up-price condition at 1100 for 2330. It completes the
 * setting and waits for the callback. The list must then hold only that symbol, with the stored up
 * price at 1100.0. Finally, a SettingsViewModel built on the same manager must show a quote alert
 * subtitle formatted with a count of 1.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Price alerts: a condition set in a symbol's editor is saved and listed. */
@RunWith(RobolectricTestRunner::class)
class QuoteAlertTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun anAlertCompletedInTheEditorIsListed() {
        val manager = QuoteAlertManager(RuntimeEnvironment.getApplication())
        val list = QuoteAlertListViewModel(manager, TickerListManager)
        // Lets the list finish its initial load before editing, so the later Success reflects the
        // saved alert.
        awaitValue { list.uiState.value.takeIf { it !is State.Loading } }

        val editor = QuoteAlertSymbolViewModel(manager, TickerListManager, QuoteManager.service)
        val symbol = YSSymbol.createFromSystex("2330", ServiceType.Twse)
        editor.setCurrentSymbol(symbol)
        // The editor loads its conditions for the symbol asynchronously. The up-price one is
        // picked once they exist.
        val upPrice = awaitValue { editor.conditionState.value.getOrNull() }
            .first { it.type == QuoteAlertConditionModel.Type.UpPrice }
        // The input is the text "1100", and the stored value is checked below as 1100.0.
        editor.updateCondition(upPrice.copy(enable = true, inputValue = "1100"))
        // An enabled condition with a value makes Complete available.
        assertTrue(editor.isCompleteEnable.value)
        var completed = false
        editor.completeSetting { completed = true }
        // The flag turns to a non-null true only once the completion callback has run.
        awaitValue { completed.takeIf { it } }

        val items = awaitValue { list.uiState.value.getOrNull() }.alertItems
        assertEquals(listOf(symbol), items.map { it.symbol })
        assertEquals(1100.0, manager.symbols.value.single().upPrice?.value)

        // Settings' quote alerts row counts the stocks that have alerts.
        val settings = SettingsViewModel(StockPreferenceManager, manager)
        // The expected subtitle is the hint format filled with 1, for the one stock that has
        // alerts.
        val hint = RuntimeEnvironment.getApplication().getString(R.string.setting_hint_format, 1)
        // Polls because the settings row's subtitle updates only after the manager's symbols are
        // read.
        awaitValue { (settings.notificationSettingItems.value.single { it.type == SettingItem.Type.QuoteAlert } as SettingItem.DetailItem).subtitle.takeIf { it == hint } }
    }
}
