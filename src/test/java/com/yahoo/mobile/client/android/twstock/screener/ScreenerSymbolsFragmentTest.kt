package com.yahoo.mobile.client.android.twstock.screener

import android.view.ViewGroup
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.findOf
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A predefined screener tapped on the screener page opens its results for a signed-in user: a table row for each symbol it matches. */
@RunWith(RobolectricTestRunner::class)
class ScreenerSymbolsFragmentTest {

    @Before
    fun signedInAfterTheFirstRun() {
        SignedInBackend.start()
        BackendTestSupport.firstRunDone()
    }

    @Test
    fun aPredefinedScreenerOpensItsResultsTable() {
        val activity = BackendTestSupport.openLink("ytwstock://screener/recommendation")
        val root = activity.window.decorView
        fun shown() = BackendTestSupport.fragments(activity.supportFragmentManager).filter { it.isVisible }

        QspTabsTest.awaitTexts(root, { shown().filterIsInstance<ScreenerFragment>().firstOrNull()?.view }) { "高殖利率" in it }
        SemanticsTestSupport.click(root, "高殖利率")

        val results = awaitValue { shown().filterIsInstance<ScreenerSymbolsFragment>().firstOrNull() }
        val rows = awaitValue { (results.viewModel.screenerSymbolsUiState.value as? State.Success)?.data?.tableData?.rowDataList?.takeIf { it.isNotEmpty() } }
        QspTabsTest.awaitTexts(root, { (results.requireView() as ViewGroup).findOf(ScreenerSymbolsTableView::class.java) }) { it.containsAll(rows.mapNotNull { row -> row.quoteBasic.name }) }
    }
}
