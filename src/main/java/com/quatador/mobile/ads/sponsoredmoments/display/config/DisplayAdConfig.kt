package com.quatador.mobile.ads.sponsoredmoments.display.config

import android.content.Context

/**
 * Immutable settings read by DisplayAdManager on every fetch. The constructor is public, so an
 * instance can also be built without the Builder, bypassing its defaults.
 */
class DisplayAdConfig(val applicationContext: Context?,
                      val spaceId: String,
                      val bundleId: String,
                      val placement: Array<String>,
                      val appVersion: String,
                      val sdkVersion: String?,
                      val platform: String,
                      val apiUrl: String?,
                      val device: String,
                      val env: String,
                      val bucket: String,
                      val TTL: Long,
                      val useCache: Boolean,
                      val cacheSize: Int) {

    /**
     * build() reads the lateinit spaceId, bundleId, placement and appVersion. If any was never
     * set, it throws UninitializedPropertyAccessException. applicationContext stays null unless
     * set.
     */
    class Builder {
        // parameters without default value
        var applicationContext: Context? = null
            /**
             * Fields are written only through the fluent setters below. Each setter returns this
             * same Builder so calls can be chained.
             */
            private set
        lateinit var spaceId: String
            private set
        lateinit var bundleId: String
            private set
        /**
         * Each entry gets its own ad queue in DisplayAdManager, and an initial fetch at init when
         * caching is on.
         */
        lateinit var placement: Array<String>
            private set
        lateinit var appVersion: String
            private set

        // optional parameters with default value
        var sdkVersion: String = "12.10.0"
            private set
        var apiUrl: String? = "https://ad-api.example/api/v1/app/"
            private set
        var platform: String = "android"
            private set
        var env: String = "production"
            private set
        var device: String = "smartphone"
            private set
        var bucket: String = ""
            private set
        /**
         * Copied into TTL. The manager builds its request without it, so changing this has no
         * effect on fetches.
         */
        var ttl: Long = 0L
            private set
        var useCache: Boolean = true
            private set
        /**
         * The manager keeps fetching for a placement while its queue holds fewer than this many
         * ads. For example, with 1, a fetch starts whenever the queue is empty. Zero or negative
         * stops getDisplayWithFetch from fetching.
         */
        var cacheSize: Int = 1
            private set

        /**
         * @see apiUrl
         */
        fun apiUrl(apiUrl: String?): Builder {
            this.apiUrl = apiUrl
            return this
        }

        /**
         * @see appVersion
         */
        fun appVersion(appVersion: String): Builder {
            this.appVersion = appVersion
            return this
        }

        /**
         * Your app context
         * @see applicationContext
         */
        fun applicationContext(applicationContext: Context): Builder {
            this.applicationContext = applicationContext
            return this
        }

        /**
         * Used for controlling ads serving behavior. It is used to temporarily override existing
         * space and/or placement level settings on a per-call basis.
         * @see bucket
         */
        fun bucket(bucket: String): Builder {
            this.bucket = bucket
            return this
        }

        /**
         * Build a Displays config
         * @see DisplayAdConfig
         */
        fun build() = DisplayAdConfig(this)

        /**
         * Bundle id is the identifier for the app. This is used for app targeting.
         * @see bundleId
         */
        fun bundleId(bundleId: String): Builder {
            this.bundleId = bundleId
            return this
        }

        /**
         * SM caches a number of ads for fast delivery. cacheSize specifies the number of ads
         * SM will cache per placement.
         * @see cacheSize
         */
        fun cacheSize(cacheSize: Int): Builder {
            this.cacheSize = cacheSize
            return this
        }

        /**
         * useCache specifies whether SM will cache Displays. By default useCache is set to true and
         * SDK internally manages fetching and caching for display ads.
         * @see useCache
         */
        fun enableCache(useCache: Boolean): Builder {
            // With false, the manager starts no fetch, neither at init nor in getDisplayWithFetch.
            // Queues then fill only through storeResponse.
            this.useCache = useCache
            return this
        }

        /**
         * Determines whether ads are targeted to a staging or production network. Defaults to production.
         * @see env
         */
        fun env(env: String): Builder {
            this.env = env
            return this
        }

        /**
         * Placement specifies the placeholder where the ad is to be shown.
         * @see placement
         */
        fun placement(placement: Array<String>): Builder {
            this.placement = placement
            return this
        }

        /**
         * @see platform
         */
        fun platform(platform: String): Builder {
            this.platform = platform
            return this
        }

        /**
         * @see sdkVersion
         */
        fun sdkVersion(sdkVersion: String): Builder {
            this.sdkVersion = sdkVersion
            return this
        }

        /**
         * SpaceId is the unique identifier of the publisher.
         * @see spaceId
         */
        fun spaceId(spaceId: String): Builder {
            this.spaceId = spaceId
            return this
        }

        /**
         * ttl is the time to live for ads request. By default it is set to 0
         * @see ttl
         */
        fun ttl(ttl: Long): Builder {
            this.ttl = ttl
            return this
        }
    }

    // config constructor with builder
    private constructor(builder: Builder) : this(
            applicationContext = builder.applicationContext,
            spaceId = builder.spaceId,
            bundleId = builder.bundleId,
            placement = builder.placement,
            sdkVersion = builder.sdkVersion,
            appVersion = builder.appVersion,
            platform = builder.platform,
            apiUrl = builder.apiUrl,
            device = builder.device,
            env = builder.env,
            bucket = builder.bucket,
            TTL = builder.ttl,
            useCache = builder.useCache,
            cacheSize = builder.cacheSize)
}
