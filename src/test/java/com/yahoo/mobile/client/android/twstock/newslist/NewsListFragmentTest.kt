package com.yahoo.mobile.client.android.twstock.newslist

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.news
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A news category of the News tab lists its stream from the back end and pages through it; the
 * portfolio category lists the news of the signed-in user's default portfolio.
 */
@RunWith(RobolectricTestRunner::class)
class NewsListFragmentTest {

    @Before
    fun registerContext() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    private fun showCategory(category: NewsCategory): NewsListFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NewsListFragment.newInstance(category.title, category.dataSource)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun breakingNewsShowsTheNeedToKnowAndTheStreamAndLoadsTheNextPage() {
        val fragment = showCategory(NewsCategory.BreakingNews)

        awaitTrue { fragment.news().isNotEmpty() }
        val ntk = fragment.viewModel.uiState.value.getOrNull()!!.first() as NewsListItem.NtkItem
        // The back end's need-to-know list holds three stories, its headline list all 22.
        assertEquals(3, ntk.ntkNewsList.size)
        // The first page holds as many stories as the list asks for; the adapter shows them.
        assertEquals(20, fragment.news().size)
        awaitTrue { fragment.newsListAdapter.itemCount > 20 }

        fragment.viewModel.loadMoreNews()
        awaitTrue { fragment.news().size > 20 }
        assertEquals(fragment.news().size, fragment.news().map { it.news.id }.distinct().size)
        assertEquals(22, fragment.news().size)
    }

    @Test
    fun portfolioNewsListsTheNewsOfTheSignedInUsersDefaultPortfolio() {
        SignedInBackend.start()
        // As the sign-in screen does when it returns.
        AccountHelper.updateAccountEvent()
        awaitTrue { PortfolioManager.getDefaultPortfolioSymbols().isNotEmpty() }

        var fragment = showCategory(NewsCategory.PortfolioNews)
        awaitTrue { fragment.news().isNotEmpty() }
        val symbols = PortfolioManager.getDefaultPortfolioSymbols()
        assertTrue(fragment.news().all { item -> item.news.finance!!.stockTickers!!.any { it.symbol in symbols } })
        // 2330's own stories are listed while it is held, and no longer once it is deleted from the portfolio.
        fun tsmcOnly() = fragment.news().any { item -> item.news.finance!!.stockTickers!!.all { it.symbol == "2330.TW" } }
        assertTrue(tsmcOnly())
        runBlocking { PortfolioManager.removeHoldings(PortfolioManager.portfolioList.first { it.isDefault == true }.portfolioId!!, listOf(QspTabsTest.TSMC)) }
        fragment = showCategory(NewsCategory.PortfolioNews)
        awaitTrue { fragment.news().isNotEmpty() }
        assertFalse(tsmcOnly())
    }
}
