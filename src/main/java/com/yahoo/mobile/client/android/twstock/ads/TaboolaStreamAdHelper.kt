/*
 * Keeps one stream ad manager per wrapped ad unit name and builds it on first request. getManager
 * derives the name with getWrapAdUnitName, registers the unit config with SMAdManager through
 * setupManager, then creates and caches a TaboolaStreamAdManagerImpl. Later calls with the same
 * name return the cached manager, so setupManager and the constructor run once per name.
 * adUnitManagerInitialedMap is shared with the managers, which write their initial-fetch state
 * into it.
 */
package com.yahoo.mobile.client.android.twstock.ads

import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.yahoo.mobile.client.share.logging.Log

/**
 * Passed both to SMAdManager and as each manager's adQueueLimit.
 */
private const val maximumListSize = 5

object TaboolaStreamAdHelper {

    private val TAG = TaboolaStreamAdHelper::class.java.simpleName

    // for each Ad Unit, it is initialed
    val adUnitManagerInitialedMap = HashMap<String, Boolean>()

    // to cache adUnitName to TaboolaStreamAdManagerImpl
    private val adUnitManagerMap = HashMap<String, TaboolaStreamAdManagerImpl>()


    /**
     * Single-use listener: the manager calls it once when the ad for its registered position is
     * fetched, then drops it.
     */
    interface TaboolaStreamAdRequestCallback {
        fun onTaboolaStreamAdFetched(position: Int)
    }

    interface TaboolaStreamAdManager {
        fun setTaboolaStreamAdCallback(position: Int, callback: TaboolaStreamAdRequestCallback)

        fun bindAdForPosition(viewGroup: ViewGroup, position: Int)
        fun refreshAds()
        fun isAdAvailableForPosition(position: Int): Boolean
        fun isInitialFetched(): Boolean
    }

    /**
     * Register or update AdUnitConfig to SMAdManager
     */
    private fun setupManager(adUnit: TaboolaConfig.TaboolaAdsConfig, tabIndex: Int? = null) {
        val smAdUnitName = getWrapAdUnitName(adUnit, tabIndex)
        // Config type, format and template are fixed; only pageType and mode come from the ad
        // unit.
        SMAdManager.getInstance().updateAdUnitConfig(
                smAdUnitName,
                SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM, "mix", adUnit.pageType, adUnit.mode).apply {
                    addAdunit(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM)
                }, maximumListSize)
    }

    fun getManager(taboolaAdUnit: TaboolaConfig.TaboolaAdsConfig,
                   tabIndex: Int? = null,
                   startIndex: Int): TaboolaStreamAdManager {
        val adUnitName = getWrapAdUnitName(taboolaAdUnit, tabIndex)
        var streamAdManager: TaboolaStreamAdManagerImpl? = adUnitManagerMap[adUnitName]

        // Only the first call for a name uses startIndex; later calls ignore it and get the cached
        // manager.
        if (streamAdManager == null) {
            setupManager(taboolaAdUnit, tabIndex)
            Log.d(TAG, " Initial StreamAdPlacementManager: adUnitName= $adUnitName" +
                    ", adUnit =$taboolaAdUnit" +
                    ", tabIndex=$tabIndex" +
                    ", startIndex=$startIndex")
            streamAdManager = TaboolaStreamAdManagerImpl(adUnitName, maximumListSize, startIndex, 4)
            adUnitManagerMap[adUnitName] = streamAdManager
        }
        return streamAdManager
    }

    fun getWrapAdUnitName(taboolaAdUnit: TaboolaConfig.TaboolaAdsConfig, tabIndex: Int? = null): String {
        // Tab-specific names keep a separate manager per tab, e.g. placement "abc" with tabIndex 2
        // gives "abc2-", and without a tab just "abc".
        return if (tabIndex == null) {
            taboolaAdUnit.placement
        } else {
            "${taboolaAdUnit.placement}${tabIndex}-"
        }
    }
}
