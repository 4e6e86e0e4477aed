/*
 * Runs the symbol-comparison flow under Robolectric against the signed-in test back end, in three
 * tests. The first test starts the picker activity with one symbol and gets the second through the
 * multi-select search activity. It then passes the search result back by hand and checks the
 * compare activity's intent. The second test checks that a first load that fails shows the error
 * and its retry. The third builds both view models directly as a subscriber: five symbols are
 * selected and the comparison model loads. signIn runs before every test.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.SavedStateHandle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest.Companion.find
import com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchActivity
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Comparing symbols (PK): an unpaid user picks two, and the compare screen's table and chart fill from the back end. */
@RunWith(RobolectricTestRunner::class)
class SymbolPkTest {

    /**
     * Fixture symbols of the Twse service type, each with a yahooId that is its systexId plus
     * ".TW"; umc is used only to fill the subscriber's list.
     */
    private val tsmc = YSSymbol(ServiceType.Twse, systexId = "2330", yahooId = "2330.TW")
    private val mediatek = YSSymbol(ServiceType.Twse, systexId = "2454", yahooId = "2454.TW")
    private val umc = YSSymbol(ServiceType.Twse, systexId = "2303", yahooId = "2303.TW")

    /**
     * Runs before each test, so every screen and view model talks to a signed-in back end; the
     * subscriber test adds asSubscriber on top.
     */
    @Before
    fun signIn() = SignedInBackend.start()

    @Test
    @Config(qualifiers = QspTabsTest.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
    fun theSecondSymbolIsPickedThroughTheSearchScreenAndCompared() {
        val honHai = YSSymbol(ServiceType.Twse, systexId = "2317", yahooId = "2317.TW")
        val picker = Robolectric.buildActivity(SymbolPkSelectActivity::class.java, SymbolPkSelectActivity.createIntent(honHai)).setup().get()
        // The starting symbol's name comes from the back end, so the test waits for its text
        // before it taps anything.
        BackendTestSupport.awaitTexts(picker.window.decorView, { picker.window.decorView }) { "鴻海" in it }
        SemanticsTestSupport.click(picker.window.decorView, picker.getString(R.string.symbol_pk_select_add_symbol))
        // The add row starts the search activity for a result; its intent is kept both to build
        // that activity and to route the result back at the receiveResult call.
        val searchIntent = shadowOf(picker).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(MultiSelectSearchActivity::class.java, searchIntent).setup().get()
        val screen = search.window.decorView
        // A lambda, so each call reads the semantics tree of the Compose view under
        // android.R.id.content as it stands at that moment, not a snapshot taken once.
        val root = { ((search.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode }
        val field = checkNotNull(root().find { SemanticsActions.SetText in it.config })
        // Types "2454" by invoking the field's SetText semantics action, with no key events.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("2454"))
        BackendTestSupport.awaitTexts(screen, { screen }) { "聯發科" in it }
        // The result row lies on the screen, below the selection count, where a finger reaches it.
        val row = SemanticsTestSupport.holding(screen, "聯發科").boundsInWindow
        assertTrue(row.toString(), row.top >= 0 && row.bottom <= screen.height && row.height > 0)
        SemanticsTestSupport.click(screen, "聯發科")
        SemanticsTestSupport.click(screen, search.getString(R.string.multiple_select_search_complete_button))
        // Tapping complete finishes the search activity asynchronously, so the test polls
        // isFinishing before it reads the result.
        BackendTestSupport.awaitTrue { search.isFinishing }
        // Robolectric does not deliver results between activities on its own, so the search
        // activity's result code and intent are fed to the picker here.
        shadowOf(picker).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        BackendTestSupport.awaitTexts(picker.window.decorView, { picker.window.decorView }) { "聯發科" in it }
        // Two are all an unpaid user compares: the add row now shows the subscription popup, not the search screen.
        SemanticsTestSupport.click(picker.window.decorView, picker.getString(R.string.symbol_pk_select_add_symbol))
        BackendTestSupport.awaitTrue { picker.getString(R.string.subscription_symbol_pk_select_title) in BackendTestSupport.screenTexts() }
        // A null proves that the add row started no second search once two symbols were selected.
        assertNull(shadowOf(picker).nextStartedActivityForResult)
        SemanticsTestSupport.click(picker.window.decorView, picker.getString(R.string.symbol_pk_select_action_button_title))
        val compare = shadowOf(picker).nextStartedActivity
        // Bundle.get(String) is deprecated, hence the suppression; the expected order shows the
        // starting symbol "2317" first and the added "2454" second.
        @Suppress("DEPRECATION")
        assertEquals(listOf("2317", "2454"), (compare.extras?.get("YSSYMBOL_LIST") as List<*>).map { (it as YSSymbol).systexId })
    }

    @Test
    @Config(qualifiers = QspTabsTest.PHONE)
    fun aFirstLoadThatFailsShowsTheErrorWithItsRetry() {
        // The back end knows no such symbol and answers its comparison data with an error.
        val unknown = YSSymbol(ServiceType.Twse, systexId = "0000", yahooId = "0000.TW")
        // Pairs a known symbol with "0000" so that the very first comparison request fails.
        val compare = Robolectric.buildActivity(SymbolPkActivity::class.java, SymbolPkActivity.createIntent(listOf(tsmc, unknown))).setup().get()
        BackendTestSupport.awaitTexts(compare.window.decorView, { compare.window.decorView }) { texts ->
            compare.getString(R.string.error_other) in texts && compare.getString(R.string.error_action_refresh) in texts
        }
    }

    @Test
    fun aSubscriberSelectsFiveSymbolsAndComparesThemAll() = SignedInBackend.asSubscriber {
        // Built directly with the same "YSSYMBOL" key that the picker's intent carries, so no
        // activity is involved.
        val select = SymbolPkSelectViewModel(
            SavedStateHandle(mapOf("YSSYMBOL" to tsmc)), CoViewTickerRepository(TickerListManager, ApiClient), SubscriptionManager
        )
        val others = listOf(mediatek, umc) + listOf("2317", "2308", "2882").map { YSSymbol(ServiceType.Twse, systexId = it, yahooId = "$it.TW") }
        // The starting symbol is loaded asynchronously; the selection holds one entry once it
        // arrives.
        BackendTestSupport.awaitTrue { select.uiModel.value.selectedSymbols.size == 1 }
        // Adds one symbol at a time and waits for each, so the selection grows 2, 3, 4, 5 in a
        // fixed order.
        others.take(4).forEachIndexed { index, symbol ->
            select.addSymbol(symbol)
            BackendTestSupport.awaitTrue { select.uiModel.value.selectedSymbols.size == index + 2 }
        }
        // A sixth add goes past the limit: instead of the VIP popup it sets a snackbar config and
        // leaves the selection at five, as the assertion below confirms.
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
        BackendTestSupport.awaitTrue { compare.uiState.value is State.Success }
        val model = (compare.uiState.value as State.Success).data
        // The finance report's period headers carry the year: 2024Q2 reads 2024 Q2.
        val periods = model.tableUiModel.getValue(SymbolPkUiModel.TableSection.FinanceReport)
            .filterIsInstance<SymbolPkUiModel.TableItem.MultiPeriodSectionHeader>().single().validPeriods
        assertEquals(periods.map { it.formattedPeriod.take(4) + " " + it.formattedPeriod.drop(4) }, periods.map { it.displayTitle })
        // Without this check, an empty period list would pass the equality assertion above
        // vacuously.
        assertTrue(periods.isNotEmpty())
        assertEquals(selected.map { it.systexId }, model.symbolIds)
        assertTrue(model.tableUiModel.values.all { rows -> rows.isNotEmpty() })
        // With five symbols already compared, the table offers no column for adding another.
        assertFalse(model.showAddSymbolColumn)
        assertTrue(compare.isUserSubscribed.value)
    }
}
