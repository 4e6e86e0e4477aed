/*
 * Provides one process-wide analytics facade. Init builds the single Analytics instance and starts
 * YSNSnoopy, install-referrer retrieval and the privacy client. After that, event, click, location
 * and web-view calls go to YSNSnoopy, while duration, memory and network telemetry goes to the
 * shared TelemetryLog. Events and global-parameter changes are also fanned out to registered
 * OAEventLoggingListener objects through tasks on a SerialExecutor created at the end of init;
 * until it exists, listener registration and dispatch are silently dropped. Remote configuration
 * can enable comScore and install container short-name and state mappings.
 */
package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.SystemClock
import android.webkit.WebView
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.comscore.ClientConfiguration
import com.comscore.PublisherConfiguration
import com.quatador.mobile.analytics.Config.EventParam
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.quatador.mobile.analytics.Config.ReasonCode
import com.quatador.mobile.analytics.Config.TelemetryParam
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.quatador.mobile.privacy.PrivacyClient
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyManager
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import java.net.HttpCookie
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so the only instance is the one init stores in the companion's
 * instance field. The listener methods below read that field rather than this, which is the same
 * object once init has run.
 */
class Analytics private constructor() : PrivacyClient {

    /**
     * Assigned in init before YSNSnoopy starts. enableComscore reads the consent record from it,
     * so it must be set before comScore can be started.
     */
    @VisibleForTesting
    internal lateinit var consentProvider: PrivacyConsentProvider
    /**
     * Taken from the initializer's APPLICATION option. It is used for the install referrer, the
     * consent provider, the accessibility provider, the ACookieProvider lookup behind bID, and the
     * comScore start context.
     */
    private lateinit var application: Application
    private lateinit var executor: ExecutorService
    /**
     * Stays null until the last step of init. Every listener add, remove and dispatch checks it
     * first and does nothing while it is null.
     */
    private var serialExecutor: SerialExecutor? = null
    /**
     * Assigned inside the background runnable queued in init, not in init itself, so it can still
     * be unset for a short time after init returns.
     */
    private lateinit var accessibilityProvider: AccessibilityProvider
    private lateinit var installReferrerRetriever: InstallReferrerRetriever
    /**
     * Changed here only by tasks submitted to serialExecutor, the same executor the dispatch loops
     * run on.
     */
    @VisibleForTesting
    val eventLoggingListeners = arrayListOf<OAEventLoggingListener>()

    /**
     * The logger is installed before registering with PrivacyManager, so any logging during
     * registration already has a PrivacyLogger. Init calls this after YSNSnoopy has started.
     */
    fun setupPrivacyClient() {
        PrivacyLog.initLogger(PrivacyLogger())
        PrivacyManager.registerClient(this)
    }

    fun startSnoopy(properties: YSNSnoopy.YSNTypeSafeMap) {
        YSNSnoopy.getInstance().start(properties)
    }

    val wVCookie: HttpCookie?
        get() = YSNSnoopy.getInstance().getWVCookie()

    fun applicationSpaceId(): String {
        return YSNSnoopy.getInstance().getApplicationSpaceId()
    }

    /**
     * The duplicate check runs inside the queued task, so registering the same listener twice
     * leaves it in the list once. If init has not yet created serialExecutor, the call is dropped
     * rather than deferred.
     */
    fun addLoggingListener(listener: OAEventLoggingListener) {
        if (instance.serialExecutor == null) {
            return
        }
        instance.serialExecutor?.execute(
                Runnable {
                    if (!instance.eventLoggingListeners.contains(listener)) {
                        instance.eventLoggingListeners.add(listener)
                    }
                })
    }

    fun addTelemetrySamplingTable(samplingTable: Map<String, Float>) {
        telemetryLog.addSamplingTable(samplingTable)
    }

    /**
     * Unlike the direct-event and event dispatchers, this is gated on canLog as well as on
     * serialExecutor. Listeners are notified asynchronously, after the caller has returned.
     */
    internal fun logAddedGlobalParamToListeners(key: String, value: String?) {
        if (!canLog()) {
            return
        }
        if (instance.serialExecutor == null) {
            return
        }
        instance.serialExecutor?.execute(
                Runnable
                {
                    for (listener in instance.eventLoggingListeners) {
                        listener.didAddGlobalParameter(key, value)
                    }
                })
    }

    /**
     * Integer overload of the notifier above, with the same canLog and executor checks.
     */
    internal fun logAddedGlobalParamToListeners(key: String, value: Int?) {
        if (!canLog()) {
            return
        }
        if (instance.serialExecutor == null) {
            return
        }
        instance.serialExecutor?.execute(
                Runnable
                {
                    for (listener in instance.eventLoggingListeners) {
                        listener.didAddGlobalParameter(key, value)
                    }
                })
    }

    fun logClick(spaceId: Long, pageParamsMap: Map<String, Any>?, clickInfoMap: Map<String, Any>?) {
        YSNSnoopy.getInstance().logClick(spaceId, pageParamsMap, clickInfoMap)
    }

    /**
     * Reads the custom params, host name and intent flag from the map when one is given; with a
     * null map, all three are passed as null. The event is sent to YSNSnoopy first and then queued
     * for listeners. Listeners receive the params and host name but not the intent flag.
     */
    fun logDirectEvent(eventName: String, eventParams: EventParamMap?) {
        var hostName: String? = null
        var params: Map<String, Any?>? = null
        var intentionType: Boolean? = null

        if (eventParams != null) {
            params = eventParams[EventParam.CUSTOM_PARAMS]
            hostName = eventParams[EventParam.LOG_DIRECT_HOST_NAME] as String?
            intentionType = eventParams[EventParam.IS_USER_ACTION_WITH_INTENT]
        }
        YSNSnoopy.getInstance().logDirectEvent(eventName, params, hostName, intentionType)
        dispatchDirectEvent(eventName, params, hostName)
    }

    /**
     * Runs the listener loop on serialExecutor, so each listener sees the event after
     * logDirectEvent has returned. Nothing is dispatched before init has created the executor.
     */
    private fun dispatchDirectEvent(eventName: String, paramMap: Map<String, Any?>?, hostName: String?) {
        if (instance.serialExecutor == null) {
            return
        }
        instance.serialExecutor?.execute(
                Runnable
                {
                    for (listener in instance.eventLoggingListeners) {
                        listener.didLogDirectEvent(eventName, paramMap, hostName)
                    }
                })
    }

    /**
     *
     * @param eventName - the name of the event we want to log with the duration
     * @param elapsedMillis - duration of the time we want to log
     * @param map - params we want to track
     */
    fun logDurationEvent(
        eventName: String,
        @IntRange(from = 0) elapsedMillis: Long,
        map: ColdStartParamMap) {
        // The ignore-sampling flag, network type and custom params are unpacked from the map and
        // handed to TelemetryLog unchanged. The same three keys are read by the other duration
        // overload and by logDurationStop.
        val ignoreSampling = map[TelemetryParam.IGNORE_SAMPLING]
        val networkType = map[TelemetryParam.NETWORK_TYPE]
        val customMap = map[TelemetryParam.CUSTOM_PARAMS]
        telemetryLog.logDurationEvent(ignoreSampling, eventName, elapsedMillis, networkType, customMap)
    }

    /**
     *
     * @param eventName - the name of the event we want to log with the duration
     * @param runnable - runnable, that we will pass to evaluate the duration
     * @param handler - handler passed on to the telemetry log together with the runnable
     * @param map - params we want to track
     */
    fun logDurationEvent(
        eventName: String,
        runnable: Runnable,
        handler: Handler?,
        map: ColdStartParamMap) {
        // Unpacks the same three entries as the elapsed-time overload. Timing of the runnable,
        // optionally on the given handler, is left to TelemetryLog.
        val ignoreSampling = map[TelemetryParam.IGNORE_SAMPLING]
        val networkType = map[TelemetryParam.NETWORK_TYPE]
        val customMap = map[TelemetryParam.CUSTOM_PARAMS]
        telemetryLog.logDurationEvent(ignoreSampling, eventName, runnable, handler, networkType, customMap)
    }

    /**
     *
     * @param eventName - the name of the event we want to log with the duration
     */
    fun logDurationStart(eventName: String) {
        // Only the start mark is recorded here. The matching logDurationStop with the same
        // eventName lets TelemetryLog close the interval.
        telemetryLog.logDurationStart(eventName)
    }

    /**
     *
     * @param eventName - the name of the event we want to log with the duration
     * @param map - params we want to track
     */
    fun logDurationStop(
        eventName: String,
        map: ColdStartParamMap) {
        // Closes the interval opened by logDurationStart for eventName, attaching the unpacked
        // sampling, network and custom values.
        val ignoreSampling = map[TelemetryParam.IGNORE_SAMPLING]
        val networkType = map[TelemetryParam.NETWORK_TYPE]
        val customMap = map[TelemetryParam.CUSTOM_PARAMS]
        telemetryLog.logDurationStop(ignoreSampling, eventName, networkType, customMap)
    }

    fun logEvent(eventName: String, eventType: EventType, eventTrigger: EventTrigger, params: EventParamMap?) {
        // Check if the eventParamMap is null
        if (params == null) {
            // A null map drops the event entirely, so neither YSNSnoopy nor the listeners see it.
            return
        }
        val userInteraction = params[EventParam.USER_INTERACTION]
        val reasonCode = params[EventParam.REASON_CODE]
        // SPACE_ID is cast to Long, so callers must put a Long under that key.
        val spaceId = (params[EventParam.SPACE_ID] as Long).toLong()
        val sdkName = params[EventParam.SDK_NAME]
        val linkViews = params[EventParam.LINKED_VIEWS]
        val timedEventId = params[EventParam.TIMED_EVENT_ID]
        val customParams = params[EventParam.CUSTOM_PARAMS]
        val isIntentbasedAction = params[EventParam.IS_USER_ACTION_WITH_INTENT]
        // Call post log event
        YSNSnoopy.getInstance().logEventTrigger(eventName, eventType.eventType, spaceId,
		userInteraction, customParams, linkViews, reasonCode.value, sdkName, timedEventId, eventTrigger.eventTrigger, null, isIntentbasedAction)
        // YSNSnoopy receives the numeric value of the reason code, while listeners receive the
        // ReasonCode object itself. The timed event id and the intent flag go only to YSNSnoopy.
        logEventToListeners(eventName, eventType, spaceId, userInteraction, customParams, linkViews, reasonCode, sdkName, eventTrigger)
    }

    /**
     * Dispatches on serialExecutor without a canLog check, and does nothing before serialExecutor
     * exists. The accessibility event logged from init reaches listeners only if the executor has
     * been assigned by the time it runs.
     */
    internal fun logEventToListeners(eventName: String, eventType: EventType, spaceId: Long, fromUserInteraction: Boolean, paramsObject: Map<String, Any?>?, linkViews: List<Map<String, String>>?, reasonCode: ReasonCode?, sdkName: String?, eventTrigger: EventTrigger) {
        if (instance.serialExecutor == null) {
            return
        }
        instance.serialExecutor?.execute(
                Runnable
                {
                    for (listener in instance.eventLoggingListeners) {
                        listener.didLogEvent(eventName, eventType, spaceId, fromUserInteraction, paramsObject, linkViews, reasonCode, sdkName, eventTrigger)
                    }
                })
    }

    /**
     * Without a param map, the location is not logged at all. With one, the custom params are cast
     * to a map of string values before being forwarded.
     */
    fun logLocationEvent(location: Location, extraParams: EventParamMap?) {
        if (extraParams != null) {
            val additionalParams = extraParams[EventParam.CUSTOM_PARAMS] as Map<String, String?>
            YSNSnoopy.getInstance().logLocationEvent(location, additionalParams)
        }
    }

    fun logMemoryStats(eventName: String, context: Context) {
        telemetryLog.logMemoryPss(eventName, context)
    }

    /**
     * Notifies listeners of a removed global parameter; like the add notifier, it needs both
     * canLog and an existing serialExecutor.
     */
    internal fun logRemovedGlobalParamToListeners(key: String) {
        if (!canLog()) {
            return
        }
        if (instance.serialExecutor == null) {
            return
        }
        instance.serialExecutor?.execute(
                Runnable
                {
                    for (listener in instance.eventLoggingListeners) {
                        listener.didRemoveGlobalParameter(key)
                    }
                })
    }

    /**
     * Chooses one of three TelemetryLog calls. If APP_STATE is present, the app-state variant gets
     * the custom map. Otherwise, a non-null custom map selects the custom variant. Without either,
     * the detailed variant gets SSL, DNS, connect, upload and server IP timings. The status is
     * passed as text, so 200 becomes "200".
     */
    fun logTelemetry(
        eventName: String, url: String, @IntRange(from = -1) durationInMillis: Long, @IntRange(from = 100, to = 600) httpStatus: Int, telemetryParamMap: TelemetryParamMap) {
        var startTimeInMillis: Long = 0
        val hasAppState = telemetryParamMap.contains(TelemetryParam.APP_STATE)
        // APP_STATE is only read after its presence is confirmed; when it is absent, isUiThread is
        // false.
        val isUiThread = hasAppState && telemetryParamMap[TelemetryParam.APP_STATE]
        val isExcludeFromSamplePercent = telemetryParamMap[TelemetryParam.IGNORE_SAMPLING]
        // These entries are cast to Int and Long whichever branch is taken, so callers must supply
        // them with those types.
        val retryCount = telemetryParamMap[TelemetryParam.NUMBER_OF_RETRIES] as Int
        startTimeInMillis = telemetryParamMap[TelemetryParam.START_TIME_IN_MILLIS] as Long
        val bytesReceived = telemetryParamMap[TelemetryParam.BYTES_RECEIVED] as Long
        val connect = telemetryParamMap[TelemetryParam.CONNECT] as Long
        val ssl = telemetryParamMap[TelemetryParam.SSL_TIME] as Long
        val latency = telemetryParamMap[TelemetryParam.DNS_RESOLUTION] as Long
        val upload = telemetryParamMap[TelemetryParam.UPLOAD] as Long
        val networkType = telemetryParamMap[TelemetryParam.NETWORK_TYPE]
        val requestId = telemetryParamMap[TelemetryParam.REQUEST_ID]
        val requestKey = telemetryParamMap[TelemetryParam.SESSION_ID]
        val remoteIp = telemetryParamMap[TelemetryParam.SERVER_IP]
        val customMap = telemetryParamMap[TelemetryParam.CUSTOM_PARAMS]
        // A start time of zero means the caller did not provide one, so it is back-computed from
        // now. For example, at a clock of 10,000 ms with a duration of 250 ms, the start becomes
        // 9,750.
        if (startTimeInMillis == 0L) {
            startTimeInMillis = System.currentTimeMillis() - durationInMillis
        }
        if (hasAppState) {
            telemetryLog.logNetworkCommunicationTimeWithAppState(
                isExcludeFromSamplePercent, requestKey, requestId, eventName, startTimeInMillis, durationInMillis, url,
                bytesReceived, httpStatus.toString(), retryCount, networkType, isUiThread, customMap)
        } else {
            if (customMap != null) {
                telemetryLog.logNetworkCommunicationTime(isExcludeFromSamplePercent, requestKey, requestId, eventName, startTimeInMillis,
                    durationInMillis, url, bytesReceived, httpStatus.toString(), retryCount, networkType, customMap)
            } else {
                telemetryLog.logNetworkCommunicationTime(isExcludeFromSamplePercent, requestKey, requestId, eventName, startTimeInMillis,
                    durationInMillis, url, bytesReceived, ssl, httpStatus.toString(), retryCount, networkType,
                    latency, connect, upload, remoteIp)
            }
        }
    }

    fun logTelemetryEvent(eventName: String, properties: Map<String, String>?, ignoreSampling: Boolean) {
        telemetryLog.logEvent(ignoreSampling, eventName, properties)
    }

    /**
     * Removal is queued like registration, so it takes effect only after listener tasks already
     * queued on serialExecutor. Before init it is dropped.
     */
    fun removeLoggingListener(listenerToRemove: OAEventLoggingListener) {
        if (instance.serialExecutor == null) {
            return
        }
        instance.serialExecutor?.execute(
                Runnable
                {
                    instance.eventLoggingListeners.remove(listenerToRemove)
                })
    }

    fun removeTelemetrySamplingTableKey(key: String?) {
        telemetryLog.removeSamplingTableKey(key)
    }

    fun setCookieValue(cookieName: String, cookieValue: String) {
        YSNSnoopy.getInstance().setCookieValue(cookieName, cookieValue)
    }

    /**
     * Stored directly on TelemetryLog; the annotation limits the value to the range 0.0 to 1.0.
     */
    fun setTelemetryDefaultSamplingPercentage(@FloatRange(from = 0.0, to = 1.0) sampleAllRequests: Float) {
        telemetryLog.defaultSamplingPercentage = sampleAllRequests
    }

    /**
     * Returns a new empty map on each call, so this client supplies no identifiers through the
     * PrivacyClient interface.
     */
    override fun getIdentifiers(): Map<String, String> {
        return HashMap()
    }

    fun trackWebView(webView: WebView?, callback: OathAnalytics.CompletionCallback?) {
        YSNSnoopy.getInstance().trackWebView(webView, callback)
    }

    /**
     * Reads the device BID from ACookieProvider for the application, so it needs application to
     * have been set by init.
     */
    @get:VisibleForTesting
    val bID: String
        get() = ACookieProvider.getInstance(application).deviceBid

    /**
     * An empty BID gives null, not a hash of the empty string. createFirstPartyIdentiferMap treats
     * null or empty as no first-party id.
     */
    @get:VisibleForTesting
    val hashedBID: String?
        get() {
            val bid = bID
            var ret: String? = null
            if (bid.isNotEmpty()) {
                ret = Util.hashInputWithSeedSHA256Base64(bid, "YOUR_BID_HASH_SEED")
            }
            return ret
        }

    companion object {
        /**
         * Publisher id used to build the comScore PublisherConfiguration in enableComscore.
         */
        const val COMSCORE_PUBLISHER_ID = "YOUR_COMSCORE_PUBLISHER_ID"
        /**
         * Key and preferences-file name written or deleted by onConfigurationChanged(String,
         * Context).
         */
        const val ENABLE_PROCESSLIFECYCLEDETECTION_KEY = "enableProcessLifeCycleDetection"
        const val ENABLE_PROCESSLIFECYCLEDETECTION_PREFERENCES = "ya_enableProcessLifeCycleDetection_Preference"

        /**
         * Global-parameter key for the SDK version; init sets the same key with a literal.
         */
        const val OATH_ANALYTICS_VERSION = "oasdkver"

        /**
         * Volatile flags shared between the configuration callback and the thread-pool task in
         * enableComscore. comScoreInitialized stops a second start once the first has succeeded.
         */
        @JvmField @Volatile var comScoreInitialized = false
        @JvmField @Volatile var isFeatureEnabledForComScore = false

        internal lateinit var instance: Analytics

        /**
         * Set to true only inside the synchronized init, after YSNSnoopy has started and the
         * privacy client is registered.
         */
        private var initialized = false

        const val COMSCORE_CONSENT_LABEL = "cs_ucfr"

        /**
         * The work runs on the shared thread pool, so the initialization check throws on that
         * thread, not on the caller's. comScore starts only when it has not started yet, the app
         * is in the foreground and the consent record is non-empty. Otherwise the call does
         * nothing, and a later call can try again.
         */
        @JvmStatic
        @Throws(IllegalStateException::class)
        fun enableComscore() {
            ThreadPoolExecutorSingleton.getInstance().execute(
                {
                    if (!initialized) {
                        throw IllegalStateException("Analytics not initialized!")
                    }

                    val consentHint = instance.consentProvider.getConsentRecord()

                    if (!comScoreInitialized && isAppForeground() && !consentHint.isEmpty()) {

                        // Create publisherConfiguration object with comScore publisher id.
                        val publisherConfiguration: ClientConfiguration = PublisherConfiguration.Builder()
                            .publisherId(COMSCORE_PUBLISHER_ID)
                            .secureTransmission(true)
                            .build()

                        // Add persistent labels for cs_ucfr
                        val persistentLabels = HashMap<String, String>()

                        // The consent value is stored as the cs_ucfr label and then reused to
                        // decide whether the first-party id labels carry the hashed BID.
                        persistentLabels[COMSCORE_CONSENT_LABEL] = instance.consentProvider.getComscoreConsentFromConsentRecord()
                        publisherConfiguration.addPersistentLabels(persistentLabels)
                        publisherConfiguration.addPersistentLabels(createFirstPartyIdentiferMap(persistentLabels[COMSCORE_CONSENT_LABEL]))
                        // Add the publisher configuration object to the global configuration
                        com.comscore.Analytics.getConfiguration().addClient(publisherConfiguration)

                        // Enables the Analytics collection system.
                        com.comscore.Analytics.start(instance.application.applicationContext)
                        comScoreInitialized = true
                    }
                }
            )
        }

        /**
         * True only after init has finished its main setup. Listener notification for global
         * parameters is gated on this.
         */
        @JvmStatic fun canLog(): Boolean { return initialized }

        @JvmStatic
        fun canLogEvent(eventName: String?) = canLog() && Util.isNotEmpty(eventName)

        /**
         * A non-null value is parsed with toBoolean, so "true" in any letter case stores true and
         * any other text stores false. A null value deletes the whole preferences file rather than
         * just the key.
         */
        @JvmStatic fun onConfigurationChanged(enableProcessLifecycleDetection: String?, context: Context) {
            if (enableProcessLifecycleDetection != null) {
                context.getSharedPreferences(ENABLE_PROCESSLIFECYCLEDETECTION_PREFERENCES, Context.MODE_PRIVATE)
                    .edit().putBoolean(ENABLE_PROCESSLIFECYCLEDETECTION_KEY, enableProcessLifecycleDetection.toBoolean()).apply()
            } else {
                context.deleteSharedPreferences(ENABLE_PROCESSLIFECYCLEDETECTION_PREFERENCES)
            }
        }

        @OpenForTesting
        @JvmStatic
        fun createAccessibilityProvider(context: Context): AccessibilityProvider {
            return AccessibilityProvider(context)
        }

        /**
         * With consent "1" and a non-empty hashed BID, cs_fpid is the hash and cs_fpit is "c". Any
         * other consent, or a missing BID, sets both to the literal "*null". cs_fpdm and cs_fpdt
         * are always "*null". Reading hashedBID needs the instance and application set by init.
         */
        @JvmStatic
        fun createFirstPartyIdentiferMap(consentString: String?): Map<String, String> {

            var ret  = HashMap<String, String>()
            val bID = instance.hashedBID
            if (consentString == "1" && !bID.isNullOrEmpty()) {
                ret["cs_fpid"]  = bID
                ret["cs_fpit"]  = "c"
            } else {
                ret["cs_fpid"]  = "*null"
                ret["cs_fpit"]  = "*null"
            }
            ret["cs_fpdm"]  = "*null"
            ret["cs_fpdt"]  = "*null"
            return ret
        }

        /**
         * Reads the value straight from the YI13N batch parameters, without checking whether
         * Analytics is initialized.
         */
        @JvmStatic
        fun getGlobalParameter(key: String): String {
            return YSNYI13NUtil.getYI13NInstance().getBatchParamValue(key)
        }

        /**
         * Throws instead of returning an unset instance. Callers can check isInitialized first to
         * avoid the exception.
         */
        @JvmStatic
        fun getInstance(): Analytics {
            if (!initialized) {
                throw IllegalStateException("Analytics not initialized!")
            }
            return instance
        }

        @JvmStatic
        fun isAppForeground(): Boolean {
            return YSNSnoopy.getInstance().isAppForeground()
        }

        @JvmStatic
        fun isInitialized() = initialized

        /**
         * Synchronized and guarded by initialized, so repeated or concurrent calls build the
         * instance once. Later calls only record an init duration near zero.
         */
        @JvmStatic
        @Synchronized
        fun init(initializer: OathAnalytics.Initializer) {
            // elapsedRealtime is monotonic, so each measured duration is unaffected by wall-clock
            // changes. The install-referrer, Snoopy and overall init times are each stored through
            // PerformanceUtil under their own keys.
            val initStartTime = SystemClock.elapsedRealtime()
            if (!initialized) {
                instance = Analytics()

                instance.application = initializer.properties.get(YSNSnoopy.OptionsKey.APPLICATION)

                // start the install referrer retriever
                val installReferrerStartTime = SystemClock.elapsedRealtime()
                instance.installReferrerRetriever = InstallReferrerRetriever(
                )
                instance.installReferrerRetriever.start(instance.application)
                val installReferrerEndTime = SystemClock.elapsedRealtime()
                val installReferrerDuration = installReferrerEndTime - installReferrerStartTime
                PerformanceUtil.setExtraCustomParams("InstallReferrerInit", installReferrerDuration)

                // The consent provider must exist before startSnoopy and before any enableComscore
                // task reads it.
                instance.consentProvider = PrivacyConsentProvider(instance.application.applicationContext)
                val snoopyStartTime = SystemClock.elapsedRealtime()
                instance.startSnoopy(initializer.properties)
                val snoopyEndTime = SystemClock.elapsedRealtime()
                val snoopyDuration = snoopyEndTime - snoopyStartTime
                PerformanceUtil.setExtraCustomParams("SnoopyInit", snoopyDuration)
                instance.setupPrivacyClient()
                // Set before setGlobalParameter and before serialExecutor is created. Between
                // these steps canLog is true, but listener dispatch is still skipped because the
                // executor is null.
                initialized = true

                setGlobalParameter("oasdkver", "9.4.3")

                // Runs on the thread pool so that building accessibility params stays off the init
                // caller's thread. When params are returned, they are tagged with an SDK name and
                // logged as a standard, uncategorized event. A null result logs nothing.
                val accessibilityOnAdd = Runnable {
                    instance.accessibilityProvider = createAccessibilityProvider(instance.application)
                    val accessibilityParams = instance.accessibilityProvider.prepareAccessibilityPageParams()
                    // may be null
                    accessibilityParams?.let {
                        it.sdkName("oathanalytics_android")
                        instance.logEvent("accessibility", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, it)
                    }
                }
                instance.executor = ThreadPoolExecutorSingleton.getInstance()
                instance.executor.execute(accessibilityOnAdd)
                // Wraps the same pool executor. Creating it last enables listener registration and
                // dispatch for the rest of the process.
                instance.serialExecutor = SerialExecutor(instance.executor)
            }

            var initEndTime = SystemClock.elapsedRealtime()
            var initDuration = initEndTime - initStartTime
            PerformanceUtil.setExtraCustomParams("OathAnalyticsInit", initDuration)
        }

        /**
         * Builds two maps from the JSON. Container name maps to its non-blank "short" value, and
         * container name maps to its states with non-blank values. Containers with no such state
         * are left out of the state map. For
         * {"home":{"short":"h","state":{"open":"o","closed":""}}} the results are {home=h} and
         * {home={open=o}}. Both maps are passed to YSNSnoopy together.
         */
        private fun applyContainerMappings(mappings: JSONObject) {
            val shortNamesMapping = ConcurrentHashMap<String, String>()
            val stateMapping: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> = ConcurrentHashMap()
            val keysItr: Iterator<String> = mappings.keys()
            while (keysItr.hasNext()) {
                val containerName = keysItr.next()
                val containerObj = mappings.optJSONObject(containerName)
                containerObj?.run {
                    val shortName = containerObj.optString("short")
                    if (!shortName.isNullOrBlank()) {
                        shortNamesMapping[containerName] = shortName
                    }
                }

                val stateObject = containerObj?.optJSONObject("state")
                stateObject?.run {
                    val itr = stateObject.keys()
                    val containerStateMap = ConcurrentHashMap<String, String>()
                    while (itr.hasNext()) {
                        val state = itr.next()
                        val stateVal = stateObject.optString(state)
                        if (!stateVal.isNullOrBlank()) {
                            val map = stateObject.optString(state)
                            containerStateMap[state] = map
                        }
                    }

                    if (containerStateMap.size > 0) {
                        stateMapping[containerName] = containerStateMap
                    }
                }
            }

            YSNSnoopy.setContainerMapping(shortNamesMapping, stateMapping)
        }

        /**
         * Shared TelemetryLog used by all telemetry methods. They do not check initialized, so
         * telemetry calls can run before init.
         */
        private var telemetryLog = TelemetryLog.instance

        @JvmStatic
        fun enableTelemetry(context: Context, enable: Boolean) {
            telemetryLog.enableTracking(enable, context)
        }

        /**
         * Each setting is parsed in its own try, so a missing or malformed enableComscore entry
         * does not stop the container mappings from being applied. A false or absent flag leaves
         * comScore untouched; only true sets the feature flag and requests a start.
         */
        @JvmStatic
        fun onConfigurationChanged(jsonObject: JSONObject) {
            try {
                if (jsonObject.getBoolean("enableComscore")) {
                    isFeatureEnabledForComScore = true
                    enableComscore()
                }
            } catch (e: JSONException) {
            }

            try {
                // getJSONObject throws when the key is missing or not an object; the catch then
                // skips the mapping step.
                val containerMappings = jsonObject.getJSONObject("containerStateOverrides")
                containerMappings?.run {
                    applyContainerMappings(containerMappings)
                }
            } catch (e: JSONException) {
            }
        }

        /**
         * Global parameters are stored by YSNSnoopy; these wrappers call it directly, without the
         * canLog check.
         */
        @JvmStatic
        fun removeGlobalParameterWithKey(key: String) {
            YSNSnoopy.getInstance().removeGlobalParameterWithKey(key)
        }

        @JvmStatic
        fun setGlobalParameter(key: String, value: Int) {
            YSNSnoopy.getInstance().setGlobalParameter(key, value)
        }

        @JvmStatic
        fun setGlobalParameter(key: String, value: String) {
            YSNSnoopy.getInstance().setGlobalParameter(key, value)
        }
    }
}
