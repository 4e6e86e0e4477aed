package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.lifecycle.SavedStateHandle
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Comparing symbols (PK): an unpaid user picks two, and the compare screen's table and chart fill from the back end. */
@RunWith(RobolectricTestRunner::class)
class SymbolPkTest {

    private val tsmc = YSSymbol(ServiceType.Twse, systexId = "2330", yahooId = "2330.TW")
    private val mediatek = YSSymbol(ServiceType.Twse, systexId = "2454", yahooId = "2454.TW")
    private val umc = YSSymbol(ServiceType.Twse, systexId = "2303", yahooId = "2303.TW")

    @Before
    fun signIn() = SignedInBackend.start()

    @Test
    fun anUnpaidUserSelectsTwoSymbolsAndTheThirdShowsTheLock() {
        val select = SymbolPkSelectViewModel(
            SavedStateHandle(mapOf("YSSYMBOL" to tsmc)), CoViewTickerRepository(TickerListManager, ApiClient), SubscriptionManager
        )
        SignedInBackend.awaitUntil { select.uiModel.value.selectedSymbols.size == 1 }
        select.addSymbol(mediatek)
        SignedInBackend.awaitUntil { select.uiModel.value.selectedSymbols.size == 2 }
        assertFalse(select.shouldShowVipPopup.value)

        select.addSymbol(umc)
        assertTrue(select.shouldShowVipPopup.value)
        assertEquals(listOf(tsmc, mediatek), select.uiModel.value.selectedSymbols.map { it.ysSymbol })
        assertFalse(select.uiModel.value.isVipUser)
    }

    @Test
    fun aSubscriberSelectsFiveSymbolsAndComparesThemAll() = SignedInBackend.asSubscriber {
        val select = SymbolPkSelectViewModel(
            SavedStateHandle(mapOf("YSSYMBOL" to tsmc)), CoViewTickerRepository(TickerListManager, ApiClient), SubscriptionManager
        )
        val others = listOf(mediatek, umc) + listOf("2317", "2308", "2882").map { YSSymbol(ServiceType.Twse, systexId = it, yahooId = "$it.TW") }
        SignedInBackend.awaitUntil { select.uiModel.value.selectedSymbols.size == 1 }
        others.take(4).forEachIndexed { index, symbol ->
            select.addSymbol(symbol)
            SignedInBackend.awaitUntil { select.uiModel.value.selectedSymbols.size == index + 2 }
        }
        select.addSymbol(others.last())
        assertFalse(select.shouldShowVipPopup.value)
        assertNotNull(select.snackbarConfig.value)
        assertTrue(select.uiModel.value.isVipUser)
        val selected = select.uiModel.value.selectedSymbols.map { it.ysSymbol }
        assertEquals(listOf(tsmc) + others.take(4), selected)

        val compare = SymbolPkViewModel(
            SavedStateHandle(mapOf("YSSYMBOL_LIST" to selected)), SymbolPkRepository(TickerListManager, ApiClient),
            SubscriptionManager, TickerListManager
        )
        compare.refresh()
        SignedInBackend.awaitUntil { compare.uiState.value is State.Success }
        val model = (compare.uiState.value as State.Success).data
        assertEquals(selected.map { it.systexId }, model.symbolIds)
        assertTrue(model.tableUiModel.values.all { rows -> rows.isNotEmpty() })
        assertFalse(model.showAddSymbolColumn)
        assertTrue(compare.isUserSubscribed.value)
    }
}
