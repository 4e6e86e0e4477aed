/*
 * Exercises the ETF screens against the back end that start launches before each test. It covers
 * the category view model, the hub view model with every module loaded, and the filter page opened
 * by deep link. The view model tests poll their state flows until they leave loading, then check
 * the result. The filter test waits for the result count text.
 */
package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel
import com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedRepository
import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.UiState
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ETF pages: the categories list, the hub's sections and the filter (from the back-end stand-in). */
@RunWith(RobolectricTestRunner::class)
class EtfTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun theCategoriesListRegionsAndRankings() {
        val categories = EtfCategoryViewModel()
        // getCategoryItems starts the load, and the state is then polled because the load is
        // asynchronous.
        categories.getCategoryItems()
        val state = awaitValue { categories.uiState.value.takeIf { it !is State.Loading } }
        // More than one category is required; orEmpty turns a failed state into an empty list, so
        // the message prints the state.
        assertTrue(state.toString(), state.getOrNull().orEmpty().size > 1)
    }

    @Test
    fun theHubShowsThemesAndNewlyLaunchedEtfs() {
        // The hub gets new repositories and the app-wide singletons, so its loads go to the back
        // end.
        val hub = EtfSectionsViewModel(
            NewlyLaunchedRepository(), PortfolioManager, TickerListManager,
            newsListRepository = NewsListRepository(), themeRepository = ThemeRepository(),
            etfCategoryRepository = EtfCategoryRepository()
        )
        // Each listed module is loaded explicitly before the states are awaited.
        hub.modules.forEach { hub.loadModule(it) }
        val themes = awaitValue { hub.themeUiState.value.takeIf { it !is UiState.Loading } }
        assertTrue(themes.toString(), themes is UiState.Success)
        val newlyLaunched = awaitValue { hub.newlyLaunchedUiState.value.takeIf { it !is UiState.Loading } }
        assertTrue(newlyLaunched.toString(), newlyLaunched.getOrNull().orEmpty().isNotEmpty())
    }

    @Test
    fun theFilterLinkShowsHowManyEtfsMatch() {
        val activity = BackendTestSupport.openLink("ytwstock://etfFilter")
        // Formatting the result count string with an empty argument gives its fixed text; a match
        // must start with that text and end in a digit, which is the count.
        val count = activity.getString(R.string.etf_filter_edit_result_count, "")
        val root = activity.window.decorView
        BackendTestSupport.awaitTexts(root, { root }) { texts -> texts.any { it.startsWith(count) && it.last().isDigit() } }
    }
}
