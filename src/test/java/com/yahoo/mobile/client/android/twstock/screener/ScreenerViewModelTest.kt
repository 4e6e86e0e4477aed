/*
 * Checks the screener tabs against the signed-in back end, which is started before each test. The
 * first test loads the predefined list and opens the second screener's results. The second test
 * saves screeners as an unpaid user until the limit is reached, then reads the saved list and its
 * capacity. It then saves one more inside asSubscriber. Loads and saves finish in the background,
 * so every result is read through an awaitTrue poll. The poll waits for a Success state or for the
 * save counter, which the onSaveSuccess callbacks raise.
 */
package com.yahoo.mobile.client.android.twstock.screener

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The screener tabs and a screener's results, from the back end's screeners and symbols. */
@RunWith(RobolectricTestRunner::class)
class ScreenerViewModelTest {

    @Before
    fun signIn() = SignedInBackend.start()

    @Test
    fun predefinedScreenersAreListedAndOneShowsTheSymbolsItMatches() {
        // Loading starts right after construction, and the list state stays non-Success until the
        // back end answers.
        val screeners = ScreenerViewModel().apply { loadPredefinedList() }
        BackendTestSupport.awaitTrue { screeners.uiPreListState.value is State.Success }
        val items = (screeners.uiPreListState.value as State.Success).data
        assertEquals(listOf("高殖利率", "低本益比", "大型權值股"), items.map { it.title })

        // Opens the second listed item, whose title was just checked, as a predefined screener.
        val matches = BackendTestSupport.screenerResults(items[1].screenerId, isPredefined = true)
        assertEquals("低本益比", matches.screenerTitle)
        assertTrue(matches.tableData.rowDataList.isNotEmpty())
        // The screener's own symbolsCount must equal the table's rows, so no matched symbol is
        // dropped or doubled in the table.
        assertEquals(matches.screener.symbolsCount, matches.tableData.rowDataList.size)
    }

    @Test
    fun savedScreenersFillUpToTheLimitOfAnUnpaidUserAndASubscriberSavesBeyondIt() {
        val viewModel = ScreenerSymbolsViewModel("high-dividend", true)
        BackendTestSupport.awaitTrue { viewModel.screenerSymbolsUiState.value is State.Success }
        var saved = 0
        // One save is made per allowed slot, titled with its index. The title check below expects
        // exactly two titles, so this test assumes an unpaid user's limit is 2.
        repeat(SubscriptionManager.getMaxScreenerSaveds()) { viewModel.saveScreener("存股$it", "", onSaveSuccess = { saved++ }) }
        // Saves complete asynchronously. Listing before every callback has fired could return a
        // partial list.
        BackendTestSupport.awaitTrue { saved == SubscriptionManager.getMaxScreenerSaveds() }

        val screeners = ScreenerViewModel().apply { loadSavedList() }
        BackendTestSupport.awaitTrue { screeners.uiSavedListState.value is State.Success }
        val items = (screeners.uiSavedListState.value as State.Success).data
        // The titles are sorted because the order in which saved screeners are listed is not
        // checked.
        assertEquals(listOf("存股0", "存股1"), items.map { it.title }.sorted())
        assertEquals(SubscriptionManager.CapacityState.Full, screeners.capacityState)
        assertTrue(!screeners.isSubscribed())

        // A saved screener keeps the predefined one's criteria and lists what they match (prices move,
        // so the two lists are not compared).
        val savedMatches = BackendTestSupport.screenerResults(items[0].screenerId, isPredefined = false)
        // The saved copy was made from "high-dividend", so its criteria must equal that predefined
        // screener's criteria.
        assertEquals(BackendTestSupport.screenerResults("high-dividend", isPredefined = true).screener.criteria, savedMatches.screener.criteria)
        assertEquals(savedMatches.screener.symbolsCount, savedMatches.tableData.rowDataList.size)

        // A subscriber's limit is the one of their features: the full list has room, and a third is saved.
        SignedInBackend.asSubscriber {
            assertTrue(screeners.isSubscribed())
            assertEquals(SubscriptionManager.CapacityState.Normal, screeners.capacityState)
            viewModel.saveScreener("存股2", "", onSaveSuccess = { saved++ })
            // The counter already stands at 2 from the earlier saves, so 3 means this one save
            // succeeded.
            BackendTestSupport.awaitTrue { saved == 3 }
            screeners.loadSavedList()
            // The earlier Success with two items remains in place until the reload lands, so the
            // wait is on the size rather than on the state type.
            BackendTestSupport.awaitTrue { screeners.uiSavedListState.value.getOrNull()?.size == 3 }
            assertEquals(listOf("存股0", "存股1", "存股2"), screeners.uiSavedListState.value.getOrNull()!!.map { it.title }.sorted())
        }
    }
}
