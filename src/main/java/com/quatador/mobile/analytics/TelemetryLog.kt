package com.quatador.mobile.analytics

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.SystemClock
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.YSNSnoopy.YSNTelemetryEventType
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import java.util.ConcurrentModificationException
import java.util.HashMap
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import org.json.JSONException
import org.json.JSONObject

/**
 * This is a singleton that builds telemetry events as JSON on a shared executor and hands them to
 * YSNSnoopy. Tracking starts off, so nothing is logged until enableTracking is called, except
 * through forceLogEvent.
 */
class TelemetryLog private constructor() {
    private var tracking = false

    /**
     * @return sampling entries per event key, or null if no table was added yet
     */
    var samplingTable: MutableMap<String, Float>? = null
        private set
    private var networkTrackingSkipped = false
    private var currentNetworkType = UNKNOWN

    /**
     * @return value of the skip network tracking flag
     */
    fun skipNetworkTracking(): Boolean = networkTrackingSkipped

    /**
     * Sets the skip network tracking flag.
     *
     * @param skipNetworkTracking new value of the flag
     */
    fun skipNetworkTracking(skipNetworkTracking: Boolean) {
        networkTrackingSkipped = skipNetworkTracking
    }

    /**
     * @return network type last set with [setNetworkType], 'unknown' by default
     */
    fun getNetworkType(): String = currentNetworkType

    /**
     * Sets network type. 'unknown' is set when a null or blank value is passed.
     */
    fun setNetworkType(networkType: String?) {
        // Null, empty and whitespace-only values, such as "  ", all store "unknown".
        currentNetworkType = if (networkType.isNullOrBlank()) {
            UNKNOWN
        } else {
            networkType
        }
    }

    /**
     * @return is tracking enabled for logging
     */
    val isTracking: Boolean
        get() = tracking
    /**
     * Event JSON is built and sent on this executor, off the caller's thread.
     */
    private val executor: Executor = ThreadPoolExecutorSingleton.getInstance()
    private val random = Random(System.currentTimeMillis())
    /**
     * Start times are keyed by event name, so only one measurement per name can be open at a time.
     */
    private val durationStarts: MutableMap<String, Long> = HashMap()
    private val snoopy: YSNSnoopy = YSNSnoopy.getInstance()

    /**
     * Default sampling percentage for the logged events. This setting will be overridden by
     * the custom ones assigned for the keys from the sampling table.
     * Values outside of the [0-1] range are clamped to it.
     */
    @setparam:FloatRange(from = 0.0, to = 1.0)
    var defaultSamplingPercentage = 1f
        set(sampleAllRequests) {
            // Out-of-range values are clamped: 1.5 becomes 1 and -0.2 becomes 0.
            field = if (sampleAllRequests < 0f) {
                0f
            } else if (sampleAllRequests > 1f) {
                1f
            } else {
                sampleAllRequests
            }
        }

    private fun putJsonValue(jsonObject: JSONObject, key: String, value: Any?) {
        try {
            // org.json removes the key when the value is null. A null name, url or status is
            // therefore left out of the event, not written as null.
            jsonObject.put(key, value)
        } catch (e: JSONException) {
            log("Error: " + e.message, 6)
        }
    }

    private fun shouldLog(ignoreSampling: Boolean, samplingKey: String): Boolean {
        // The sampling check runs only while tracking is on, so no dice roll is spent on events
        // that would be dropped anyway. With ignoreSampling, tracking alone decides.
        return isTracking && (ignoreSampling || isSampled(samplingKey))
    }

    private fun buildNetworkJson(
        sessionId: String?,
        requestId: String?,
        name: String?,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = 0) durationMilliseconds: Long,
        url: String?,
        @IntRange(from = 0) bytesReceived: Long,
        httpStatus: String?,
        @IntRange(from = 0, to = 10) retries: Int, networkType: String?,
        properties: Map<String, String>?,
    ): JSONObject {
        val dict = JSONObject()
        if (sessionId != null) putJsonValue(dict, KEY_SESSION_ID, sessionId)
        if (requestId != null) putJsonValue(dict, KEY_REQUEST_ID, requestId)
        putJsonValue(dict, KEY_VERSION, VERSION)
        putJsonValue(dict, KEY_NAME, name)
        // Numbers are sent as strings, so 1500 goes out as "1500".
        putJsonValue(dict, KEY_START_TIME_MS, startTimeMilliseconds.toString())
        putJsonValue(dict, KEY_DURATION, durationMilliseconds.toString())
        putJsonValue(dict, KEY_URL, url)
        putJsonValue(dict, KEY_BYTES_RECEIVED, bytesReceived.toString())
        putJsonValue(dict, KEY_HTTP_STATUS, httpStatus)
        putJsonValue(dict, KEY_RETRIES, retries.toString())
        putJsonValue(dict, KEY_NETWORK, networkType)
        if (properties != null) {
            for ((key, value) in properties) {
                // The "c-" prefix keeps caller keys apart from the fixed keys, so a property "dur"
                // becomes "c-dur" and cannot overwrite the duration.
                putJsonValue(dict, PROPERTY_PREFIX + key, value)
            }
        }
        return dict
    }

    private fun sendTelemetry(
        ignoreSampling: Boolean,
        type: YSNTelemetryEventType,
        json: JSONObject
    ) {
        // ignore_sampling is set only if events are deliberately ignored from sampling
        if (ignoreSampling) {
            putJsonValue(json, PROPERTY_PREFIX + IGNORE_SAMPLING, true)
        }
        snoopy.logTelemetry(type, json.toString())
    }

    // Log levels: 3 - debug, 5 - warning, 6 - error
    @VisibleForTesting
    fun log(message: String, logLevel: Int) {
        // Messages are written only when the global log level is debug or more verbose. Levels
        // other than 3, 5 and 6 are never written.
        if (Log.sLogLevel <= 3) {
            when (logLevel) {
                3 -> Log.d(LOG_TAG, message)
                6 -> Log.e(LOG_TAG, message)
                5 -> Log.w(LOG_TAG, message)
            }
        }
    }

    /**
     * Tells logger to turn on or off functionality.
     *
     * @param tracking Sets tracking to enable or disable.
     * @param context current context object
     */
    fun enableTracking(tracking: Boolean, context: Context) {
        // Tracking is on only when both the ENABLE_TELEMETRY resource and the argument are true. A
        // build with the resource set to false cannot be switched on at runtime.
        this.tracking = context.resources.getBoolean(R.bool.ENABLE_TELEMETRY) && tracking
    }

    /**
     * Set custom sampling for different keys
     * @param table map of the string keys and float values denoting sampling percentages
     * that will override the previous ones
     */
    fun addSamplingTable(table: Map<String, Float>) {
        // The map is created on the first call. Later tables overwrite matching keys and keep all
        // others. An empty table still creates the map, and after that, table entries outside [0,
        // 1] are checked on lookup.
        if (samplingTable == null) {
            samplingTable = ConcurrentHashMap()
        }
        samplingTable?.putAll(table)
    }

    /**
     * A null key is ignored. Removing a key makes that key fall back to the default percentage.
     */
    fun removeSamplingTableKey(key: String?) {
        if (key != null) {
            samplingTable?.remove(key)
        }
    }

    /**
     * A roll from Random.nextFloat() lies in [0, 1) and the event is dropped only when the roll
     * exceeds the percentage. With 0.25, a roll of 0.4 drops the event and 0.1 keeps it, so about
     * a quarter of events pass.
     */
    private fun isSampled(samplingKey: String): Boolean {
        // The sampling key is the event name or the URL. An empty key is rejected before the table
        // or the dice are consulted, so such events go out only with ignoreSampling.
        if (samplingKey != "") {
            var samplingPercentage = defaultSamplingPercentage
            if (samplingTable != null) {
                if (samplingTable!!.containsKey(samplingKey)) {
                    samplingPercentage = samplingTable!![samplingKey] ?: 0f
                }

                // In case the sampling was messed up while adding to the table
                // the default behaviour is not sampling
                if (samplingPercentage > 1) {
                    return true
                } else if (samplingPercentage < 0) {
                    samplingPercentage = 0f
                }
            }
            // If the sampling is 100% - skipping the dice roll
            if (samplingPercentage != 1f) {
                val dieRoll = random.nextFloat()
                if (dieRoll > samplingPercentage) {
                    log("Skipping event - dice roll: $dieRoll", 3)
                    log("Name: $samplingKey", 3)
                    return false
                }
            }
            return true
        }
        // Events with an empty key are never sampled in
        return false
    }

    /**
     * Manually logs a telemetry event in the form of a custom metric, regardless of tracking and sampling.
     * @param eventName Name of the event
     * @param properties Properties of the event
     */
    fun forceLogEvent(eventName: String, properties: Map<String, String>?) {
        forceLogEvent(eventName, properties, true)
    }

    private fun forceLogEvent(eventName: String, properties: Map<String, String>?, ignoreSampling: Boolean) {
        // The copy is taken on the caller's thread before the work is queued, so later changes to
        // the caller's map do not reach the event.
        val dict = shallowCopy(properties)
        executor.execute {
            val eventDict = JSONObject()
            putJsonValue(eventDict, KEY_VERSION, VERSION)
            putJsonValue(eventDict, KEY_NAME, eventName)
            if (dict != null) {
                for ((key, value) in dict) {
                    putJsonValue(eventDict, PROPERTY_PREFIX + key, value)
                }
            }
            // The public overload marks the event with ignore_sampling, because it bypasses both
            // tracking and sampling.
            sendTelemetry(ignoreSampling, YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, eventDict)
            log(eventDict.toString(), 3)
        }
    }

    /**
     * Method for logging duration of a command specified by passed Runnable
     * @param ignoreSampling if set to `true`, the event is sent regardless of the current sampling settings
     * @param eventName name of the event
     * @param runnable command to measure
     * @param handler If not null, the command is posted to this Handler; otherwise it is run on the current thread.
     * @param networkType Indicator of user's current network type. Allowed types are 'wifi', 'wwan', 'bluetooth', 'ethernet', or 'unknown'.
     * @param properties Optional properties of the event.
     */
    fun logDurationEvent(
        ignoreSampling: Boolean,
        eventName: String,
        runnable: Runnable,
        handler: Handler?,
        networkType: String,
        properties: Map<String, String>?,
    ) {
        logDurationStart(eventName)
        // With a handler, the runnable is only posted here, and the stop below runs right after
        // posting. Without one, the runnable runs inline before the stop.
        handler?.post(runnable) ?: runnable.run()
        logDurationStop(ignoreSampling, eventName, networkType, properties)
    }

    /**
     * Records the start time of a time-related event.
     *
     * @param eventName of the event to notify start on
     */
    fun logDurationStart(eventName: String) {
        // A second start for the same name overwrites the earlier start time. uptimeMillis does
        // not advance during deep sleep.
        durationStarts[eventName] = SystemClock.uptimeMillis()
    }

    /**
     * Logs the time elapsed since [logDurationStart] was called for the same event name.
     *
     * @param ignoreSampling if set to `true`, the event is sent regardless of the current sampling settings
     * @param eventName Name of the event.
     * @param networkType Indicator of user's current network type. Allowed types are 'wifi', 'wwan', 'bluetooth', 'ethernet', or 'unknown'.
     * @param properties Optional properties of the event.
     */
    fun logDurationStop(
        ignoreSampling: Boolean,
        eventName: String,
        networkType: String,
        properties: Map<String, String>?,
    ) {
        val start = durationStarts[eventName]
        if (start != null) {
            // Start 1200 and stop 1500 give an elapsed time of 300 ms.
            val elapsed = SystemClock.uptimeMillis() - start
            logDurationEvent(ignoreSampling, eventName, elapsed, networkType, properties)
            // The entry is removed after logging, so a second stop for the same name only logs a
            // warning.
            durationStarts.remove(eventName)
        } else {
            log("logDurationStop event name not found: $eventName", 5)
        }
    }

    /**
     * Method for manual duration logging of a timeable event (useful when duration can only be
     * collected in one place in the code)
     *
     * @param ignoreSampling if when set to `true`, telemetry event will be sent regardless of the current sampling settings
     * @param eventName timeable event name
     * @param elapsedMilliseconds timeable event duration time in milliseconds
     * @param networkType Indicator of user's current network type. Allowed types are 'wifi', 'wwan', 'bluetooth', 'ethernet', or 'unknown'.
     * @param properties timeable event properties
     */
    fun logDurationEvent(
        ignoreSampling: Boolean,
        eventName: String,
        @IntRange(from = 0) elapsedMilliseconds: Long,
        networkType: String,
        properties: Map<String, String>?,
    ) {
        // Sampling is decided on the caller's thread. Only events that pass are copied and queued.
        if (shouldLog(ignoreSampling, eventName)) {
            val dict = shallowCopy(properties)
            executor.execute {
                val eventDict = JSONObject()
                putJsonValue(eventDict, KEY_VERSION, VERSION)
                putJsonValue(eventDict, KEY_NAME, eventName)
                putJsonValue(eventDict, KEY_DURATION, elapsedMilliseconds.toString())
                putJsonValue(eventDict, KEY_NETWORK, networkType)
                if (dict != null) {
                    for ((key, value) in dict) {
                        putJsonValue(eventDict, PROPERTY_PREFIX + key, value)
                    }
                }
                sendTelemetry(ignoreSampling, YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, eventDict)
                log(eventDict.toString(), 3)
            }
        }
    }

    /**
     * Manually logs a telemetry event in the form of a custom metric.
     * Takes a Map of properties.
     *
     * @param ignoreSampling set this to `true` in order to log event without applying sampling
     * @param eventName          Name of an event
     * @param properties         Map of properties associated with this event
     */
    fun logEvent(ignoreSampling: Boolean, eventName: String, properties: Map<String, String>?) {
        // The tracking and sampling check happens here, so forceLogEvent is then called only for
        // events that passed.
        if (shouldLog(ignoreSampling, eventName)) {
            forceLogEvent(eventName, properties, ignoreSampling)
        }
    }

    /**
     * Method for logging memory footprint of the application.
     *
     * @param eventName name of the event
     * @param appContext context used to get the activity manager and log memory footprint of current application.
     */
    fun logMemoryPss(eventName: String, appContext: Context?) {
        // Memory events never bypass sampling. The event name is the sampling key.
        if (shouldLog(false, eventName)) {
            if (appContext == null) {
                log("Context is null - skipping memory logging", 5)
                return
            }
            // Only the application context is captured by the executor task.
            val context = appContext.applicationContext
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return
            executor.execute { sendMemoryEvent(activityManager, context, this, eventName) }
        }
    }

    /**
     * Method for logging network communication request.
     *
     * @param ignoreSampling disables sampling and adds the ``ignore_sampling`` param
     * @param sessionId Custom mobile session id associated with this event. This should remain the same within a given session.
     * @param requestId         Request ID assigned by your server to the specific network request to connect upload/download data with your backend.
     * @param name              Name of the event.
     * @param startTimeMilliseconds Start time of the network communication request displayed in UTC milliseconds.
     * @param durationMilliseconds         Duration from start of the request to end of the upload/download response in milliseconds.
     * @param url               URL to upload or download data from, also used as the sampling key
     * @param bytesReceived    Total bytes sent and received in the request.
     * @param httpStatus        HTTP status code of the response.
     * @param retries          Number of times the request needed to be retried.
     * @param networkType Indicator of user's current network type. Allowed types are 'wifi', 'wwan', 'bluetooth', 'ethernet', or 'unknown'.
     * @param properties       Optional properties of the event.
     */
    @SuppressLint("Range")
    fun logNetworkCommunicationTime(
        ignoreSampling: Boolean,
        sessionId: String?,
        requestId: String?,
        name: String,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = -1) durationMilliseconds: Long,
        url: String,
        @IntRange(from = 0) bytesReceived: Long,
        httpStatus: String,
        @IntRange(from = 0, to = 10) retries: Int, networkType: String,
        properties: Map<String, String>?,
    ) {
        // The URL is the sampling key, so sampling-table entries for network events are keyed by
        // URL, not by event name.
        if (shouldLog(ignoreSampling, url)) {
            val dict = shallowCopy(properties)
            executor.execute {
                sendNetworkEvent(
                    this, sessionId, requestId, name,
                    startTimeMilliseconds, durationMilliseconds, url, bytesReceived, httpStatus,
                    retries, networkType, dict, ignoreSampling
                )
            }
        }
    }

    /**
     * Method for logging network communication request. Takes app's foreground/background state into
     * account - this info goes into the event metadata.
     *
     * @param ignoreSampling disables sampling and adds the "ignore_sampling" param
     * @param sessionId Custom mobile session id associated with this event. This should remain the same within a given session.
     * @param requestId         Request ID assigned by your server to the specific network request to connect upload/download data with your backend.
     * @param name              Name of the event.
     * @param startTimeMilliseconds Start time of the network communication request displayed in UTC milliseconds.
     * @param durationMilliseconds         Duration from start of the request to end of the upload/download response in milliseconds.
     * @param url               URL to upload or download data from, also used as the sampling key
     * @param bytesReceived    Total bytes sent and received in the request.
     * @param httpStatus        HTTP status code of the response.
     * @param retries          Number of times the request needed to be retried.
     * @param networkType Indicator of user's current network type. Allowed types are 'wifi', 'wwan', 'bluetooth', 'ethernet', or 'unknown'.
     * @param isAppForeground true if app is in foreground, false if background
     * @param properties       Optional properties of the event.
     */
    @SuppressLint("Range")
    fun logNetworkCommunicationTimeWithAppState(
        ignoreSampling: Boolean,
        sessionId: String?,
        requestId: String?,
        name: String,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = -1) durationMilliseconds: Long,
        url: String,
        @IntRange(from = 0) bytesReceived: Long,
        httpStatus: String?,
        @IntRange(from = 0, to = 10) retries: Int, networkType: String,
        isAppForeground: Boolean,
        properties: Map<String, String>?,
    ) {
        if (shouldLog(ignoreSampling, url)) {
            val dict = shallowCopy(properties)
            executor.execute {
                sendNetworkEventWithAppState(
                    this,
                    sessionId,
                    requestId,
                    name,
                    startTimeMilliseconds,
                    durationMilliseconds,
                    url,
                    bytesReceived,
                    httpStatus,
                    retries,
                    networkType,
                    dict,
                    isAppForeground,
                    ignoreSampling
                )
            }
        }
    }

    /**
     * Method for logging network communication request with timing details.
     *
     * @param ignoreSampling disables sampling and adds the "ignore_sampling" param
     * @param sessionId Custom mobile session id associated with this event. This should remain the same within a given session.
     * @param requestId         Request ID assigned by your server to the specific network request to connect upload/download data with your backend.
     * @param name          Name of the event.
     * @param startTimeMilliseconds Start time of the network communication request displayed in UTC milliseconds.
     * @param durationMilliseconds      Duration from start of the request to end of the upload/download response in milliseconds.
     * @param url           URL to upload or download data from, also used as the sampling key
     * @param bytesReceived Total bytes received in the request.
     * @param sslTimeMilliseconds       SSL/TLS handshake time displayed in milliseconds. Can be set to 0 if connection is not encrypted.
     * @param httpStatus          HTTP status code of the response.
     * @param retries       Number of times the request needed to be retried.
     * @param networkTypeName Indicator of user's current network type. Allowed types are 'wifi', 'wwan', 'bluetooth', 'ethernet', or 'unknown'.
     * @param dnsResolutionMilliseconds         Domain Name Server lookup time displayed in milliseconds.
     * @param connectMilliseconds     Time to connect to target server displayed in milliseconds.
     * @param uploadMilliseconds         Time to upload request content displayed in milliseconds.
     * @param serverIp          Internet Protocol address of the responding server as a dotted quad or IPv6 address.
     */
    @SuppressLint("Range")
    fun logNetworkCommunicationTime(
        ignoreSampling: Boolean,
        sessionId: String?,
        requestId: String?,
        name: String,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = -1) durationMilliseconds: Long,
        url: String,
        @IntRange(from = 0) bytesReceived: Long,
        @IntRange(from = 0) sslTimeMilliseconds: Long,
        httpStatus: String,
        @IntRange(from = 0, to = 10) retries: Int, networkTypeName: String,
        @IntRange(from = 0) dnsResolutionMilliseconds: Long,
        @IntRange(from = 0) connectMilliseconds: Long,
        @IntRange(from = 0) uploadMilliseconds: Long,
        serverIp: String?,
    ) {
        // This overload takes no properties, so nothing is copied and buildNetworkJson gets null.
        if (shouldLog(ignoreSampling, url)) {
            executor.execute {
                sendNetworkTimingEvent(
                    this,
                    sessionId,
                    requestId,
                    name,
                    startTimeMilliseconds,
                    durationMilliseconds,
                    url,
                    bytesReceived,
                    httpStatus,
                    retries,
                    networkTypeName,
                    sslTimeMilliseconds,
                    dnsResolutionMilliseconds,
                    connectMilliseconds,
                    uploadMilliseconds,
                    serverIp,
                    ignoreSampling
                )
            }
        }
    }

    /**
     * Copies the properties so that later changes by the caller do not affect the logged event.
     * @param source properties to copy
     * @return the copy, or null if the source is null, empty or could not be copied
     */
    fun shallowCopy(source: Map<String, String>?): Map<String, String>? {
        var dict: MutableMap<String, String>? = null
        // An empty map gives null too, so empty and absent properties produce the same event.
        if (source != null && source.isNotEmpty()) {
            try {
                // A caller mutating the map during the copy throws
                // ConcurrentModificationException. The event is then sent without properties, not
                // dropped.
                dict = createHashMap(source)
            } catch (e: ConcurrentModificationException) {
                log("Exception while doing shallow copy. " + e.message, 6)
            }
        }
        return dict
    }

    /**
     * This is kept separate so tests can make the copy throw.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun createHashMap(source: Map<String, String>): HashMap<String, String> {
        return HashMap(source)
    }

    /**
     * These key strings form the wire format of every event. Renaming one changes what the
     * receiving side sees.
     */
    companion object {
        const val INSTALL_ID = "install_id"
        const val KEY_SESSION_ID = "sid"
        const val KEY_REQUEST_ID = "rid"
        const val KEY_VERSION = "ver"
        const val KEY_NAME = "name"
        const val KEY_START_TIME_MS = "stms"
        const val KEY_DURATION = "dur"
        const val KEY_URL = "url"
        const val KEY_BYTES_RECEIVED = "bytes_recv"
        const val KEY_HTTP_STATUS = "httpstatus"
        const val KEY_RETRIES = "retries"
        const val KEY_SSL_TIME_MS = "ssl"
        const val KEY_DNS = "dns"
        const val KEY_CON = "con"
        const val KEY_UP = "up"
        const val KEY_SERVER_IP = "sip"
        const val KEY_NETWORK = "nwt"
        const val KEY_APP_STATE = "app_state"
        const val KEY_MEMORY = "memory"
        const val LOG_TAG = "Telemetry"
        const val VERSION = "9.4.3"
        const val PROPERTY_PREFIX = "c-"
        const val IGNORE_SAMPLING = "ignore_sampling"
        const val COLD_START_FRESH_CONTENT_EVENT_NAME = "cold_start_fresh_content"
        const val COLD_START_NO_CONTENT_EVENT_NAME = "cold_start_no_content"
        const val COLD_START_STALE_CONTENT_EVENT_NAME = "cold_start_stale_content"

        const val WIFI = "wifi"
        const val WWAN = "wwan"
        const val BLUETOOTH = "bluetooth"
        const val ETHERNET = "ethernet"

        const val FOREGROUND = "foreground"
        const val BACKGROUND = "background"

        const val UNKNOWN = "unknown"

        /**
         * Is App running in foreground/background based on YSNSnoopy tracking.
         *
         * @return  Flag value of whether or not the app is running in the foreground based on YSNSnoopy tracking
         */
        @JvmStatic
        fun isAppForeground(): Boolean = YSNSnoopy.getInstance().isAppForeground()

        /**
         * Returns the type of the currently active network.
         * @return current network type as returned by [networkTypeName], or 'unknown' if the context is null.
         */
        @JvmStatic
        fun getNetworkType(context: Context?): String {
            // This queries the system each time. The instance getNetworkType() returns only the
            // value last stored with setNetworkType.
            context ?: return UNKNOWN
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return networkTypeName(cm?.activeNetworkInfo)
        }

        /**
         * Convenience method to get network type, including mobile networks, as a string.
         *
         * @param ni network info potentially retrieved with new `ConnectivityManager(cm).getActiveNetworkInfo()`
         *
         * @return Type of the network connection: the mobile subtype name, "wifi", "wwan", "ethernet", "bluetooth", or "unknown".
         */
        @JvmStatic
        fun networkTypeName(ni: NetworkInfo?): String {
            // A network that is neither connected nor connecting reports "unknown". So does any
            // type not listed below.
            if (ni != null && ni.isConnectedOrConnecting) {
                when (ni.type) {
                    ConnectivityManager.TYPE_MOBILE -> {
                        // Mobile networks report the subtype name, such as "LTE", rather than
                        // "wwan". Only WiMAX maps to "wwan".
                        return ni.subtypeName
                    }

                    ConnectivityManager.TYPE_WIFI -> return WIFI
                    ConnectivityManager.TYPE_WIMAX -> return "wwan"
                    ConnectivityManager.TYPE_BLUETOOTH -> return "bluetooth"
                    ConnectivityManager.TYPE_ETHERNET -> return "ethernet"
                }
            }
            return UNKNOWN
        }

        /**
         * Generic static entry point to TelemetryLog singleton instance
         *
         * @return instance to the TelemetryLog singleton
         */
        @JvmStatic
        val instance: TelemetryLog = TelemetryLog()

        /**
         * Logs the total PSS memory of the current application's process.
         *
         * @param context activity manager from Application context
         * @param app     application context whose package name identifies the process
         * @param log     instance used to send the event
         * @param name    name of the event
         */
        private fun sendMemoryEvent(
            context: ActivityManager,
            app: Context,
            log: TelemetryLog,
            name: String?,
        ) {
            // Only the process whose name equals the package name is measured, and only the first
            // match. Secondary processes with suffixed names never match, and if nothing matches
            // no event is sent.
            for (pid in context.runningAppProcesses) {
                if (pid.processName == app.packageName) {
                    val memInfo = context.getProcessMemoryInfo(intArrayOf(pid.pid))
                    val eventDict = JSONObject()
                    log.putJsonValue(eventDict, KEY_VERSION, VERSION)
                    log.putJsonValue(eventDict, KEY_NAME, name)
                    if (memInfo != null && memInfo.isNotEmpty()) {
                        // totalPss is in kilobytes. -1 marks a process whose memory info came back
                        // empty.
                        log.putJsonValue(eventDict, KEY_MEMORY, memInfo[0].totalPss)
                    } else {
                        log.putJsonValue(eventDict, KEY_MEMORY, -1)
                    }
                    log.sendTelemetry(
                        false,
                        YSNTelemetryEventType.YSNTelemetryEventTypeTimeable,
                        eventDict
                    )
                    log.log(eventDict.toString(), 3)
                    break
                }
            }
        }

        /**
         * Method to send a network communication time event
         */
        private fun sendNetworkEvent(
            log: TelemetryLog,
            sessionId: String?,
            rId: String?,
            name: String?,
            start: Long,
            duration: Long,
            url: String?,
            bytesRecv: Long,
            code: String?,
            retries: Int,
            networkType: String?,
            context: Map<String, String>?,
            ignoreSampling: Boolean,
        ) {
            val eventDict = log.buildNetworkJson(
                sessionId,
                rId,
                name,
                start,
                duration,
                url,
                bytesRecv,
                code,
                retries,
                networkType,
                context
            )
            log.sendTelemetry(
                ignoreSampling,
                YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm,
                eventDict
            )
            log.log(eventDict.toString(), 3)
        }

        /**
         * Method to send a network communication time event with Application state flag included
         */
        private fun sendNetworkEventWithAppState(
            log: TelemetryLog,
            sessionId: String?,
            rId: String?,
            name: String?,
            start: Long,
            duration: Long,
            url: String?,
            bytesRecv: Long,
            code: String?,
            retries: Int, networkType: String?,
            context: Map<String, String>?,
            isAppForeground: Boolean,
            ignoreSampling: Boolean,
        ) {
            val eventDict = log.buildNetworkJson(
                sessionId,
                rId,
                name,
                start,
                duration,
                url,
                bytesRecv,
                code,
                retries,
                networkType,
                context
            )
            // App state is added after the shared fields, as "foreground" or "background".
            log.putJsonValue(
                eventDict,
                KEY_APP_STATE,
                if (isAppForeground) FOREGROUND else BACKGROUND
            )
            log.sendTelemetry(
                ignoreSampling,
                YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm,
                eventDict
            )
            log.log(eventDict.toString(), 3)
        }

        /**
         * Method to send a network timing event
         */
        private fun sendNetworkTimingEvent(
            log: TelemetryLog,
            sessionId: String?,
            rId: String?,
            name: String?,
            start: Long,
            duration: Long,
            url: String?,
            bytesRecv: Long,
            code: String?,
            retries: Int, networkType: String?,
            ssl: Long,
            dns: Long,
            con: Long,
            up: Long,
            sip: String?,
            ignoreSampling: Boolean,
        ) {
            val eventDict = log.buildNetworkJson(
                sessionId,
                rId,
                name,
                start,
                duration,
                url,
                bytesRecv,
                code,
                retries,
                networkType,
                null
            )
            log.putJsonValue(eventDict, KEY_SSL_TIME_MS, ssl.toString())
            log.putJsonValue(eventDict, KEY_DNS, dns.toString())
            log.putJsonValue(eventDict, KEY_CON, con.toString())
            log.putJsonValue(eventDict, KEY_UP, up.toString())
            // The server IP key is left out when it is null. The timing values are always written,
            // 0 included.
            if (sip != null) {
                log.putJsonValue(eventDict, KEY_SERVER_IP, sip)
            }
            log.sendTelemetry(
                ignoreSampling,
                YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm,
                eventDict
            )
            log.log(eventDict.toString(), 3)
        }
    }
}
