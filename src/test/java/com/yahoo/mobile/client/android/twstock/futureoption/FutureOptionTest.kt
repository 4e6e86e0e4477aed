/*
 * Builds the futures and options view model on ApiClient and waits for its first tab to load. It
 * then refreshes the second tab and waits for that tab's own state to leave loading.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The futures and options page: the option tab and one tab per future sector. */
@RunWith(RobolectricTestRunner::class)
class FutureOptionTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun theOptionTabAndAFutureTabLoadTheirSectors() {
        val page = FutureOptionViewModel(FutureOptionRepository(ApiClient))
        // The first wait ends once the page state leaves loading, and its tabs are then read.
        val tabs = awaitValue { page.uiState.value.takeIf { it !is State.Loading } }.getOrNull()!!.tabs
        // More than one tab is required, so tabs[1] exists for the refresh below.
        assertTrue(tabs.toString(), tabs.size > 1)
        assertTrue(tabs.first().state.getOrNull().orEmpty().isNotEmpty())

        // refreshTab reloads the second tab, whose state is then polled inside the page state
        // until it leaves loading.
        page.refreshTab(tabs[1])
        val future = awaitValue { page.uiState.value.getOrNull()!!.tabs[1].state.takeIf { it !is State.Loading } }
        assertTrue(future.toString(), future.getOrNull().orEmpty().isNotEmpty())
    }
}
