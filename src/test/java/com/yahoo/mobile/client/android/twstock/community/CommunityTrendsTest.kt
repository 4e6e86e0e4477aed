/*
 * Opens the ETF hub through a deep link, scrolls its Compose list to the community trends module
 * and taps its header to reach the trends page. It then checks the page's segmented control and
 * switching to another trend. Compose nodes are reached through SemanticsTestSupport and driven
 * with semantics actions rather than touches. The view model comes from the page's own
 * ViewModelProvider, so it is the instance the page renders from.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.view.UiState
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The community trends page: the most viewed symbols, and another trend picked on the page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class CommunityTrendsTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEtfHubsTrendsListSymbolsUnderReadableSegmentsAndAnotherTrendCanBePicked() {
        val main = BackendTestSupport.openLink("ytwstock://etfSection")
        val hub = BackendTestSupport.await<EtfSectionsFragment>(main.supportFragmentManager).requireView()
        // The hub scrolls down to its community trends module, whose header opens the page.
        val list = awaitValue { SemanticsTestSupport.scrollableList(hub) }
        // ScrollToIndex with 6 brings the list's seventh item into view, and the action's lambda
        // is invoked directly.
        list.config[SemanticsActions.ScrollToIndex].action!!(6)
        val title = main.getString(R.string.home_header_title_community_trends)
        BackendTestSupport.awaitTexts(hub, { hub }) { title in it }
        SemanticsTestSupport.click(hub, title)

        val page = BackendTestSupport.await<CommunityTrendsFragment>(main.supportFragmentManager)
        val segments = SymbolType.entries.map { main.getString(it.displayName) }
        val viewModel = ViewModelProvider(page)[CommunityTrendsViewModel::class.java]
        // Waits until every segment label is shown and the view model holds a non-empty trend
        // list, so the later comparison starts from loaded data.
        BackendTestSupport.awaitTexts(main.window.decorView, { page.view }) { it.containsAll(segments) && viewModel.uiState.value.getOrNull()?.trendList.orEmpty().isNotEmpty() }
        // Each segment's label shows whole at the control's text size (the control hides a label until it fits).
        segments.forEach { label ->
            val layouts = mutableListOf<TextLayoutResult>()
            // GetTextLayoutResult fills the list with the label's current layout, and single
            // requires exactly one layout.
            SemanticsTestSupport.holding(page.requireView(), label).config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
            // hasVisualOverflow false means the text fits its bounds; requiring 14 sp keeps a
            // label from passing by being shrunk.
            assertTrue(label, layouts.single().run { !hasVisualOverflow && layoutInput.style.fontSize == 14.sp })
        }

        // The current state is kept so that the wait below can tell the new trend's result from
        // the old one.
        val trends = viewModel.uiState.value
        SemanticsTestSupport.click(page.requireView(), main.getString(TrendType.HotSearch.displayName))
        BackendTestSupport.awaitTrue { viewModel.selectedTrendType.value == TrendType.HotSearch }
        // Right after the switch the old success may still be current, so the wait needs a state
        // that is neither loading nor equal to the saved one.
        val hotSearch = awaitValue { viewModel.uiState.value.takeIf { it !is UiState.Loading && it != trends } }
        assertTrue(hotSearch.toString(), hotSearch.getOrNull()!!.trendList.isNotEmpty())
    }
}
