/*
 * Fetches one display ad for a placement and binds it into a host container. initWithConfig runs
 * once: it checks the cookie, then fetchDisplayAd stores the config and either takes the ad from
 * DisplayAdManager or sends an AdsServiceRequest whose listener sets or clears mDisplayAd.
 * getDisplayAdForContainer then inflates a card layout, binds the stored ad through
 * DisplayAdViewFactory and keeps the result in mDisplayAdView. A second overload binds an ad the
 * caller supplies. The first overload yields a view only after the fetch has set mDisplayAd.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.placement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.display.client.AdsServiceRequest
import com.quatador.mobile.ads.sponsoredmoments.display.config.DisplayAdConfig
import com.quatador.mobile.ads.sponsoredmoments.display.manager.DisplayAdManager
import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse
import com.quatador.mobile.ads.sponsoredmoments.display.status.AdsServiceError
import com.quatador.mobile.ads.sponsoredmoments.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.sponsoredmoments.promotions.view.DisplayAdViewFactory
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.NativeAdRequestUtils
import com.yahoo.mobile.client.share.logging.Log

/**
 * A placement is one location (container) in an app where ads
 * will be shown.
 */
class DisplayPlacement constructor(context: Context) : AbstractBaseDisplayPlacement(context) {
    /**
     * When non-null, both getDisplayAdForContainer overloads inflate this layout instead of
     * display_ad_card_v1.
     */
    private var customLayoutRes: Int? = null
    /**
     * Kept across calls; a config without sdkVersion reuses the last value, or this default on the
     * first call.
     */
    private var sdkVersion: String = "unknown version"

    /**
     * Set only after fetchDisplayAd returns normally, so a failed init can be retried.
     */
    private var initialized: Boolean = false

    companion object {
        private val TAG = DisplayPlacement::class.simpleName
    }

    /**
     * Private function to create display ad object from response
     */
    private fun createDisplayAd(adResponse: AdResponse) {
        // Requires a config with a non-empty placement list; the ad is tied to its first entry.
        mDisplayAd = DisplayAd(mDisplayAdConfig?.placement?.get(0)!!, adResponse)
    }

    /**
     * Clear displayad
     */
    private fun clearDisplayAd() {
        // Clearing on error means a later getDisplayAdForContainer call inflates nothing and
        // returns the previously stored view.
        mDisplayAd = null
    }

    /**
     * fetch the Display ad
     */
    private fun fetchDisplayAd(displayAdConfig: DisplayAdConfig) {

        this.mDisplayAdConfig = displayAdConfig
        if (this.mDisplayAdConfig != null) {
            // For example, a config with sdkVersion null on the first call leaves "unknown
            // version"; a config with a value replaces it.
            sdkVersion = if (this.mDisplayAdConfig?.sdkVersion != null) {
                this.mDisplayAdConfig?.sdkVersion!!
            } else {
                this.sdkVersion
            }
            try {

                if (this.mDisplayAdConfig?.useCache == true) {
                    // The cache path gets the ad from DisplayAdManager by the first placement, and
                    // no request is built here.
                    this.mDisplayAd = DisplayAdManager.getDisplayWithFetch(this.mDisplayAdConfig?.placement?.get(0)!!)
                } else {

                    // Each !! throws if that config field is null. The catch below logs it and
                    // leaves mDisplayAd unchanged, and because the exception does not escape,
                    // initWithConfig still marks the placement initialized.
                    val adsRequest = AdsServiceRequest(
                            MiscUtils.getCookie(),
                            displayAdConfig.bundleId!!,
                            displayAdConfig.spaceId!!,
                            MiscUtils.getUserAgentString(displayAdConfig.applicationContext!!),
                            this.mDisplayAdConfig?.placement?.get(0)!!,
                            displayAdConfig.appVersion!!,
                            displayAdConfig.apiUrl!!,
                            sdkVersion,
                            displayAdConfig.device!!,
                            displayAdConfig.platform!!,
                            displayAdConfig.env!!,
                            displayAdConfig.bucket!!,
                            null,
                            null,
                            SiteAttributes(),
                            SMPrivacyHelper.getConsentHeader(displayAdConfig.applicationContext!!),
                            NativeAdRequestUtils.idfa,
                            object : AdsServiceRequest.IAdsClientResponseListener {
                                // Errors drop any previously fetched ad rather than keeping a
                                // stale one.
                                override fun onError(error: AdsServiceError) {
                                    clearDisplayAd()
                                }

                                override fun onResponse(response: AdResponse) {
                                    // Replaces mDisplayAd whenever a response arrives.
                                    createDisplayAd(response)
                                }
                            })
                    adsRequest.makeServiceRequest()
                }
            } catch (ex: Exception) {
                Log.e(TAG, "Failure with error in fetch promotions: " + ex.message)
            }
        }
    }

    protected fun bindPlacement(displayAdLayout: View): View? {
        if (mDisplayAd != null) {
            // The factory binds against the current mMainContainer, so the container must be set
            // first.
            val view = DisplayAdViewFactory.createDisplayAdView(context).bind(mMainContainer, mDisplayAd, displayAdLayout)
            return view
        } else {
            return null
        }
    }

    /**
     * Get the placement ad for the given container
     */
    fun getDisplayAdForContainer(adContainer: ViewGroup): View? {
        // Without a fetched ad nothing is inflated, and the last stored view (null before any
        // bind) is returned.
        if (mDisplayAd != null) {
            mMainContainer = adContainer
            isDisplayAdCreated = false
            // create the view
            val displayLayout = if (customLayoutRes != null) {
                LayoutInflater.from(context).inflate(customLayoutRes!!, mMainContainer, false)
            } else {
                LayoutInflater.from(context).inflate(R.layout.display_ad_card_v1, mMainContainer, false)
            }
            mDisplayAdView = bindPlacement(displayLayout)
            // Set even when bindPlacement returned null.
            isDisplayAdCreated = true
        }
        return mDisplayAdView
    }

    /**
     * Init the placement with the display ad config
     */
    @Synchronized
    fun initWithConfig(displayAdConfig: DisplayAdConfig) {
        // Synchronized together with this flag, so after a successful run any later call is
        // ignored, including one with a different config.
        if (!initialized) {
            // An exception from the cookie check skips the fetch and leaves initialized false.
            try {
                // check if we have cookie
                MiscUtils.getCookie(displayAdConfig.applicationContext)
                // fetch the display ad now
                fetchDisplayAd(displayAdConfig)
                initialized = true
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to initialize placement: " + ex.message)
            }
        }
    }

    /**
     * Binds the given ad without reading or changing mDisplayAd, so it works before any fetch has
     * completed.
     */
    fun getDisplayAdForContainer(adContainer: ViewGroup, displayAd: DisplayAd): View? {
        mMainContainer = adContainer
        isDisplayAdCreated = false
        // create the view
        val displayLayout = if (customLayoutRes != null) {
            LayoutInflater.from(context).inflate(customLayoutRes!!, mMainContainer, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.display_ad_card_v1, mMainContainer, false)
        }
        mDisplayAdView = DisplayAdViewFactory.createDisplayAdView(context).bind(mMainContainer, displayAd, displayLayout)
        // This flag is set even when binding produced no view.
        isDisplayAdCreated = true
        // Null if binding produced no view.
        return mDisplayAdView
    }
}
