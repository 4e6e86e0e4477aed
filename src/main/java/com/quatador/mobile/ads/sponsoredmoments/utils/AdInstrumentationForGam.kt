/*
 * Collects region, language, user, device, page and app values through a Builder and turns them
 * into a targeting map keyed by CustomTargetingKeys strings. Callers chain the Builder setters and
 * call build(), which passes every getter result into the private constructor. They then call
 * addCustomTargetPreFetch() to get the map. The map drops any value that is null or empty.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils

import android.text.TextUtils
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * @class AdInstrumentationForGam
 * This class defines all the SDK reports params that we setup for client access. These customized keys
 * could be general IDs, advertisement related IDs or other targeting keys for AdManager Requests.
 * Usage:
 * AdInstrumentationForGam.Builder()
 *  .setCobrand("bnp")
 *  .setAdLocation("_comments")
 *  .setAppSpaceId("spaceId")
 *  .build().addCustomTargetPreFetch()
 *
 */
internal class AdInstrumentationForGam(
    private val region: String,
    private val language: String,
    private val bestKnownAge: String?,
    private val bestKnownGender: String?,
    private val device: String,
    private val experimentalBucket: String?,
    private val cobrand: String?,
    private val axid: String?,
    private val ppid: String,
    private val bundleId: String?,
    private val loggedInState: String?,
    private val site: String,
    private val adLocation: String?,
    private val appSpaceId: String,
    private val appVersion: String?
) {
    /**
     * The arguments are positional, so each getter result must stay in the same order as the
     * primary constructor's parameters; a new field has to be added in both places at the same
     * position.
     */
    private constructor(builder: Builder) : this(
        builder.getRegion(),
        builder.getLanguage(),
        builder.getBestKnownAge(),
        builder.getBestKnownGender(),
        builder.getDevice(),
        builder.getExperimentalBucket(),
        builder.getCobrand(),
        builder.getAxid(),
        builder.getPpid(),
        builder.getBundleId(),
        builder.getLoggedInState(),
        builder.getSite(),
        builder.getAdLocation(),
        builder.getAppSpaceId(),
        builder.getAppVersion()
    )

    /**
     * @return map of params that are required to send report requests from SDK.
     * Any entries with empty value are filtered out.
     */
    internal fun addCustomTargetPreFetch(): ConcurrentHashMap<String, Any> {
        // Nullable values are gathered first and filtered afterwards, so the optional fields need
        // no null checks here.
        val paramsMap = mutableMapOf<String, String?>()
        paramsMap.apply {
            // The key strings used in these puts are all different, so no put overwrites an
            // earlier one.
            put(CustomTargetingKeys.REGION.targetingKey, region)
            put(CustomTargetingKeys.LANG.targetingKey, language)
            put(CustomTargetingKeys.BEST_KNOWN_AGE.targetingKey, bestKnownAge)
            put(CustomTargetingKeys.BEST_KNOWN_GENDER.targetingKey, bestKnownGender)
            put(CustomTargetingKeys.DEVICE.targetingKey, device)
            put(CustomTargetingKeys.BUCKET.targetingKey, experimentalBucket)
            put(CustomTargetingKeys.COBRAND.targetingKey, cobrand)
            put(CustomTargetingKeys.AXID.targetingKey, axid)
            put(CustomTargetingKeys.BUNDLE_ID.targetingKey, bundleId)
            put(CustomTargetingKeys.LOGGED_IN_STATE.targetingKey, loggedInState)
            put(CustomTargetingKeys.SITE.targetingKey, site)
            put(CustomTargetingKeys.SPACE_ID.targetingKey, appSpaceId)
            put(CustomTargetingKeys.AD_LOCATION.targetingKey, adLocation)
            put(CustomTargetingKeys.PPID.targetingKey, ppid)
            // This is the same cobrand value again, stored under the partner key, so one
            // setCobrand call fills two entries; with no cobrand set, both keys are absent.
            put(CustomTargetingKeys.PARTNER.targetingKey, cobrand)
            put(CustomTargetingKeys.APP_VERSION.targetingKey, appVersion)
        }

        // TextUtils.isEmpty is true for both null and "", so only non-empty strings are kept.
        // Example: a Builder left at its defaults except setSite("s") gives only site=s and lu=0,
        // because every other default is "" or null.
        val filteredMap = LinkedHashMap<String, String?>()
        for ((key, value) in paramsMap) {
            if (!TextUtils.isEmpty(value)) {
                filteredMap[key] = value
            }
        }
        // ConcurrentHashMap rejects null values, and the filter above has already removed them;
        // the copy does not keep the LinkedHashMap's insertion order.
        return ConcurrentHashMap<String, Any>(filteredMap)
    }

    /**
     * Each setter stores its argument and returns this same Builder for chaining. Non-null fields
     * start as "" and nullable ones as null, so fields that are never set are left out of the map.
     */
    class Builder {
        private var region = ""
        private var language = ""
        private var bestKnownAge: String? = null
        private var bestKnownGender: String? = null
        private var device = ""
        private var experimentalBucket: String? = null
        private var cobrand: String? = null
        private var axid: String? = null
        private var ppid = ""
        private var bundleId: String? = null
        /**
         * This is the only field with a non-empty default, so lu is sent as "0" unless
         * setLoggedInState is given null or "".
         */
        private var loggedInState: String? = "0"
        private var site = ""
        private var adLocation: String? = null
        private var appSpaceId = ""
        private var lmsid: String? = null
        private var pstaid: String? = null
        private var appVersion: String? = null

        fun getRegion(): String = region

        fun getLanguage(): String = language

        fun getBestKnownAge(): String? = bestKnownAge

        fun getBestKnownGender(): String? = bestKnownGender

        fun getDevice(): String = device

        fun getExperimentalBucket(): String? = experimentalBucket

        fun getCobrand(): String? = cobrand

        fun getAxid(): String? = axid

        fun getPpid(): String = ppid

        fun getBundleId(): String? = bundleId

        fun getLoggedInState(): String? = loggedInState

        fun getSite(): String = site

        fun getAdLocation(): String? = adLocation

        fun getAppSpaceId(): String = appSpaceId

        fun getLmsid(): String? = lmsid

        fun getPstaid(): String? = pstaid

        fun getAppVersion(): String? = appVersion

        fun setRegion(region: String): Builder {
            this.region = region
            return this
        }

        fun setLanguage(lang: String): Builder {
            this.language = lang
            return this
        }

        fun setBestKnownAge(bestKnownAge: String?): Builder {
            this.bestKnownAge = bestKnownAge
            return this
        }

        /**
         * Unlike setBestKnownAge, this setter takes a non-null String, as do setCobrand and
         * setAxid, so these fields cannot be reset to null. Passing "" gives the same map result
         * as leaving them unset.
         */
        fun setBestKnownGender(bestKnownGender: String): Builder {
            this.bestKnownGender = bestKnownGender
            return this
        }

        fun setDevice(device: String): Builder {
            this.device = device
            return this
        }

        fun setExperimentalBucket(buckets: String?): Builder {
            this.experimentalBucket = buckets
            return this
        }

        fun setCobrand(code: String): Builder {
            this.cobrand = code
            return this
        }

        fun setAxid(axid: String): Builder {
            this.axid = axid
            return this
        }

        fun setPpid(ppid: String): Builder {
            this.ppid = ppid
            return this
        }

        fun setBundleId(bundleId: String?): Builder {
            this.bundleId = bundleId
            return this
        }

        fun setLoggedInState(loggedInState: String?): Builder {
            this.loggedInState = loggedInState
            return this
        }

        fun setSite(site: String): Builder {
            this.site = site
            return this
        }

        fun setAdLocation(adLocation: String?): Builder {
            this.adLocation = adLocation
            return this
        }

        fun setAppSpaceId(appSpaceId: String): Builder {
            this.appSpaceId = appSpaceId
            return this
        }

        fun setAppVersion(appVersion: String?): Builder {
            this.appVersion = appVersion
            return this
        }

        /**
         * Copies the Builder's current values into a new instance, so changing the Builder
         * afterwards does not affect instances already built.
         */
        fun build(): AdInstrumentationForGam = AdInstrumentationForGam(this)
    }
}
