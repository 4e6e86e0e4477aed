package com.yahoo.mobile.client.android.twstock.community

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import androidx.lifecycle.SavedStateHandle
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
import com.yahoo.mobile.client.android.twstock.view.UiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The community trends page: the most viewed symbols, and another trend picked on the page. */
@RunWith(RobolectricTestRunner::class)
class CommunityTrendsTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun theLandingTrendListsSymbolsAndAnotherTrendCanBePicked() {
        val handle = SavedStateHandle(mapOf("landing_trend_type" to TrendType.PageView, "landing_category" to SymbolType.TWSE))
        val page = CommunityTrendsViewModel(handle, CommunityRepository(ApiClient, StockPreferenceManager))
        val trends = awaitValue { page.uiState.value.takeIf { it !is UiState.Loading } }
        assertTrue(trends.toString(), trends.getOrNull()!!.trendList.isNotEmpty())

        page.selectTrendType(TrendType.HotSearch)
        assertEquals(TrendType.HotSearch, page.selectedTrendType.value)
        val hotSearch = awaitValue { page.uiState.value.takeIf { it !is UiState.Loading && it != trends } }
        assertTrue(hotSearch.toString(), hotSearch.getOrNull()!!.trendList.isNotEmpty())
    }
}
