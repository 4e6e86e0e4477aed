/*
 * Drives the main screen against the test backend until the Home tab is fully loaded, then opens a
 * story from it. It first finds the HomeFragment, then waits on each of these in turn: its view
 * model's TAIEX price, the chart fragment on screen, the chart's minute records, three category
 * index quotes and a non-empty screener list. Only after all of these are ready is the list's
 * second row clicked, and that click must start the article screen.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.recyclerview.widget.RecyclerView
import com.midero.aBkManager.aBkApi
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.article.StockArticleActivity
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Home tab in the main screen: the TAIEX quote and chart, the category indices, the screener cards, and a story of the stream opening the article screen. */
@RunWith(RobolectricTestRunner::class)
class HomeQuotesAndTargetsTest {

    @Before
    fun firstRunDone() = BackendTestSupport.firstRunDone()

    @Test
    fun quotesFillAndAStoryOpensTheArticleScreen() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // HomeFragment sits one level down, among the child fragments of the activity's own
        // fragments, so the wait flattens those child managers.
        val home = awaitValue { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HomeFragment>().firstOrNull() }
        val model = home.homeViewModel

        awaitTrue { model.displayQuoteLiveData.value?.price != null }
        awaitTrue { home.childFragmentManager.fragments.any { it is jalnorel.ui.fragment.TextureTendencyview.TextureTendencyFragment && it.view?.isShown == true } }
        // When no minute data is stored the count is zero, so this waits until at least one record
        // exists; the symbol id is asserted to be non-null.
        awaitTrue { (aBkApi.GetMin(home.GetServiceID(), home.GetSymbolID()!!)?.recordSize ?: 0) > 0 } // the day's minute bars the chart draws
        awaitTrue { model.indicesModuleData.value?.quotes?.values?.all { it?.lastPrice != null } == true }
        // Once every quote has a last price, there must be exactly three of them.
        assertEquals(3, model.indicesModuleData.value!!.quotes.size)
        awaitTrue { (model.screenersUiModel.value.preList as? State.Success)?.data?.isNotEmpty() == true }

        val list = home.requireView().findViewById<RecyclerView>(com.yahoo.mobile.client.android.TWStock.R.id.rv_fragment_home)
        awaitTrue { list.childCount > 1 }
        // Index 1 skips the list's first child, and the click must start StockArticleActivity.
        BackendTestSupport.startedBy(StockArticleActivity::class.java) { list.getChildAt(1).performClick() }
    }
}
