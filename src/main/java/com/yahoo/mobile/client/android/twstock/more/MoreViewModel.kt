/*
 * Holds the row list and the bottom native ad for the more screen. On creation it starts a
 * coroutine that watches the user's subscription features: it drops the ad when lessAds is true
 * and otherwise fetches a new one. It then builds the row list once, from an optional campaign
 * banner followed by the default and alpha items. onCleared clears the ad and cancels the watcher.
 */
package com.yahoo.mobile.client.android.twstock.more

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcherV2
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.isBetween
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class MoreViewModel(
    private val appConfig: AppConfig? = null,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager,
    private val ymadFetcher: YmadFetcherV2 = YmadFetcherV2("twstockandroid-v2portfolio-adunit")
) : ViewModel() {

    /**
     * Passes only appConfig, so the created model always uses the default subscription manager and
     * ad fetcher.
     */
    class Factory(
        private val appConfig: AppConfig?
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MoreViewModel(appConfig) as T
        }
    }

    private val _items: MutableStateFlow<List<MoreListItem>> = MutableStateFlow(emptyList())
    val items: StateFlow<List<MoreListItem>> = _items

    private val _bottomAd: MutableStateFlow<YahooNativeAdUnit?> = MutableStateFlow(null)

    val bottomAd: StateFlow<YahooNativeAdUnit?> = _bottomAd

    /**
     * Kept so onCleared can cancel the subscription watcher explicitly.
     */
    private val observeAdsFreeStatusJob: Job

    init {
        observeAdsFreeStatusJob = viewModelScope.launch {
            // Returning true suppresses an emission, so only a known, equal old value is filtered.
            // For example, old null with new null still passes and triggers another ad request,
            // while old true with new true is dropped.
            subscriptionManager.userFeature.distinctUntilChanged { old, new ->
                // Treated as unchanged only when the old ads-free status is known and equal to the new one
                old?.advance?.lessAds?.let { it == new?.advance?.lessAds } ?: false
            }.collect {
                // A missing feature object or a missing lessAds value counts as not ads-free, so
                // an ad is requested.
                val hideAds = it?.advance?.lessAds ?: false
                if (hideAds) {
                    _bottomAd.value = null
                } else {
                    // The current ad stays visible until the request below returns a replacement.
                    requestNextAd()
                }
            }
        }

        // handle campaign
        val campaignItem = appConfig?.campaign?.takeIf { campaign ->
            val start = campaign.start
            val end = campaign.end
            // A campaign missing either bound is never shown.
            if (start != null && end != null) {
                // isBetween can yield null; only an explicit true counts as inside the window.
                val isBetween = isBetween(start, end)
                // if now is between start and end, then return true
                isBetween == true
            } else {
                false
            }
        }?.let { MoreListItem.Campaign(it) }

        // The campaign goes first, so the banner tops the list; the window is checked only here
        // and not again while the model lives.
        _items.value = listOfNotNull(campaignItem) +
            MoreListItem.defaultItems +
            MoreListItem.alphaItems
    }

    fun clearAd() {
        _bottomAd.value = null
    }

    override fun onCleared() {
        clearAd()
        observeAdsFreeStatusJob.cancel()
        super.onCleared()
    }

    /**
     * Failures are only logged through the handler, and a null result from the fetcher leaves the
     * existing ad unchanged.
     */
    fun requestNextAd() {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "requestNextAds failed: $throwable")
        }
        viewModelScope.launch(exceptionHandler) {
            ymadFetcher.requestNext()?.let {
                _bottomAd.value = it
            }
        }
    }

    companion object {
        val TAG: String = MoreViewModel::class.java.simpleName
    }
}
