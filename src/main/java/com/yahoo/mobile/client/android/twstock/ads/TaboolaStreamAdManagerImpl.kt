/*
 * Wraps a StreamAdPlacementManager for one ad unit and turns its fetch callbacks into per-position
 * notifications. Callers register a callback for a position, bind ads into views by position, and
 * can refresh the stream. When the placement manager reports an ad fetched at an index, the
 * callback registered for that index is invoked once and then removed. Initial-fetch state lives
 * in the helper's shared adUnitManagerInitialedMap: onInitialFetched sets it to true and
 * refreshAds resets it to false.
 */
package com.yahoo.mobile.client.android.twstock.ads

import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.manager.StreamAdPlacementManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.ads.TaboolaStreamAdHelper.TaboolaStreamAdManager
import com.yahoo.mobile.client.android.twstock.ads.TaboolaStreamAdHelper.TaboolaStreamAdRequestCallback
import com.yahoo.mobile.client.android.twstock.ads.TaboolaStreamAdHelper.adUnitManagerInitialedMap
import com.yahoo.mobile.client.share.logging.Log
import java.util.concurrent.ConcurrentHashMap

class TaboolaStreamAdManagerImpl(val adUnitName: String, adQueueLimit: Int, taboolaStreamStartIndex: Int, taboolaAdSkipInterval: Int) :
        TaboolaStreamAdManager {
    private val TAG = TaboolaStreamAdManagerImpl::class.java.simpleName
    /**
     * Keyed by position; each entry is removed after it fires, so a position must register again
     * to be told of a later fetch.
     */
    private var adRequestCallback: ConcurrentHashMap<Int, TaboolaStreamAdRequestCallback> = ConcurrentHashMap<Int, TaboolaStreamAdRequestCallback>()

    override fun setTaboolaStreamAdCallback(position: Int, callback: TaboolaStreamAdRequestCallback) {
        // If a callback is already waiting for this position, the new one is dropped.
        adRequestCallback.putIfAbsent(position, callback)
    }

    private val streamAdPlacementManager: StreamAdPlacementManager = StreamAdPlacementManager(
            ContextRegistry.getApplicationContext(),
            0,
            0,
            0,
            adUnitName, adQueueLimit,
            null,
            object : StreamAdPlacementManager.StreamTaboolaAdFetcherCallback {
                override fun onAdFetchError(smAdPlacementName: String?) {
                    Log.d(TAG, "onAdFetchError: $smAdPlacementName" )
                }

                override fun onFetched(smAdPlacementName: String?, adIndex: Int) {
                    Log.d(TAG, "onFetched: $smAdPlacementName, $adIndex" )
                    // Fetches at positions with no waiting callback are only logged.
                    if (adRequestCallback.containsKey(adIndex)) {
                        Log.d(TAG, "adRequestCallback $smAdPlacementName containsKey(index), index: $adIndex")
                        adRequestCallback[adIndex]?.onTaboolaStreamAdFetched(adIndex)
                        adRequestCallback.remove(adIndex)
                    }
                }

                override fun onInitialFetched(smAdPlacementName: String?) {
                    Log.d(TAG, "onInitialFetched: $smAdPlacementName" )
                    // A null placement name records nothing; isInitialFetched reads this map using
                    // adUnitName.
                    smAdPlacementName?.let {
                        adUnitManagerInitialedMap[smAdPlacementName] = true
                    }
                }
            },
            taboolaStreamStartIndex,
            taboolaAdSkipInterval
    )

    override fun bindAdForPosition(viewGroup: ViewGroup, position: Int) {
        Log.d(TAG, "bindAdForPosition: position=$position,  isInitialFetched=${isInitialFetched()}")
        streamAdPlacementManager.bindNextAvailableAd(viewGroup, position, null, null)
    }

    override fun refreshAds() {
        // Cleared before refreshing so isInitialFetched reports false until onInitialFetched fires
        // again.
        adUnitManagerInitialedMap[adUnitName] = false
        streamAdPlacementManager.refreshStreamAds()
    }

    override fun isAdAvailableForPosition(position: Int): Boolean {
        return streamAdPlacementManager.getTaboolaAdForPosition(adUnitName, position) != null
    }

    override fun isInitialFetched(): Boolean {
        // Names with no recorded entry default to false.
        return adUnitManagerInitialedMap.getOrDefault(adUnitName, false)
    }

}
