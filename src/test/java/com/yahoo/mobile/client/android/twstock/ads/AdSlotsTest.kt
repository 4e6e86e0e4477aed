package com.yahoo.mobile.client.android.twstock.ads

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.article.StockArticleAdConfigProvider
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.home.HomeFragment
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.more.MoreFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.rankings.RankingsFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The screens that place ad slots (the More tab's bottom ad, a ranking page's bottom ad, Home's pencil
 * ad and news stream, the article's ads) each ask the ad service, whose stand-in answers every request
 * with no ad, and show without one; the subscribers' ads-free rule keeps the slots from asking.
 */
@RunWith(RobolectricTestRunner::class)
class AdSlotsTest {

    /** The release build logs nothing; the fetchers' log of each answer shows here which slots asked. */
    @Before
    fun start() {
        BackendTestSupport.start()
        com.yahoo.mobile.client.share.logging.Log.setLogLevel(Log.VERBOSE)
        // Home shows its first-run prompts instead, until they have been shown
        StockPreferenceManager.hasShownOnboarding = true
        StockPreferenceManager.hasShownDisclaimer = true
    }

    @After
    fun tearDown() {
        userFeature().value = null
    }

    /** The billing stand-in answers unpaid: only this test code sets the user's features to paid. */
    @Suppress("UNCHECKED_CAST")
    private fun userFeature() = SubscriptionManager::class.java.getDeclaredField("_userFeature")
        .apply { isAccessible = true }.get(null) as MutableStateFlow<UserFeature?>

    /** The answers without an ad that the fetchers of one kind logged. */
    private fun unfilledRequests(fetcher: KClass<*>) =
        ShadowLog.getLogsForTag(fetcher.java.simpleName).count { it.type == Log.ERROR }

    private val fetchers = listOf(YmadFetcher::class, YmadFetcherV2::class)

    /** Opens a screen in its host; gives what its own content counts. */
    private fun open(fragment: Fragment, content: (Fragment) -> Int?): () -> Int? {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return { content(fragment) }
    }

    private fun rows(fragment: Fragment, list: Int) = fragment.requireView().findViewById<RecyclerView>(list)?.adapter?.itemCount

    /** Each screen, with the kinds of fetcher its slots ask through. */
    private val screens = listOf(
        { open(MoreFragment.newInstance()) { rows(it, R.id.rv_fragment_more) } } to listOf(YmadFetcherV2::class),
        { open(RankingsFragment.newInstance(RankingsFragment.RankingsType.TAI)) { rows(it, R.id.rv_fragment_ranking_list) } } to listOf(YmadFetcher::class),
        // the quote page's profile tab, with its pencil ad
        {
            val quotePage = Robolectric.buildActivity(QspActivity::class.java, QspFactory.createIntent(YSSymbol(ServiceType.Twse, systexId = "2330", yahooId = "2330.TW"), landing = QspFragment.Landing(QspFragment.Tab.Fundamental))).setup().get()
            val content = { quotePage.supportFragmentManager.fragments.sumOf { it.childFragmentManager.fragments.count { tab -> tab.isResumed } } }
            content
        } to listOf(YmadFetcher::class),
    )

    /** Home, the pencil ad and the news stream, in the main screen, whose start connects the quote service that the
     *  home cards wait on (its start also refreshes the user's features, so the ads-free case below does not open it). */
    private val home = {
            val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
            val home = awaitValue { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HomeFragment>().firstOrNull() }
            val content = { home.homeViewModel.listItem.value?.count { item -> item is HomeListItem.News } }
            content
        } to listOf(YmadFetcherV2::class, YmadFetcher::class)

    @Test
    fun eachScreenWithAnAdSlotAsksAndShowsWithoutAnAd() {
        for ((screen, screenFetchers) in screens + home) {
            val before = screenFetchers.map { unfilledRequests(it) }
            val content = screen()
            screenFetchers.forEachIndexed { index, fetcher ->
                awaitValue<Int> { (unfilledRequests(fetcher) - before[index]).takeIf { it > 0 } }
            }
            // the screen's own content shows without an ad
            awaitValue { content()?.takeIf { it > 0 } }
        }
        assertTrue(StockArticleAdConfigProvider().isAdEnabled())
    }

    @Test
    fun aSubscriberWithoutAdsHasNoSlotAsking() {
        userFeature().value = UserFeature(
            level = "level1",
            advance = UserFeature.AdvancedFeatures(
                calendar = false, pk = false, portfolio = false, screenerSaved = false,
                lessAds = true, priceValuation = false, analysis = false, portfolioView = false,
            ),
        )
        for ((screen, _) in screens) {
            // the content, beside which ads would be placed, arrives
            val content = screen()
            awaitValue { content()?.takeIf { it > 0 } }
            repeat(20) { awaitValue { Unit } }
        }
        assertEquals(listOf(0, 0), fetchers.map { unfilledRequests(it) })
        assertFalse(SMAdFetcher(SMAdFetcher.Type.Home).isEnabled)
        assertFalse(StockArticleAdConfigProvider().isAdEnabled())
    }
}
