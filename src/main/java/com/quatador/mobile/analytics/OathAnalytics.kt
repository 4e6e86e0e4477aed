package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Handler
import android.util.Base64
import android.webkit.WebView

import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.share.logging.Log

import java.net.HttpCookie
import java.util.UUID

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.random.Random

import org.json.JSONObject

/**
 * Static facade over the Analytics singleton. Most logging entry points first check
 * Analytics.canLog or canLogEvent and return silently when it fails, so a dropped event never
 * reaches the caller as an error.
 */
object OathAnalytics {

    /**
     * This flag belongs to the whole object, not to one Initializer. Any flavor() call sets it and
     * nothing clears it, so later Initializers in the same process skip the warning in init().
     */
    private var flavorSet: Boolean = false

    /** Registers a callback interface for event logging on the Analytics instance.
     *
     * @param listener an interface handler implementation for event logging.
     */
    @JvmStatic
    fun addLoggingListener(listener: OAEventLoggingListener) {
        // Like the other listener, sampling and cookie methods, this calls getInstance directly
        // with no canLog check.
        Analytics.getInstance().addLoggingListener(listener)
    }

    /** Register client-side list of endpoints subjected to sampling.
     *
     * @param samplingTable a custom table mapping API keys to sampling values
     *
     * Example usage:
     * ```
     * Map<String, Float> samplingTable = new HashMap<>();
     * samplingTable.put("triton", 0.25f);
     * OathAnalytics.addTelemetrySamplingTable(samplingTable);
     * ```
     */
    @JvmStatic
    fun addTelemetrySamplingTable(samplingTable: Map<String, Float>) {
        Analytics.getInstance().addTelemetrySamplingTable(samplingTable)
    }

    /**
     * Accessor for current process' application space id.
     * @return the space id, or null when logging is not possible
     */
    @JvmStatic
    fun applicationSpaceId(): String? {
        // Returns null without touching the instance when logging is not possible.
        return if (Analytics.canLog()) {
            Analytics.getInstance().applicationSpaceId()
        } else null
    }

    /** Tells the SDK to enable Comscore tracking alongside all regular analytics logging.
     *
     * If ComScore was not initialized during initialization, call this function in order to dynamically enable Comscore logging.
     *
     * @throws IllegalStateException This function will throw an exception if the Oath Analytics SDK has not been initialized.
     */
    @JvmStatic
    @Throws(IllegalStateException::class)
    fun enableComscore() {
        // The flag is set before the call, so it stays true even if enableComscore throws because
        // the SDK is not initialized yet. PrivacyConsentProvider.notifyComScore reads this flag
        // and enables comScore once Analytics reports it is initialized.
        Analytics.isFeatureEnabledForComScore = true
        Analytics.enableComscore()
    }

    /**
     * Enables or disables the telemetry feature of the Analytics SDK.
     *
     * @param context application context
     * @param enable true to enable the telemetry feature, false to disable it
     */
    @JvmStatic
    fun enableTelemetry(context: Context, enable: Boolean) {
        Util.Preconditions.checkNotNull<Context>(context, "Context cannot be null")
        com.quatador.mobile.analytics.Analytics.enableTelemetry(context, enable)
    }

    @JvmStatic
    @VisibleForTesting
    fun getBID(): String {
        return Analytics.getInstance().bID
    }

    /**
     * Fetches global parameter for specified key
     * @param key
     * @return string with value for global parameter
     */
    @JvmStatic
    fun getGlobalParameter(key: String): String {
        return com.quatador.mobile.analytics.Analytics.getGlobalParameter(key)
    }

    /**
     * @return a randomly generated UUID string
     */
    @JvmStatic
    fun getUniqueEventIDString(): String {
        // A random UUID in the 36-character hyphenated form, grouped 8-4-4-4-12 hex digits.
        return UUID.randomUUID().toString()
    }

    /**
     * Accessor for the web view cookie.
     * @return the web view cookie
     */
    @JvmStatic
    fun getWVCookie(): HttpCookie? {
        return Analytics.getInstance().wVCookie
    }

    /**
     * Accessor for app foreground status
     * @return true if app in foreground
     */
    @JvmStatic
    fun isAppForeground(): Boolean {
        return Analytics.isAppForeground()
    }

    /**
     * Logs a click event given a metadata struct and an optional click info struct
     * @param spaceId The app space id
     * @param pageParamsMap Map representing a click's page metadata
     * @param clickInfoMap Map representing the click info
     */
    @JvmStatic
    fun logClick(spaceId: Long, pageParamsMap: Map<String, Any>?, clickInfoMap: Map<String, Any>?) {
        if (Analytics.canLog()) {
            Analytics.getInstance().logClick(spaceId, pageParamsMap, clickInfoMap)
        }
    }

    /**
     * Logs cold start statistics.
     * @param coldStartType The cold start type, used as the event name
     * @param elapsedMillis time duration in milliseconds
     * @param map duration event parameters
     */
    @JvmStatic
    fun logColdStartStats(coldStartType: Config.ColdStart, @IntRange(from = 1) elapsedMillis: Long, map: ColdStartParamMap) {
        // The enum's toString becomes the event name, so canLogEvent in logDurationEvent decides
        // by that name whether cold start stats are logged.
        logDurationEvent(Util.Preconditions.checkNotNull<String>(coldStartType.toString(), "Cold Start Type cannot be null"), elapsedMillis, map)
    }

    /**
     * Log direct event with params. A silent no-op if the event cannot be logged.
     * @param eventName event name or config key
     * @param eventParams EventParamMap
     */
    @JvmStatic
    fun logDirectEvent(eventName: String, eventParams: EventParamMap) {
        // An event rejected by canLogEvent is dropped before it reaches the instance. The same
        // check guards every named-event method below.
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        Analytics.getInstance().logDirectEvent(eventName, eventParams)
    }

    /**
     * Logs duration event when duration is known
     * @param eventName The event name or config key
     * @param elapsedTime The duration in milliseconds
     * @param map Map of string to object representing the duration event map
     */
    @JvmStatic
    fun logDurationEvent(eventName: String, @IntRange(from = 1) elapsedTime: Long, map: ColdStartParamMap) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        Analytics.getInstance().logDurationEvent(eventName, elapsedTime, map)
    }

    /**
     * Logs a duration event measured around the given runnable
     * @param eventName The event name or config key
     * @param runnable The work being measured
     * @param handler An optional handler
     * @param map Map of string to object representing the duration event map
     */
    @JvmStatic
    fun logDurationEvent(eventName: String, runnable: Runnable, handler: Handler?, map: ColdStartParamMap) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        Analytics.getInstance().logDurationEvent(eventName, runnable, handler, map)
    }

    /**
     * Start counting duration (start time) for the specified duration event
     * @param eventName Config key for the duration event
     */
    @JvmStatic
    fun logDurationStart(eventName: String) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        Analytics.getInstance().logDurationStart(eventName)
    }

    /**
     * End counting duration (end time) for the specified duration event
     * @param eventName Config key for the duration event
     * @param map Map of string to object representing the duration event map
     */
    @JvmStatic
    fun logDurationStop(eventName: String, map: ColdStartParamMap) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        Analytics.getInstance().logDurationStop(eventName, map)
    }

    /**
     * Logs an event when the event name is known with all the params
     * @param eventName The event name
     * @param eventParams The metadata struct for the event
     * @param eventType The type of this event
     * @param eventTrigger The trigger for this event
     */
    @JvmStatic
    fun logEvent(eventName: String, eventType: Config.EventType, eventTrigger: Config.EventTrigger, eventParams: EventParamMap?) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        // A null eventParams is replaced by EventParamMap.withDefaults(), so the instance always
        // receives a map.
        Analytics.getInstance().logEvent(
            eventName,
            Util.Preconditions.defaultIfNull(eventType, Config.EventType.STANDARD),
            Util.Preconditions.defaultIfNull(eventTrigger, Config.EventTrigger.UNCATEGORIZED),
            eventParams ?: EventParamMap.withDefaults()
        )
    }

    /**
     * Logs a location event with params
     * @param location The location event
     * @param extraParams Other Analytics SDK event params
     */
    @JvmStatic
    fun logLocationEvent(location: Location, extraParams: EventParamMap?) {
        // There is no event name here, so only the general canLog check applies.
        if (!Analytics.canLog()) {
            return
        }
        Analytics.getInstance().logLocationEvent(location, extraParams)
    }

    /** Log the current application memory stats
     *
     * @param context The current application context
     * @param eventName The event name for logging
     */
    @JvmStatic
    fun logMemoryStats(context: Context, eventName: String) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        // The instance takes eventName first and context second, the reverse of this method's
        // order. Context is null-checked only after the event passes canLogEvent.
        Analytics.getInstance().logMemoryStats(eventName, Util.Preconditions.checkNotNull<Context>(context, "Context cannot be null"))
    }

    /** Log a network request
     *
     * @param eventName The event name
     * @param url The endpoint we tried to reach
     * @param durationInMillis The response time in milliseconds
     * @param httpStatus The HTTP status code
     * @param properties Custom parameters for the request
     */
    @JvmStatic
    fun logTelemetry(eventName: String, url: String, @IntRange(from = 1) durationInMillis: Long, @IntRange(from = 100, to = 600) httpStatus: Int, properties: TelemetryParamMap) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        Analytics.getInstance().logTelemetry(eventName, url, durationInMillis, httpStatus, properties)
    }

    /** Log a network request without a known duration
     *
     * @param eventName The event name
     * @param url The endpoint we tried to reach
     * @param httpStatus The HTTP status code
     * @param properties Custom parameters for the request
     */
    @JvmStatic
    fun logTelemetry(eventName: String, url: String, @IntRange(from = 100, to = 600) httpStatus: Int, properties: TelemetryParamMap) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        // -1 marks an unknown duration. The other overload requires at least 1 ms, so the two
        // cases stay distinguishable.
        Analytics.getInstance().logTelemetry(eventName, url, -1L, httpStatus, properties)
    }

    /**
     * Adds telemetry to list of logged events.
     *
     * @param eventName event name
     * @param properties event properties to be logged
     * @param ignoreSampling true to ignore sampling
     */
    @JvmStatic
    fun logTelemetryEvent(eventName: String, properties: Map<String, String>?, ignoreSampling: Boolean) {
        if (!Analytics.canLogEvent(eventName)) {
            return
        }
        Analytics.getInstance().logTelemetryEvent(eventName, properties, ignoreSampling)
    }

    /**
     * Passes a configuration change to the Analytics SDK.
     */
    @JvmStatic
    fun onConfigurationChanged(jsonObject: JSONObject) {
        Analytics.onConfigurationChanged(jsonObject)
    }

    /**
     * Passes the process lifecycle detection setting to the Analytics SDK.
     */
    @JvmStatic
    fun onConfigurationChanged(enableProcessLifecycleDetection: String?, context: Context) {
        Analytics.onConfigurationChanged(enableProcessLifecycleDetection, context)
    }

    /**
     * Removes global parameter for specified key
     * @param key
     */
    @JvmStatic
    fun removeGlobalParameterWithKey(key: String) {
        com.quatador.mobile.analytics.Analytics.removeGlobalParameterWithKey(key)
    }

    /** Remove a callback interface for event logging on the Analytics instance.
     * @param listener
     *
     * Remove a previously added callback handler interface. See [addLoggingListener]
     */
    @JvmStatic
    fun removeLoggingListener(listener: OAEventLoggingListener) {
        Analytics.getInstance().removeLoggingListener(listener)
    }

    /** Remove a URL key client-side from the list of endpoints subjected to sampling.
     *
     * @param key A custom URL key to be removed
     *
     * Example usage:
     * ```
     * OathAnalytics.removeTelemetrySamplingTableKey("triton");
     * ```
     */
    @JvmStatic
    fun removeTelemetrySamplingTableKey(key: String) {
        Analytics.getInstance().removeTelemetrySamplingTableKey(key)
    }

    @JvmStatic
    fun setCookieValue(cookieName: String, cookieValue: String) {
        Analytics.getInstance().setCookieValue(cookieName, cookieValue)
    }

    /**
     * Sets global parameter for specified key
     * @param key
     * @param value
     */
    @JvmStatic
    fun setGlobalParameter(key: String, value: String) {
        com.quatador.mobile.analytics.Analytics.setGlobalParameter(key, value)
    }

    /**
     * Sets global parameter for specified key
     * @param key
     * @param value
     */
    @JvmStatic
    fun setGlobalParameter(key: String, value: Int) {
        com.quatador.mobile.analytics.Analytics.setGlobalParameter(key, value)
    }

    /**
     * This will be the default sampling rate for subsequent telemetry events.
     * See [addTelemetrySamplingTable] for sampling rates of individual endpoints.
     * @param sampleAllRequests Default sample rate in [0, 1]
     */
    @JvmStatic
    fun setTelemetryDefaultSamplingPercentage(@FloatRange(from = 0.0, to = 1.0) sampleAllRequests: Float) {
        Analytics.getInstance().setTelemetryDefaultSamplingPercentage(sampleAllRequests)
    }

    /**
     * Sets up web view tracking.
     *
     * @param webView The web view to track
     * @param callback A callback for the result value; receives -1 when logging is not possible
     */
    @JvmStatic
    fun trackWebView(webView: WebView?, callback: CompletionCallback?) {
        // When logging is not possible the web view is left alone and the callback, if present,
        // receives -1. A null callback is skipped.
        if (Analytics.canLog()) {
            Analytics.getInstance().trackWebView(webView, callback)
        } else {
            callback?.onCompleted(-1)
        }
    }

    /**
     * @return a URL-safe Base64 id made from 16 random bytes
     */
    @JvmStatic
    fun viewID(): String {
        // 16 bytes encode to 22 characters: 128 bits at 6 bits per character rounds up to 22, and
        // NO_PADDING drops the two trailing '='. URL_SAFE uses '-' and '_' in place of '+' and
        // '/', and NO_WRAP leaves out the newline.
        return Base64.encodeToString(
            Random.nextBytes(16),
            0,
            16,
            Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
        )
    }

    /**
     * @param application The application instance used to initialize this library
     * @param spaceId The space id of the application
     * @return The initializer for this lib
     */
    @JvmStatic
    fun with(application: Application, @IntRange(from = 1) spaceId: Long): Initializer {
        // Only builds the options; Analytics.init runs when init() is called on the result. The
        // annotation requires spaceId to be at least 1.
        return Initializer(application, spaceId)
    }

    /**
     * Builder for the options handed to Analytics.init. Each setter writes one OptionsKey into
     * properties and returns this for chaining.
     */
    class Initializer internal constructor(application: Application, spaceId: Long) {

        /**
         * This field is public, so callers can also read or add options directly before init().
         */
        @JvmField
        val properties: YSNSnoopy.YSNTypeSafeMap = YSNSnoopy.YSNTypeSafeMap.with(application, spaceId)

        /**
         * @param delayFlushSchedule Set to true to delay the flush schedule
         * @return this [Initializer]
         */
        fun delayFlushSchedule(delayFlushSchedule: Boolean): Initializer {
            properties.put(YSNSnoopy.OptionsKey.DELAY_FLUSH, delayFlushSchedule)
            return this
        }

        /**
         * Set the environment in which to init the Analytics lib, examples: "stage" + "prod"
         * @param environment the environment
         * @return this [Initializer]
         */
        fun environment(environment: Config.Environment): Initializer {
            // Stores the enum's environment string, not the enum itself.
            properties.put(YSNSnoopy.OptionsKey.ENVIRONMENT, environment.environment)
            return this
        }

        /**
         * @param flavor The app flavor
         * @return this [Initializer]
         * You have to explicitly set this on init to distinguish development from production.
         */
        fun flavor(flavor: Config.Flavor): Initializer {
            properties.put(YSNSnoopy.OptionsKey.FLAVOR, flavor.flavor)
            // Sets the object-wide flag that init() reads.
            flavorSet = true
            return this
        }

        /**
         * Initializes the Analytics lib with the collected options; warns if no flavor was set.
         */
        fun init() {
            // A missing flavor only produces a warning; init still proceeds.
            if (!flavorSet) {
                Log.w("OathAnalytics", "Flavor did not set during init of OA! App must define this for better counting their users on production and dogfood apps.")
            }
            // Passes the builder itself, so Analytics.init reads its options from properties.
            Analytics.init(this)
        }

        /**
         * When opted-out this will prevent location events from firing out
         * @param locationTracking
         * @return this [Initializer]
         */
        fun locationTracking(locationTracking: Boolean): Initializer {
            properties.put(YSNSnoopy.OptionsKey.ENABLE_LOCATION, locationTracking)
            return this
        }

        /**
         * Set the log level setting for this lib
         * @param logLevel See [Config.LogLevel]
         * @return this [Initializer]
         */
        fun logLevel(logLevel: Config.LogLevel): Initializer {
            // Stores logLevel.level rather than the enum.
            properties.put(YSNSnoopy.OptionsKey.LOG_LEVEL, logLevel.level)
            return this
        }

        /**
         * When opted-out this will prevent target events from firing out
         * @param optIntoTargeting
         * @return this [Initializer]
         */
        fun outputTargeting(optIntoTargeting: Boolean): Initializer {
            properties.put(YSNSnoopy.OptionsKey.OPTOUT_TARGETING, !optIntoTargeting)
            return this
        }
    }

    /**
     * Completion callback for [trackWebView]
     */
    fun interface CompletionCallback {
        /**
         * @param status the result status
         */
        fun onCompleted(status: Int)
    }
}
