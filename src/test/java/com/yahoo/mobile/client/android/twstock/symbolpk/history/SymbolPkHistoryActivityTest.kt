/*
 * Records three comparisons through the history repository, opens the history activity with one
 * symbol and a limit of two, and checks what its view model lists. The repository must be filled
 * before the activity starts, since the activity reads its list at startup. The repository's DAO
 * comes from ManagerModule, and its names come from TickerListManager. Tapping a row should return
 * that row's symbols as the activity's OK result.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.di.ManagerModule
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolItem
import com.yahoo.mobile.client.android.twstock.view.UiState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Compare history: the comparisons recorded with a symbol are listed newest first, once each, and a tapped one goes back to the caller. */
@RunWith(RobolectricTestRunner::class)
class SymbolPkHistoryActivityTest {

    /**
     * Builds a SymbolItem of the Twse service type whose yahooId is the systexId plus ".TW".
     */
    private fun item(name: String, systexId: String) = SymbolItem(name, YSSymbol(ServiceType.Twse, systexId = systexId, yahooId = "$systexId.TW"))

    @Test
    fun recordedComparisonsAreListedAndTheTappedOneIsHandedBack() {
        SignedInBackend.start()
        // The rows are named from the ticker list that the application's start fills.
        BackendTestSupport.start()
        val tsmc = item("台積電", "2330")
        val mediatek = item("聯發科", "2454")
        val umc = item("聯電", "2303")
        val history = SymbolPKHistoryRepository(ManagerModule().provideSymbolPkHistoryDao(), TickerListManager)
        runBlocking {
            // The third record holds the same pair as the first, in reverse order and later; the
            // expected list has that pair only once and first, then the 2_000 pair.
            history.updatePKHistory(listOf(tsmc, mediatek), currentTimeMillis = 1_000)
            history.updatePKHistory(listOf(tsmc, umc), currentTimeMillis = 2_000)
            history.updatePKHistory(listOf(mediatek, tsmc), currentTimeMillis = 3_000)
        }

        // The activity is limited to two symbols and started with the 2330 item alone.
        val activity = Robolectric.buildActivity(SymbolPkHistoryActivity::class.java, SymbolPkHistoryActivity.createIntent(listOf(tsmc), isVip = false, symbolLimit = 2)).setup().get()
        val model = ViewModelProvider(activity)[SymbolPKHistoryViewModel::class.java]
        BackendTestSupport.awaitTrue { model.result.value is UiState.Success }
        // Each row becomes a set, so the order of symbols inside a recorded pair does not affect
        // the comparison.
        val rows = (model.result.value as UiState.Success).data.map { row -> row.second.map { it.ysSymbol.yahooId }.toSet() }
        assertEquals(listOf(setOf("2330.TW", "2454.TW"), setOf("2330.TW", "2303.TW")), rows)

        // Taps the 2303 item's name, which appears only in the 2_000 row.
        SemanticsTestSupport.click(activity.window.decorView, "聯電")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // parseSelectSymbols reads the chosen pair back out of the result intent.
        assertEquals(setOf("2330.TW", "2303.TW"), SymbolPkHistoryActivity.parseSelectSymbols(shadowOf(activity).resultIntent).map { it.ysSymbol.yahooId }.toSet())
    }
}
