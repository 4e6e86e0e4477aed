package com.yahoo.mobile.client.android.twstock.ads

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.article.StockArticleAdConfigProvider
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The ad slots' fetchers against the ad servers' stand-in, which answers every request with no ad;
 * and the subscribers' ads-free rule, which keeps the slots from asking.
 */
@RunWith(RobolectricTestRunner::class)
class AdSlotsTest {

    @Before
    fun setUp() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @After
    fun tearDown() {
        userFeature().value = null
    }

    /** The billing stand-in answers unpaid: only this test code sets the user's features to paid. */
    @Suppress("UNCHECKED_CAST")
    private fun userFeature() = SubscriptionManager::class.java.getDeclaredField("_userFeature")
        .apply { isAccessible = true }.get(null) as MutableStateFlow<UserFeature?>

    @Test
    fun aBottomAdSlotAsksAndStaysEmptyWhenNoAdComes() {
        val adsManager = PagerBottomAdsManager(YmadFetcher(YmadFetcher.AD_UNIT_PORTFOLIO))

        assertEquals(0, adsManager.requestNextAdIndex())
        ShadowLooper.idleMainLooper()
        assertTrue(adsManager.adUnitList.value.isNullOrEmpty())

        // the next page's slot asks again and still gets none
        assertEquals(1, adsManager.requestNextAdIndex())
        ShadowLooper.idleMainLooper()
        assertTrue(adsManager.adUnitList.value.isNullOrEmpty())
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

        val adsManager = PagerBottomAdsManager(YmadFetcher(YmadFetcher.AD_UNIT_PORTFOLIO))
        adsManager.requestNextAdIndex()
        adsManager.ymadFetcher.refreshAds()
        ShadowLooper.idleMainLooper()

        // no request went out: the list was never answered
        assertNull(adsManager.adUnitList.value)
        assertFalse(SMAdFetcher(SMAdFetcher.Type.Home).isEnabled)
        assertFalse(StockArticleAdConfigProvider().isAdEnabled())
    }
}
