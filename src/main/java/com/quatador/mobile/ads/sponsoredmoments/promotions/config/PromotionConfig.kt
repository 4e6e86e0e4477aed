/*
 * Gathers the settings for promotion requests into read-only properties: app identity, placements,
 * versions, endpoint, SSL pinning, cache and display flags. Callers set values on the nested
 * Builder through chained methods, each returning the same Builder, then call build(), whose
 * private constructor passes the Builder's values to the primary constructor. Most settings have
 * Builder defaults; bundleId, placement and appVersion have none and must be set before build().
 * The one derived value is isDismissible, which comes out true whenever offer suppression is
 * enabled.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.config

import android.content.Context

/**
 * When this constructor is called directly and isDismissible is omitted, it takes the value of
 * enableOfferSuppression, so passing enableOfferSuppression = true alone gives isDismissible =
 * true.
 */
class PromotionConfig(
    val applicationContext: Context?,
    val applicationId: String?,
    val bundleId: String,
    val placement: Array<String>,
    val appVersion: String,
    val sdkVersion: String?,
    val platform: String,
    val apiUrl: String?,
    val device: String,
    val bucket: String,
    val TTL: Long,
    val optionalFields: MutableMap<String, Any>,
    val enableSSLPinning: Boolean,
    val initSSLPinningProvider: Boolean,
    val useCache: Boolean,
    val cacheSize: Int,
    val showTest: Boolean,
    val enableOfferSuppression: Boolean,
    val requestUrlHeader: String?,
    val launchLandingPage: Boolean,
    val isDismissible: Boolean = enableOfferSuppression
) {
    // Offer suppression always makes the promotion dismissible.
    private constructor(builder: Builder) : this(
        builder.applicationContext,
        builder.applicationId,
        builder.bundleId,
        builder.placement,
        builder.appVersion,
        builder.sdkVersion,
        builder.platform,
        builder.apiUrl,
        builder.device,
        builder.bucket,
        builder.ttl,
        builder.optionalFields,
        builder.enableSSLPinning,
        builder.initSSLPinningProvider,
        builder.useCache,
        builder.cacheSize,
        builder.showTest,
        builder.enableOfferSuppression,
        builder.requestUrlHeader,
        builder.launchLandingPage,
        if (builder.enableOfferSuppression) true else builder.isDismissible
    )

    /**
     * bundleId, placement and appVersion are lateinit, so reading them in build() throws
     * UninitializedPropertyAccessException if their setters were never called; applicationContext
     * and applicationId are nullable and may stay null.
     */
    class Builder {
        var applicationContext: Context? = null
            private set
        var applicationId: String? = null
            private set
        lateinit var bundleId: String
            private set
        lateinit var placement: Array<String>
            private set
        lateinit var appVersion: String
            private set
        var sdkVersion: String = "12.10.0"
            private set
        // apiUrl(null) replaces this default with null, because the setter accepts a nullable
        // value.
        var apiUrl: String? = "https://promotions-api.example/api/v2/apps/"
            private set
        var platform: String = "android"
            private set
        var env: String = "production"
            private set
        var device: String = "smartphone"
            private set
        var bucket: String = ""
            private set
        var ttl: Long = 0L
            private set
        var optionalFields: MutableMap<String, Any> = mutableMapOf()
            private set
        var enableSSLPinning: Boolean = true
            private set
        var initSSLPinningProvider: Boolean = true
            private set
        var useCache: Boolean = true
            private set
        var cacheSize: Int = 1
            private set
        var showTest = false
            private set
        var enableOfferSuppression = false
            private set
        var requestUrlHeader: String? = null
            private set
        var launchLandingPage: Boolean = false
            private set
        // This flag only reaches the built config when enableOfferSuppression is false; for
        // example, isDismissible(false) together with enableOfferSuppression(true) still builds
        // with isDismissible = true.
        var isDismissible: Boolean = false
            private set

        fun apiUrl(apiUrl: String?) = apply { this.apiUrl = apiUrl }
        fun appVersion(appVersion: String) = apply { this.appVersion = appVersion }
        fun applicationContext(applicationContext: Context): Builder = apply { this.applicationContext = applicationContext }
        fun applicationId(applicationId: String) = apply { this.applicationId = applicationId }
        fun bucket(bucket: String) = apply { this.bucket = bucket }
        // Fields that were never set keep the defaults declared above.
        fun build() = PromotionConfig(this)
        fun bundleId(bundleId: String) = apply { this.bundleId = bundleId }
        fun cacheSize(cacheSize: Int) = apply { this.cacheSize = cacheSize }
        // The setter name differs from the field: enableCache writes useCache.
        fun enableCache(useCache: Boolean) = apply { this.useCache = useCache }
        fun enableOfferSuppression(enableOfferSuppression: Boolean) = apply { this.enableOfferSuppression = enableOfferSuppression }
        fun enableSSLPinning(enableSSLPinning: Boolean) = apply { this.enableSSLPinning = enableSSLPinning  }
        // The setter name differs from the field: enableTest writes showTest.
        fun enableTest(test: Boolean) = apply { this.showTest = test }
        fun env(env: String) = apply { this.env = env }
        fun initSSLPinningProvider(initSSLPinningProvider: Boolean) = apply { this.initSSLPinningProvider = initSSLPinningProvider }
        fun launchLandingPage(launchLandingPage: Boolean) = apply { this.launchLandingPage = launchLandingPage }
        // Keeps the caller's map reference, so entries added to it after build() appear in the
        // config's optionalFields.
        fun optionalFields(fields: MutableMap<String, Any>) = apply { this.optionalFields = fields }
        // Keeps the caller's array reference, so later writes to its elements appear in the built
        // config.
        fun placement(placement: Array<String>) = apply { this.placement = placement }
        fun platform(platform: String) = apply { this.platform = platform }
        fun requestUrlHeader(requestUrlHeader: String?) = apply{ this.requestUrlHeader = requestUrlHeader }
        fun sdkVersion(sdkVersion: String) = apply { this.sdkVersion = sdkVersion }
        fun ttl(ttl: Long) = apply { this.ttl = ttl }
        fun isDismissible(dismissible: Boolean) = apply { this.isDismissible = dismissible }

    }
/**
 * A compile-time constant, readable as PromotionConfig.APP_SIDE_LAYOUT_VIEW_OPTION without an
 * instance.
 */
companion object {
    const val APP_SIDE_LAYOUT_VIEW_OPTION = "app_side_layout"
}

}
