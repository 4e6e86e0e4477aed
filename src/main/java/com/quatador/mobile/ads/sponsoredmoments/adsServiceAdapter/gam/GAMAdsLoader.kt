/*
 * Requests a Google Ad Manager ad in one of three modes (a banner view, a native ad, or an
 * edge-to-edge ad whose config is built locally) and reports the result to an event listener. The
 * nested Builder collects the settings, and the private constructor reads them into fields once.
 * loadAd checks age compliance and refreshes the limited-ad consent preference. It then builds one
 * AdManagerAdRequest carrying the PPID, the US privacy extras, custom targeting and the content
 * URL, and hands it to the first enabled mode. Banner and native results arrive later through SDK
 * AdListener callbacks, while edge-to-edge reports before loadAd returns. Both success and failure
 * paths update the shared `ad` and `fetchStartTime` fields and end in doAdLoadedCallback or
 * doAdErrorCallback.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceAdapter
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAdConfig
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.status.GAMAdsServiceError
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig
import com.quatador.mobile.ads.sponsoredmoments.exception.SMAdException
import com.quatador.mobile.ads.sponsoredmoments.fetcher.GAMAdLoadListener
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.models.Ad
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.ResizeConfig
import com.quatador.mobile.ads.sponsoredmoments.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.sponsoredmoments.ui.AdInstrumentationCallback
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import java.io.IOException

class GAMAdsLoader private constructor(builder: Builder) : AdsServiceAdapter {
    companion object {
        private val logTag = GAMAdsLoader::class.java.simpleName
        val TAG: String
            get() {
                return logTag
            }
    }

    /**
     * Throws UninitializedPropertyAccessException if the Builder's lateinit context was never set
     * through context().
     */
    private val context = builder.context
    private val adUnitString = builder.adUnitString
    private val bannerEnabled = builder.isBannerEnabled
    private val nativeEnabled = builder.isNativeEnabled
    private val edgeToEdgeEnabled = builder.isEdgeToEdgeEnabled
    /**
     * This is the builder's own list, not a copy, so sizes added to the builder after build() are
     * also seen here.
     */
    private val adSizeList = builder.adSizeList
    private val eventListener = builder.gamEventListener
    /**
     * This is the builder's map, and loadAd writes "us_privacy" and "gdpr_consent" into it. Those
     * keys persist across calls: a later call overwrites gdpr_consent, and keeps the old
     * us_privacy if the new string is empty.
     */
    private val customTargeting = builder.customTargeting
    private val humanScriptUrl = builder.humanScriptUrl
    /**
     * -1 is the sentinel for "no fetch started". Only the banner path sets a start time, so
     * logFetchTime reports nothing for native or edge-to-edge unless a banner fetch ran earlier on
     * this instance.
     */
    private var fetchStartTime: Long = -1
    /**
     * Kept as a field and reused on every loadAd. putString overwrites the same key each time, so
     * the bundle holds one current value.
     */
    private val extras = Bundle()
    private val adUnitQueueName = builder.adUnitQueueName
    private val pageUrl = builder.pageUrl
    /**
     * The result slot shared by loadAd and the asynchronous SDK callbacks. doAdLoadedCallback
     * passes whatever it holds at that moment to the listener.
     */
    private var ad: GAMAd? = null

    /**
     * Runs on every loadAd, so a change in limited-ad state takes effect on the next request. The
     * value is written as 0 while limited, and the key is removed otherwise.
     */
    private fun updateLimitedAdConsent() {
        if (YahooAxidManager.isLimitedAd) {
            context.getSharedPreferences("gad_has_consent_for_cookies", Context.MODE_PRIVATE)
                .edit().putInt("gad_has_consent_for_cookies", 0).apply()
            Log.d(TAG, "Limited ad is enabled")
            GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_LIMITED_AD_REQUEST, null)
        } else {
            context.getSharedPreferences("gad_has_consent_for_cookies", Context.MODE_PRIVATE)
                .edit().remove("gad_has_consent_for_cookies").apply()
            Log.d(TAG, "Limited ad is disabled")
        }
    }

    /**
     * The only path that reports success before loadAd returns. The loaded callback fires inside
     * this call, and a failed validation throws, which loadAd catches.
     */
    private fun loadE2eAd() {
        val config = GAMAdConfig(
            adUnitString,
            adUnitQueueName,
            adSizeList,
            customTargeting,
            humanScriptUrl,
            pageUrl
        )

        if (isValidAdConfig(config)) {
            ad = GAMAd(config)
            doAdLoadedCallback()
        } else {
            throw SMAdException("Failed to generate GAM E2E ad config - No valid ad sizes or resizing rules")
        }
    }

    private fun isUserAgeCompliant(): Boolean {
        val isUserAgeCompliant = YahooAxidManager.isAgeCompliant
        if (!isUserAgeCompliant) {
            Log.d(TAG, "Stop requesting GAM ad cause user age is not compliant")
            GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_USER_AGE_UNDER_18, null)
            return false
        }
        return true
    }

    /**
     * Returns null without creating a view when no sizes were enabled. In that case no callback
     * fires and loadAd leaves `ad` unchanged.
     */
    private fun loadBannerAd(request: AdManagerAdRequest): AdManagerAdView? {
        if (adSizeList.isEmpty()) {
            return null
        }
        val adView = AdManagerAdView(context)
        adView.adUnitId = adUnitString
        // Sizes are passed in the order the builder's enableAdSize calls added them.
        adView.setAdSizes(*adSizeList.toTypedArray())
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Log.d(
                    TAG,
                    "Fail to load GAM banner ad with adUnitId:${adUnitString}, error:${adError}, responseInfo:${adError.responseInfo}"
                )

                // Maps the SDK error code by position in the enum, so code 2 selects values()[2].
                // Any negative code, or any code at or past the enum size, falls back to
                // GAM_OTHER_ERROR.
                val error = GAMAdsServiceError.GAMErrorType.values().getOrElse(adError.code) {
                    GAMAdsServiceError.GAMErrorType.GAM_OTHER_ERROR
                }
                doAdErrorCallback(error, adError.message)
            }

            override fun onAdImpression() {
                super.onAdImpression()
                Log.d(TAG, "Impression fired for $adUnitString")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.d(TAG, "Successfully load GAM banner ad with adUnitId:${adUnitString}")
                // The safe call covers an `ad` that is still null. Normally loadAd has already
                // wrapped this view in a GAMAd before the SDK reports the load.
                ad?.returnedAdSize = adView.adSize?.toString()
                doAdLoadedCallback()
            }
        }
        // Marked just before loadAd on the view, so the logged fetch time covers only the SDK
        // request.
        markFetchStart()
        adView.loadAd(request)

        return adView
    }

    private fun loadNativeAd(request: AdManagerAdRequest) {
        val adLoader: AdLoader =
            AdLoader.Builder(context, adUnitString)
                .forNativeAd { nativeAd ->
                    ad = GAMAd(nativeAd)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        Log.d(
                            TAG,
                            "Fail to load GAM native ad with adUnitId:${adUnitString}, error:${adError}"
                        )

                        val error = GAMAdsServiceError.GAMErrorType.values().getOrElse(adError.code) {
                            GAMAdsServiceError.GAMErrorType.GAM_OTHER_ERROR
                        }
                        doAdErrorCallback(error, adError.message)
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        Log.d(TAG, "Successfully load GAM native ad with adUnitId:${adUnitString}")
                        doAdLoadedCallback()
                    }
                })
                .build()

        adLoader.loadAd(request)
    }

    private fun logFetchTime() {
        // Skips logging entirely when no banner fetch was marked.
        if (fetchStartTime != -1L) {
            val fetchTime = System.currentTimeMillis() - fetchStartTime
            Log.d(TAG, "Fetch response time for adunit - $adUnitString: $fetchTime")
            GAMUtils.logGAMTelemetryEvent(
                GAMUtils.GAMEvents.GAM_SDK_AD_FETCH_TIME,
                hashMapOf("time" to fetchTime.toString(), "adUnitString" to adUnitString)
            )
        }
    }

    private fun markFetchStart() {
        fetchStartTime = System.currentTimeMillis()
    }

    /**
     * Validates only the edge-to-edge path. Size checks apply only when the ad unit config
     * supports the GAM E2E display-card template, and every other template passes once at least
     * one size exists.
     */
    private fun isValidAdConfig(adConfig: GAMAdConfig): Boolean {
        if (adConfig.adSizeList.isEmpty()) {
            Log.d(TAG, "No valid ad size")
            return false
        }

        // A non-empty queue name takes precedence over the ad unit id when looking up the ad unit
        // config.
        val adUnitConfig = if (adUnitQueueName.isNotEmpty())
            SMAdManager.getInstance().getAdUnitConfig(adUnitQueueName)
        else SMAdManager.getInstance().getAdUnitConfig(adUnitString)

        if (!adUnitConfig.isSupported(
                SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
                SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E
            )
        ) {
            return true
        }

        val e2eResizeConfigs: List<ResizeConfig> = adUnitConfig.gamE2eResizeConfig
        if (e2eResizeConfigs.isEmpty()) {
            Log.e(TAG, "No valid resizing rule for custom ad size")
            return false
        }

        // Every custom ad size needs a resizing rule with the same width and height
        val result = adSizeList.all { adSize ->
            !GAMUtils.isCustomAdSize(adSize) ||
                    e2eResizeConfigs.any { resizeConfig ->
                        resizeConfig.width == adSize.width &&
                                resizeConfig.height == adSize.height
                    }
        }

        if (!result) {
            Log.e(TAG, "No matching resizing rule for custom ad size")
        }

        return result
    }

    /**
     * Forwards as-is. With the default GAMAdsEventListener, errors are silently dropped.
     */
    override fun doAdErrorCallback(
        errorType: AdsServiceAdapter.AdsServiceErrorType,
        message: String
    ) {
        eventListener.onAdError(errorType, message)
    }

    /**
     * Shared by all three modes. The listener receives the current `ad` first, and the fetch time
     * is logged after it.
     */
    override fun doAdLoadedCallback() {
        eventListener.onAdLoaded(ad as Ad)
        logFetchTime()
    }

    @Throws(IOException::class)
    override fun loadAd(): GAMAd? {
        // Returns before any consent write or request building, so nothing is logged or loaded for
        // a non-compliant user.
        if (!isUserAgeCompliant()) {
            return null
        }

        updateLimitedAdConsent()
        val adLoaderBuilder: AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()
        // An empty PPID is treated the same as a missing one.
        YahooAxidManager.getGamPPID()?.let { ppid ->
            if (ppid.isNotEmpty()) {
                adLoaderBuilder.setPublisherProvidedId(ppid)
            }
        }
        extras.putString(
            "IABUSPrivacy_String",
            SMPrivacyHelper.getUSPrivacyString(context)
        )
        adLoaderBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        YahooAxidManager.usPrivacyString?.let { usPrivacyString ->
            if (usPrivacyString.isNotEmpty()) customTargeting["us_privacy"] =
                arrayListOf(usPrivacyString)
        }

        // Sent as the string "1" or "0", replacing any earlier gdpr_consent values in the map.
        val isGDPR = if (YahooAxidManager.isGDPR) "1" else "0"
        customTargeting["gdpr_consent"] = arrayListOf(isGDPR)
        for ((key, value) in customTargeting) {
            adLoaderBuilder.addCustomTargeting(key, value)
        }

        if (pageUrl.isNotEmpty()) {
            adLoaderBuilder.setContentUrl(pageUrl)
        }

        val adManagerAdRequest = adLoaderBuilder.build()
        // Only the first enabled mode runs, in the order banner, native, edge-to-edge. If no mode
        // is enabled, the previous `ad` is returned.
        when {
            bannerEnabled -> {
                // Wraps the view immediately, so the returned GAMAd exists before the SDK has
                // finished loading it.
                loadBannerAd(adManagerAdRequest)?.let { ad = GAMAd(it) }
            }

            nativeEnabled -> {
                loadNativeAd(adManagerAdRequest)
            }

            edgeToEdgeEnabled -> {
                try {
                    loadE2eAd()
                } catch (e: Exception) {
                    GAMUtils.logGAMTelemetryEvent(
                        GAMUtils.GAMEvents.GAM_E2E_AD_CONFIG_GENERATION_FAILED,
                        hashMapOf("adUnitString" to adUnitString, "message" to (e.message ?: ""))
                    )
                }
            }
        }

        return ad
    }

    /**
     * Setters return the builder for chaining, and most properties can be changed only through
     * those setters.
     */
    class Builder : AdsServiceAdapter.AdsServiceLoaderBuilder {
        var isBannerEnabled = false
            private set
        var isNativeEnabled = false
            private set
        var adUnitString = ""
            private set
        var adUnitQueueName = ""
            private set
        /**
         * Starts empty. An empty list makes the banner path return null and the edge-to-edge
         * validation fail.
         */
        var adSizeList = arrayListOf<AdSize>()
            private set
        var isEdgeToEdgeEnabled = false
            private set
        lateinit var context: Context
            private set
        var isHeaderBiddingEnabled = false
            private set
        var gamEventListener: AdsServiceAdapter.AdsServiceEventListener = GAMAdsEventListener()
            private set
        var customTargeting = hashMapOf<String, ArrayList<String>>()
            private set
        var humanScriptUrl = ""
            private set
        var pageUrl = ""
            private set
        var prebidTimeout = 0
        var prebidAutoRefreshInterval = 0
        var enablePBDDirectLogging = false
        var enableGAMAdPlaceholder = false
        var enableAdLoader = false
        var placeholderCallback: GAMUtils.GamAdPlaceholderListener? = null
        var adImpressionCallback: AdInstrumentationCallback? = null
        var gamAdLoadListener: GAMAdLoadListener? = null
            private set
        var appKeywords = ""
        var appHashtag = ""

        /**
         * Appends rather than replaces, so repeated keys accumulate values and duplicate values
         * are kept.
         */
        fun addCustomTargeting(key: String, value: String) {
            if (customTargeting[key] == null) {
                customTargeting[key] = arrayListOf()
            }
            customTargeting[key]?.add(value)
        }

        /**
         * Creates the list on first use, then appends all of `values` in order.
         */
        fun addCustomTargeting(key: String, values: ArrayList<String>) {
            if (customTargeting[key] == null) {
                customTargeting[key] = arrayListOf()
            }
            customTargeting[key]?.addAll(values)
        }

        fun context(context: Context) = apply { this.context = context }

        fun adEventListener(listener: AdsServiceAdapter.AdsServiceEventListener) =
            apply { this.gamEventListener = listener }

        fun adUnitString(adUnitString: String) = apply { this.adUnitString = adUnitString }

        fun adUnitQueueName(adQueueConfig: String) =
            apply { this.adUnitQueueName = adQueueConfig }

        fun isBannerEnabled(isBannerEnabled: Boolean) =
            apply { this.isBannerEnabled = isBannerEnabled }

        fun isNativeEnabled(isNativeEnabled: Boolean) =
            apply { this.isNativeEnabled = isNativeEnabled }

        fun enableAdSize(adSize: AdSize) =
            apply { this.adSizeList.add(adSize) }

        fun isEdgeToEdgeEnabled(isEdgeToEdge: Boolean) =
            apply { this.isEdgeToEdgeEnabled = isEdgeToEdge }

        fun humanScriptUrl(humanScriptUrl: String) = apply { this.humanScriptUrl = humanScriptUrl }

        fun pageUrl(pageUrl: String) = apply { this.pageUrl = pageUrl }

        fun enableHeaderBidding(isHeaderBiddingEnabled: Boolean) =
            apply { this.isHeaderBiddingEnabled = isHeaderBiddingEnabled }

        fun setGAMAdLoadListener(gamAdLoadListener: GAMAdLoadListener?) =
            apply { this.gamAdLoadListener = gamAdLoadListener }

        /**
         * Call context() first, because the loader reads the lateinit context during construction.
         */
        override fun build(): GAMAdsLoader {
            return GAMAdsLoader(this)
        }
    }

    /**
     * Open with empty bodies, so it serves as a no-op default that callers can subclass to
     * override only the events they need.
     */
    open class GAMAdsEventListener : AdsServiceAdapter.AdsServiceEventListener {
        override fun onAdLoaded(gamAd: Ad) {}

        override fun onAdError(errorType: AdsServiceAdapter.AdsServiceErrorType, message: String) {}
    }
}
