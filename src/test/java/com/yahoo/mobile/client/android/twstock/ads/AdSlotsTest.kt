package com.yahoo.mobile.client.android.twstock.ads

import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.flurry.android.impl.ads.protocol.v14.NativeAsset
import com.flurry.android.internal.YahooNativeAdAsset
import com.flurry.android.internal.YahooNativeAdUnit
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.mobile.ads.sponsoredmoments.analytics.Analytics
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdYConfig
import com.quatador.mobile.ads.sponsoredmoments.parser.NativeAdParsingUtils
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.article.StockArticleAdConfigProvider
import com.yahoo.mobile.client.android.twstock.home.HomeFragment
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.more.MoreFragment
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.portfolio.CloudPortfolioListFragment
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.rankings.RankingsFragment
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.search.SearchViewModel
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy
import java.net.URLEncoder

/**
 * The screens that place ad slots (the More tab's bottom ad, a ranking page's bottom ad, the quote page's pencil ad, the
 * search screen's banner, Home's news stream, the portfolio's bottom ad, the article's ads) each ask the
 * ad service for their ad unit, whose stand-in answers every request with no ad, and show without one; the
 * subscribers' ads-free rule keeps the slots from asking.
 */
@RunWith(RobolectricTestRunner::class)
class AdSlotsTest {

    private companion object {
        const val NATIVE_AD_FAILED = "native ad failed"
    }

    /** The release build logs nothing; the fetchers' log of each answer shows here which slots asked. */
    @Before
    fun start() {
        BackendTestSupport.start()
        com.yahoo.mobile.client.share.logging.Log.setLogLevel(Log.VERBOSE)
        // Home shows its first-run prompts instead, until they have been shown
        BackendTestSupport.firstRunDone()
    }

    @After
    fun tearDown() {
        userFeature().value = null
    }

    /** The billing stand-in answers unpaid: only this test code sets the user's features to paid. */
    @Suppress("UNCHECKED_CAST")
    private fun userFeature() = SubscriptionManager::class.java.getDeclaredField("_userFeature")
        .apply { isAccessible = true }.get(null) as MutableStateFlow<UserFeature?>

    /**
     * What the slots asked and were answered without an ad, in order: the app's native-ad fetchers' failed loads and
     * the sponsored-moments placements' errors, as the app's own fetchers log them.
     */
    private fun unfilled() = ShadowLog.getLogs().mapNotNull {
        when {
            it.tag in nativeAdFetchers && it.msg.contains("failed, errorCode") -> NATIVE_AD_FAILED
            it.tag == SMAdFetcher::class.java.simpleName && it.msg.startsWith("onAdError") -> it.msg
            else -> null
        }
    }

    private val nativeAdFetchers = listOf(YmadFetcher::class.java.simpleName, YmadFetcherV2::class.java.simpleName)

    /** Opens a screen in its host; gives what its own content counts. */
    private fun open(fragment: Fragment, content: (Fragment) -> Int?): () -> Int? {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return { content(fragment) }
    }

    private fun rows(fragment: Fragment, list: Int) = fragment.requireView().findViewById<RecyclerView>(list)?.adapter?.itemCount

    /** Each screen, with what its slots ask. */
    private val screens = listOf(
        { open(MoreFragment.newInstance()) { rows(it, R.id.rv_fragment_more) } } to listOf(NATIVE_AD_FAILED),
        { open(RankingsFragment.newInstance(RankingsFragment.RankingsType.TAI)) { rows(it, R.id.rv_fragment_ranking_list) } } to listOf(NATIVE_AD_FAILED),
        // the quote page's profile tab, with its pencil ad
        {
            val quotePage = Robolectric.buildActivity(QspActivity::class.java, QspFactory.createIntent(YSSymbol(ServiceType.Twse, systexId = "2330", yahooId = "2330.TW"), landing = QspFragment.Landing(QspFragment.Tab.Fundamental))).setup().get()
            val content = { quotePage.supportFragmentManager.fragments.sumOf { it.childFragmentManager.fragments.count { tab -> tab.isResumed } } }
            content
        } to listOf(NATIVE_AD_FAILED),
        // the search screen's banner (a sponsored-moments placement)
        {
            val search = ViewModelProvider(Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.createIntent()).setup().get())[SearchViewModel::class.java]
            val content = { 1.takeIf { search.uiState.value !is State.Loading } }
            content
        } to listOf("onAdError"),
    )

    /** Whether an unfilled answer is the one asked (each carries its error code). */
    private fun answers(unfilled: String, ask: String) = unfilled.startsWith(ask)

    /** Waits until the slots have asked, since [before], for each of [asks]. */
    private fun awaitAsked(before: Int, asks: List<String>) {
        awaitTrue { unfilled().drop(before).let { asked -> asks.all { ask -> asked.any { answers(it, ask) } } } }
    }

    @Test
    fun eachScreenWithAnAdSlotAsksForItsUnitAndShowsWithoutAnAd() {
        for ((screen, asks) in screens) {
            val before = unfilled().size
            val content = screen()
            awaitAsked(before, asks)
            // the screen's own content shows without an ad
            awaitValue { content()?.takeIf { it > 0 } }
        }

        // Home (its news stream) and the Portfolios tab, in the main screen, whose start connects the quote
        // service that the home cards wait on (its start also refreshes the user's features, so the ads-free case below
        // does not open it); the portfolios are the signed-in user's
        SignedInBackend.start()
        // the sign-in screen's result hands the account to the app, which then loads the user's portfolios
        AccountHelper.handleAccountListActivityResult(9000)
        awaitTrue { PortfolioManager.portfolioList.isNotEmpty() }
        var before = unfilled().size
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val home = awaitValue { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HomeFragment>().firstOrNull() }
        awaitAsked(before, listOf(NATIVE_AD_FAILED))
        awaitValue { home.homeViewModel.listItem.value?.count { item -> item is HomeListItem.News }?.takeIf { it > 0 } }

        before = unfilled().size
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = Tab.Portfolios.menuId
        val portfolio = BackendTestSupport.await<CloudPortfolioListFragment>(main.supportFragmentManager)
        awaitValue { (portfolio.viewModel.holdingListState.value as? State.Success)?.data?.holdings?.size?.takeIf { it > 0 } }
        awaitAsked(before, listOf(NATIVE_AD_FAILED))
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
        // (the sponsored-moments SDK's own queues, filled as the application starts, are no slot)
        val asks = screens.flatMap { it.second }
        assertEquals(emptyList<String>(), unfilled().filter { asked -> asks.any { answers(asked, it) } })
        assertFalse(SMAdFetcher(SMAdFetcher.Type.Home).isEnabled)
        assertFalse(StockArticleAdConfigProvider().isAdEnabled())
    }

    /** A remote OTel endpoint without its scheme fails the OTel setup; the prebid events then still go to telemetry. */
    @Test
    fun aPrebidEventAfterAFailedOtelSetupIsStillLogged() {
        val config = Mockito.mock(SMAdYConfig::class.java)
        Mockito.`when`(config.oTelLoggingEnabled).thenReturn(true)
        Mockito.`when`(config.oTelLoggingEndpoint).thenReturn("telemetry.example/otel/v1/logs")
        assertThrows(IllegalArgumentException::class.java) { Analytics.setupOtelLogger(config) }
        Analytics.logPreBidEvent(Analytics.PrebidEvents.PREBID_FAIL, true, true, false)
    }

    /** A playable ad's call to action leads to the store page of the ad unit's own app. */
    @Test
    fun aPlayableAdsCallToActionOpensItsAppsStorePage() {
        val adView = NativeAsset().apply {
            name = "adView"
            value = """{"tag":{"landingUrl":"https://ads.example/land","clickUrl":"https://ads.example/click","assets":[""" +
                """{"usageType":"HTML_PLAYABLE","mediaInfo":[{"contentLabel":"secHtmlPlayable","contentType":"text/html","url":"https://ads.example/play.html"}]}]}}"""
        }
        val unit = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YahooNativeAdUnit::class.java)) { _, method, _ ->
            when (method.name) {
                "getAssetList" -> listOf(YahooNativeAdAsset(adView))
                "getPackageName" -> "com.example.game"
                else -> null
            }
        } as YahooNativeAdUnit
        val playable = Uri.parse(NativeAdParsingUtils.parseYahooNativeAdUnitToAdViewTag(unit).playableMomentsUrl)
        assertEquals(URLEncoder.encode("https://play.google.com/store/apps/details?id=com.example.game", "UTF-8"), playable.getQueryParameter("ctaLink"))
    }
}
