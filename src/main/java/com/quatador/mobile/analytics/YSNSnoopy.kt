package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import android.webkit.WebView
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator.ContainerState
import com.quatador.mobile.analytics.YSNContainer.ContainerType
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.uda.yi13n.PageParams
import com.yahoo.uda.yi13n.YI13N
import java.net.HttpCookie
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Entry point of the Snoopy library. Provides methods to start it and log events to YI13N
 */
class YSNSnoopy private constructor() : YSNEventObservable(), YSNSnoopyYI13NCompatibilityAdditions {
    /**
     * Initialization state of the snoopy instance. Logging methods are a no-op (or throw in the
     * development environment) while this is false.
     */
    @Volatile
    private var initialized = false

    /**
     * Whether location tracking is enabled; applied to the YI13N store on start
     */
    private var isLocationTrackingEnabled = false

    /**
     * Global parameters set before the sdk is initialized; replayed to the stores on start
     */
    private var integerGlobalParameters: MutableMap<String, Int> = ConcurrentHashMap()
    private var stringGlobalParameters: MutableMap<String, String> = ConcurrentHashMap()

    private var eventStores: MutableList<YSNEventStore>? = null
    private var lifecycleEventGenerator: YSNAppLifecycleEventGenerator? = null

    @JvmField
    var environment: YSNEnvironment? = null

    @JvmField
    var flavor: YSNFlavor? = null

    private var spaceId: Long = 0

    private var isOptedOutOfTargeting: Boolean = false
    private var logLevel = YSNLogLevel.YSNLogLevelNone

    private var firstVisitTimestamp: Long = 0

    private var delayFlush = false

    private val sequenceCounter = AtomicLong(0)

    private fun replayGlobalParameters() {
        for ((key, value) in integerGlobalParameters) {
            setGlobalParameterToStore(key, value)
        }
        for ((key, value) in stringGlobalParameters) {
            setGlobalParameterToStore(key, value)
        }
    }

    private fun checkInitialized(): Boolean {
        if (!initialized) {
            // environment is only assigned in start(), so before any start() it is null and this
            // never throws. It throws only after a start() that set DEVELOPMENT but returned
            // early.
            if (environment == YSNEnvironment.DEVELOPMENT) {
                throw IllegalStateException("$NPY has not been initialized!")
            } else {
                Log.d(NPY, "$NPY has not been initialized!")
            }
            return false
        }
        return true
    }

    /**
     * toMutableMap builds a new map, so adding container keys never changes the caller's map.
     */
    private fun toMutableParams(parameters: Map<String, Any?>): MutableMap<String, Any?> {
        return parameters.toMutableMap()
    }

    fun isAppForeground(): Boolean {
        return lifecycleEventGenerator?.isForeground() == true
    }

    /**
     * Records a click event to YI13N with the provided configuration.
     *
     * @param spaceId The space id to log the click against
     * @param pageParams A map containing any additional configuration params
     * @param clickInfo Information about the click
     */
    override fun logClick(spaceId: Long, pageParams: Map<String, Any?>?, clickInfo: Map<String, Any?>?) {
        logEventTrigger("clickEvent", YSNEventType.CLICK, spaceId, true, pageParams, null, DEFAULT_REASON_CODE, null, null, YSNEventTrigger.CLICK, clickInfo)
    }

    /**
     * Logs a direct event to YI13N with a 100% sampling rate
     *
     * @param eventName               A name for the event that is used to uniquely identify it
     * @param eventParams             A map containing any additional configuration params
     * @param hostName                The host name passed on to YI13N
     * @param isIntentionalUserAction A flag to indicate if an individual containerWidget event is a direct result of a user action (optional)
     */
    override fun logDirectEvent(eventName: String?, eventParams: Map<String, Any?>?, hostName: String?, isIntentionalUserAction: Boolean?) {
        if (!checkInitialized()) {
            return
        }
        val mutableEventParams = if (eventParams != null) toMutableParams(eventParams) else HashMap()
        val currentContainerType = lifecycleEventGenerator?.containerType
        // This passes the generator's raw container type. With no generator, both the state and
        // type entries are put into the params as null.
        val currentContainerState = lifecycleEventGenerator?.getMappingContainerState(lifecycleEventGenerator?.containerType)
        mutableEventParams[CONTAINER_STATE_KEY] = currentContainerState
        mutableEventParams[CONTAINER_TYPE_KEY] = currentContainerType
        // The flag is attached only when the container type string equals NOTIFICATION's or
        // WIDGET's.
        if (isIntentionalUserAction != null && currentContainerType in intentionalActionContainerTypes) {
            mutableEventParams[INTENTIONAL_USER_ACTION_KEY] = isIntentionalUserAction
        }
        val pageParams = SnoopyUtils.getPageParamsFromMap(mutableEventParams)

        YSNYI13NUtil.getYI13NInstance().logDirectEvent(eventName, pageParams, SAMPLE_RATE_ALWAYS_YI13N, hostName)
        logDirectEventDebug(eventName, pageParams, mutableEventParams)
    }

    fun getApplicationProjectId(): String {
        // The project id is returned as its decimal string, "1000000079".
        return StringBuilder().append(APP_PROJECT_ID).toString()
    }

    fun getApplicationSpaceId(): String {
        return spaceId.toString()
    }

    @VisibleForTesting
    fun getContainerType(containerType: YSNContainer.ContainerType?): String? {
        // A null argument becomes the string "null" and is returned unchanged. Only UNKNOWN is
        // resolved: to the generator's current type, or to APP's string before start.
        var type: String? = containerType.toString()
        if (containerType == YSNContainer.ContainerType.UNKNOWN) {
            type = YSNContainer.ContainerType.APP.toString()
            if (lifecycleEventGenerator != null) {
                type = lifecycleEventGenerator?.containerType
            }
        }
        return type
    }

    fun getFirstVisitTimestamp(): Long {
        // 0 means "not read yet". The value is cached once it is nonzero; if the generator reports
        // 0, it is read again on every call.
        if (firstVisitTimestamp != 0L) {
            return firstVisitTimestamp
        }

        if (lifecycleEventGenerator != null) {
            firstVisitTimestamp = lifecycleEventGenerator!!.getFirstVisitTimestamp()
        }
        return firstVisitTimestamp
    }

    @VisibleForTesting
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun getSequenceId(): Long {
        // getAndIncrement keeps ids unique across threads. The first id handed out is 0, then 1,
        // 2, and so on.
        return sequenceCounter.getAndIncrement()
    }

    /**
     * Returns the wvCookie from the Snoopy Component
     *
     * @return A wvCookie from the current yi13nInstance. null is returned if the cookie does not exist
     */
    fun getWVCookie(): HttpCookie? {
        val cookieData = YSNYI13NUtil.getYI13NInstance().cookieData
        return cookieData?.wvCookie
    }

    /**
     * Records an event associated with the provided event name to YI13N with the provided configuration.
     *
     * @param eventName The name which is used to uniquely identify the event
     * @param spaceId The space id to log the event against
     * @param eventType The type of the event
     * @param fromUserInteraction flag to indicate to if a user initiated the event (instead of being generated at startup)
     * @param pageParams A map containing any additional configuration params
     * @param subEvents A list of maps containing information for various sub-events
     * @param reasonCode A reason code to identify the type of event to be tracked
     * @param sdkName Name of SDK
     */
    fun logEvent(eventName: String?, spaceId: Long, eventType: YSNEventType, fromUserInteraction: Boolean, pageParams: Map<String, Any?>?, subEvents: List<Map<String, String>>?, reasonCode: Int, sdkName: String?) {
        val trigger = if (eventType == YSNEventType.NOTIFICATION) {
            YSNEventTrigger.NOTIFICATION
        } else {
            YSNEventTrigger.UNCATEGORIZED
        }
        logEvent(eventName, spaceId, eventType, fromUserInteraction, pageParams, subEvents, reasonCode, sdkName, trigger, null, null);
    }

    fun logEvent(eventName: String?, spaceId: Long, eventType: YSNEventType, fromUserInteraction: Boolean,
                 pageParams: Map<String, Any?>?, subEvents: List<Map<String, String>>?, reasonCode: Int,
                 sdkName: String?, eventTrigger: YSNEventTrigger?, clickInfoMap: Map<String, Any?>?,
                 isIntentionalUserAction: Boolean?) {
        // A null name returns before the initialization check, so it never throws, even in
        // development.
        if (eventName == null) {
            return
        }

        if (!checkInitialized()) {
            return
        }

        // Names starting with "app_" are reserved and dropped with a warning, even when
        // initialized.
        if (eventName.startsWith("app_")) {
            Log.w(NPY, "The event $eventName cannot be logged. Please remove the prefix 'app_' from your event name. All event names starting with 'app_' are reserved for system and lifecycle events.")
            return
        }

        val mutableParams = if (pageParams == null) HashMap() else toMutableParams(pageParams)

        var containerType: ContainerType = ContainerType.UNKNOWN
        if (eventType == YSNEventType.NOTIFICATION) {
            containerType = ContainerType.NOTIFICATION
        } else if (eventType == YSNEventType.WIDGET) {
            containerType = ContainerType.WIDGET
        }
        val currentContainerType = getContainerType(containerType)

        if (isIntentionalUserAction != null && currentContainerType in intentionalActionContainerTypes) {
            mutableParams[INTENTIONAL_USER_ACTION_KEY] = isIntentionalUserAction
        }

        val generator = lifecycleEventGenerator
        val currentContainerState = if (generator != null) generator.getMappingContainerState(currentContainerType) else ContainerState.LAUNCHING.toString()
        // A reason code of 0 is raised to ALWAYS_YI13N (2). A store accepts the event when its
        // valid code shares a bit with it: store code 2 with USER_ANALYTICS 3 gives 2 & 3 = 2, so
        // it is stored; with TELEMETRY 8, 2 & 8 = 0, so it is skipped.
        val adjustedReasonCode: Int = if (reasonCode == 0) YSNReasonCode.ALWAYS_YI13N else reasonCode;
        val event = YSNEventFactory.getInstance().generateEvent(eventType, eventName, spaceId, mutableParams, subEvents, fromUserInteraction, currentContainerType, currentContainerState, sdkName, getSequenceId(), eventTrigger, clickInfoMap)
        val stores = eventStores
        if (stores != null) {
            for (store in stores) {
                if ((store.getValidReasonCodeForStore() and adjustedReasonCode) != 0) {
                    store.store(event)
                    // Observers hear only about screen views, and only through the YI13N
                    // forwarding store that accepted them, once per such store.
                    if (store is YSNYI13NForwardingStore && event.eventType == YSNEventType.SCREENVIEW) {
                        notifyEventObservers(event)
                    }
                }
            }
        }
    }

    /**
     * Records an location event with the provided coordinates.
     *
     * @param location         The location object containing the coordinates
     * @param customProperties Any custom properties
     */
    fun logLocationEvent(location: Location, customProperties: Map<String, String?>?) {
        YSNYI13NUtil.getYI13NInstance().logLocation(location, customProperties)
    }

    /**
     * Records a screen view event associated with the provided pagename string to YI13N with the provided configuration.
     *
     * @param pageName The pagename which is used to uniquely identify the screen view event
     * @param spaceId The space id to log the event against
     * @param fromUserInteraction flag to indicate to if a user initiated the event (instead of being generated at startup)
     * @param pageParams A map containing any additional configuration params
     * @param subEvents A list of maps containing information for various sub-events
     * @param reasonCode A reason code to identify the type of event to be tracked
     * @param sdkName Name of SDK
     */
    fun logScreenView(pageName: String?, spaceId: Long, fromUserInteraction: Boolean, pageParams: Map<String, Any?>?, subEvents: List<Map<String, String>>?, reasonCode: Int, sdkName: String?) {
        logEvent(pageName, spaceId, YSNEventType.SCREENVIEW, fromUserInteraction, pageParams, subEvents, reasonCode, sdkName)
    }

    /**
     * Records a telemetry event to YI13N
     *
     * @param telemetryType The telemetry type to log
     * @param telemetryJSON A JSON string containing the telemetry data
     */
    override fun logTelemetry(telemetryType: YSNTelemetryEventType?, telemetryJSON: String?) {
        if (!checkInitialized()) {
            return
        }

        // map from the YSNTelemetryEventType enum to the YI13N equivalent
        var t = telemetryType ?: YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload
        val type: YI13N.TelemetryEventType = when(t) {
            YSNTelemetryEventType.YSNTelemetryEventTypeTimeable -> YI13N.TelemetryEventType.TelemetryEventTypeTimeable
            YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm -> YI13N.TelemetryEventType.TelemetryEventTypeNetworkComm
            YSNTelemetryEventType.YSNTelemetryEventTypeParse -> YI13N.TelemetryEventType.TelemetryEventTypeParse
            YSNTelemetryEventType.YSNTelemetryEventTypeViewRender -> YI13N.TelemetryEventType.TelemetryEventTypeViewRender
            YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload -> YI13N.TelemetryEventType.TelemetryEventTypeImageDownload
        }
        YSNYI13NUtil.getYI13NInstance().logTelemetry(type, telemetryJSON)
        logTelemetryDebug(type, telemetryJSON)
    }


    /**
     * Tracks a WebView with YI13N
     *
     * @param webView The WebView to track
     * @param listener callback on completion
     */
    fun trackWebView(webView: WebView?, listener: OathAnalytics.CompletionCallback?) {
        YSNYI13NUtil.getYI13NInstance().trackWebView(webView) { notifyCompletion(listener, it) }
    }

    /**
     * Records the start event of a timed event in the YSNEventStore(s)
     *
     * @param eventName The name of the event to record
     * @param spaceId The space id to log the event against
     * @param fromUserInteraction flag to indicate to if a user initiated the event (instead of being generated at startup)
     * @param pageParams A map containing any additional configuration params
     * @param reasonCode A reason code to identify the type of event to be tracked
     * @param sdkName Name of SDK
     * @param timedEventID Identifier of the timed event
     * @param trigger Type of user action that triggered the event, if applicable
     */
    fun startTimedEvent(eventName: String?, spaceId: Long, fromUserInteraction: Boolean,
                        pageParams: Map<String, Any?>?, reasonCode: Int, sdkName: String?,
                        timedEventID: String?, trigger: YSNEventTrigger?) {
        if (eventName == null) {
            return
        }

        if (!checkInitialized()) {
            return
        }

        if (eventName.startsWith("app_")) {
            Log.w(NPY, "Not log event name which starts with app_")
            return
        }

        val mutableParams = if (pageParams == null) HashMap() else toMutableParams(pageParams)

        var containerType: ContainerType = ContainerType.UNKNOWN
        val currentContainerType = getContainerType(containerType)
        val generator = lifecycleEventGenerator
        // Timed events record the generator's raw containerState, not the value passed through the
        // container-state mapping as in logEvent.
        val currentContainerState = if (generator != null) generator.containerState else ContainerState.LAUNCHING.toString()
        val event = YSNTimedEvent(YSNEventType.TIMED_START, eventName, spaceId, mutableParams, fromUserInteraction, currentContainerType, currentContainerState, sdkName, timedEventID, getSequenceId(), trigger)
        // Only the start event is started; the end event below is built without start() and with
        // spaceId 0.
        event.start()
        val stores = eventStores
        if (stores != null) {
            for (store in stores) {
                // Unlike logEvent, 0 is not remapped here. A reason code of 0 ANDs to 0 with every
                // store, so the event is stored nowhere.
                if ((store.getValidReasonCodeForStore() and reasonCode) != 0) {
                    store.store(event)
                }
            }
        }
    }

    /**
     * Records the end event in the YSNEventStore(s) corresponding to a paired start event with the same event name
     *
     * @param eventName The name of the event to record
     * @param fromUserInteraction flag to indicate to if a user initiated the event (instead of being generated at startup)
     * @param pageParams A map containing any additional configuration params
     * @param reasonCode A reason code to identify the type of event to be tracked
     * @param sdkName Name of SDK
     * @param timedEventID Identifier of the timed event
     * @param trigger Type of user action that triggered the event, if applicable
     */
    fun endTimedEvent(
        eventName: String?, fromUserInteraction: Boolean, pageParams: Map<String, Any?>?,
        reasonCode: Int, sdkName: String?,
        timedEventID: String?, trigger: YSNEventTrigger?
    ) {
        if (eventName == null) {
            return
        }

        if (!checkInitialized()) {
            return
        }

        if (eventName.startsWith("app_")) {
            Log.w(NPY, "Not log event name which starts with app_")
            return
        }

        val mutableParams = if (pageParams == null) HashMap() else toMutableParams(pageParams)
        val containerType = ContainerType.UNKNOWN
        val currentContainerType = getContainerType(containerType)
        val generator = lifecycleEventGenerator
        val currentContainerState = if (generator != null) generator.containerState else ContainerState.LAUNCHING.toString()
        // End events carry spaceId 0 instead of a caller value.
        val event = YSNTimedEvent(YSNEventType.TIMED_END, eventName, 0, mutableParams, fromUserInteraction, currentContainerType, currentContainerState, sdkName, timedEventID, getSequenceId(), trigger)
        val stores = eventStores
        if (stores != null) {
            for (store in stores) {
                if ((store.getValidReasonCodeForStore() and reasonCode) != 0) {
                    store.store(event)
                }
            }
        }
    }

    /**
     * Adds a global integer key-value pair that is logged with all events. If called before start,
     * the pair is kept and applied on start.
     * The keys tsrc, _pnr and _dtr take String values; prop sets the OneTrack property.
     */
    @Synchronized
    fun setGlobalParameter(key: String?, value: Int?) {
        // These keys take only String values; the integer form is rejected, logged only at Basic
        // level or above.
        if (key != null && (key.equals("tsrc") || key.equals("_pnr") || key.equals("_dtr"))) {
            if (logLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
                Log.d(NPY, "Global param $key not set! The value should be an String")
            }
        } else if (key != null && key.equals("prop")) {
            // "prop" goes to YI13N even before start and is not kept for replay. A null value
            // throws NullPointerException here.
            YSNYI13NUtil.getYI13NInstance().setOneTrackProperty(value!!)
        } else if (key != null && checkInitialized()) {
            setGlobalParameterToStore(key, value)
        } else if (key != null && !key.isBlank() && value != null) {
            //user has called this method before start method. Use concurrent map to handle multi-threading
            integerGlobalParameters[key] = value
        }
    }

    /**
     * Adds a global String key-value pair that is logged with all events. If called before start,
     * the pair is kept and applied on start.
     * The keys tsrc, _pnr and _dtr set the download partner, referrer and distributor in YI13N.
     */
    @Synchronized
    fun setGlobalParameter(key: String?, value: String?) {
        // These three keys go straight to YI13N, before or after start, and are never put into the
        // stores or the pending map.
        if (key != null && key.equals("tsrc")) {
            YSNYI13NUtil.getYI13NInstance().setDownloadPartner(value)
        } else if (key != null && key.equals("_pnr")) {
            YSNYI13NUtil.getYI13NInstance().setDownloadReferrer(value)
        } else if (key != null && key.equals("_dtr")) {
            YSNYI13NUtil.getYI13NInstance().setDownloadDistributor(value)
        } else if (key != null && key.equals("prop")) {
            if (logLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
                Log.d(NPY, "Global param $key not set! The value should be an Integer")
            }
        } else if (key != null && checkInitialized()) {
            setGlobalParameterToStore(key, value)
        } else if (key != null && !key.isBlank() && value != null && !value.isBlank()) {
            //user has called this method before start method. Use concurrent map to handle multi-threading
            stringGlobalParameters[key] = value
        }
    }

    @Synchronized
    fun removeGlobalParameterWithKey(key: String) {
        // Before start, only the pending maps change; the key is removed from both types.
        if (checkInitialized()) {
            removeGlobalParameterWithKeyToStore(key)
        } else {
            integerGlobalParameters.remove(key)
            stringGlobalParameters.remove(key)
        }
    }

    /**
     * Adds a cookie to yi13n cookie jar
     *
     * @param cookieKey Cookie name
     * @param cookieValue Cookie value
     */
    fun setCookieValue(cookieKey: String, cookieValue: String) {
        YSNYI13NUtil.getYI13NInstance().setCookieValue(cookieKey, cookieValue)
    }

    /**
     * Sets a custom user id and its type in YI13N
     */
    fun setCustomUserId(value: String?, key: String?): Boolean {
        return YSNYI13NUtil.getYI13NInstance().setCustomUID(value, key)
    }

    /**
     * Enable/disable location tracking. Before start, the flag is kept and applied on start.
     */
    fun setLocationTracking(locationTracking: Boolean) {
        // start() combines this field with OptionsKey.ENABLE_LOCATION, so enabling it here
        // before start is kept there.
        if (!initialized) {
            isLocationTrackingEnabled = locationTracking
        } else {
            YSNYI13NUtil.getYI13NInstance().enableLocationTracking(locationTracking)
        }
    }

    /**
     * Sets the opt out targeting flag.
     *
     * @param optOutTargeting Flag indicating if ad targeting should be disabled
     */
    @Synchronized
    fun setOptOutTargeting(optOutTargeting: Boolean) {
        isOptedOutOfTargeting = optOutTargeting
    }

    fun logEventTrigger(eventName: String?, eventType: YSNEventType, spaceId: Long,
                        fromUserInteraction: Boolean, pageParams: Map<String, Any?>?,
                        subEvents: List<Map<String, String>>?, reasonCode: Int,
                        sdkName: String?, timedEventID: String?,
                        eventTrigger: YSNEventTrigger?, clickInfoParams: Map<String, Any?>?,
                        isIntentionalUserAction: Boolean? = null) {
        // LIFECYCLE and any other type not listed are dropped without a log.
        when(eventType) {
            YSNEventType.STANDARD, YSNEventType.SCREENVIEW, YSNEventType.CLICK, YSNEventType.WIDGET -> {
                logEvent(eventName, spaceId, eventType, fromUserInteraction, pageParams, subEvents, reasonCode, sdkName, eventTrigger, clickInfoParams, isIntentionalUserAction)
            }
            YSNEventType.NOTIFICATION -> {
                // For notifications, an UNCATEGORIZED trigger becomes NOTIFICATION, and click info
                // is never passed on.
                logEvent(eventName, spaceId, eventType, fromUserInteraction, pageParams, subEvents, reasonCode, sdkName, if (eventTrigger == YSNEventTrigger.UNCATEGORIZED) YSNEventTrigger.NOTIFICATION else eventTrigger, null, isIntentionalUserAction)
            }
            YSNEventType.TIMED_START -> {
                startTimedEvent(eventName, spaceId, fromUserInteraction, pageParams, reasonCode, sdkName, timedEventID, eventTrigger)
            }
            YSNEventType.TIMED_END -> {
                endTimedEvent(eventName, fromUserInteraction, pageParams, reasonCode, sdkName, timedEventID, eventTrigger)
            }
            else -> {
            }
        }
    }

    @VisibleForTesting
    fun logIncorrectPrevTimestampEvent(eventName: String, pageParams: Map<String, Any?>?) {
        // This uses the stored spaceId and the default reason code USER_ANALYTICS (3).
        logEventTrigger(eventName, YSNEventType.STANDARD, spaceId, false, pageParams, null, DEFAULT_REASON_CODE, "OathAnalytics", null, YSNEventTrigger.UNCATEGORIZED, null, null)
    }

    @Synchronized
    @Throws(ClassCastException::class)
    fun start(parms: YSNTypeSafeMap) {
        // start() runs at most once per process. A second call returns here without reading parms,
        // so options passed later are ignored.
        if (initialized) {//can be called one time per lifecycle
            return
        }
        val application = parms.get(OptionsKey.APPLICATION)
        val trackingId = parms.get(OptionsKey.SPACE_ID)

        spaceId = trackingId

        environment = parms.get(OptionsKey.ENVIRONMENT)
        flavor = parms.get(OptionsKey.FLAVOR)
        isLocationTrackingEnabled = isLocationTrackingEnabled || parms.get(OptionsKey.ENABLE_LOCATION)
        isOptedOutOfTargeting = parms.get(OptionsKey.OPTOUT_TARGETING)
        logLevel = parms.get(OptionsKey.LOG_LEVEL)
        delayFlush = parms.get(OptionsKey.DELAY_FLUSH)
        eventStores = ArrayList()

        val context = application.getApplicationContext()
        val startInitTimeStamp = SystemClock.elapsedRealtime()

        // Fields above, including eventStores, are already assigned when this check fails.
        // initialized stays false, so a later call on the main thread runs start() again from the
        // top.
        if (!isMainThread()) {
            val ex = IllegalStateException("Start method not called on Main thread!")
            SnoopyUtils.logException(ex, environment!!)
            return
        }

        // Register the default event factory as the initial event observer
        this.addEventObserver(YSNEventFactory.getInstance())

        // Add YI13N store
        val store: YSNEventStore = YSNYI13NForwardingStore(application, context, spaceId, environment!!, isLocationTrackingEnabled, logLevel, delayFlush)
        // The flavor is set on the YI13N store directly rather than through the global-parameter
        // path, so Analytics listeners are not told about it. toString gives "dev", "dogfood" or
        // "prod".
        store.setGlobalParameter(FLAVOR_PARAM, flavor.toString())
        eventStores?.add(store)

        val endTimestamp = SystemClock.elapsedRealtime()
        // This is elapsed milliseconds for store creation: 1200 at the start and 1245 at the end
        // record 45.
        PerformanceUtil.setExtraCustomParams("i13NInit", endTimestamp - startInitTimeStamp)

        // Initialize the SnoopyLibrary
        YSNSnoopyEnvironment(context, eventStores, environment!!, logLevel)

        // This must be set before the install-referrer step below. That step goes through
        // setGlobalParameter, which would otherwise keep the value in the pre-start map where
        // nothing replays it.
        initialized = true

        // Pass the global parameters set before start to the stores
        replayGlobalParameters()

        // Set up the app lifecycle event generator
        this.lifecycleEventGenerator = YSNAppLifecycleEventGenerator(this.eventStores!!, context, logLevel)
        application.registerActivityLifecycleCallbacks(lifecycleEventGenerator!!.activityLifecycleCallback)
        // Callbacks are registered before the started event, so activity transitions after this
        // point reach the generator.
        lifecycleEventGenerator!!.handleApplicationStarted()

        Log.d(NPY, "Start method of $NPY called")

        // Apply the stored install referrer, if any, as a global parameter
        val pref = context.getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE) ?: return
        val installReferrer = pref.getString("INSTALL_REFERRER", null)
        if (installReferrer != null) {
            // getInstance() returns this same singleton. "referrer" is not one of the special
            // String keys, so it reaches every store.
            getInstance().setGlobalParameter("referrer", installReferrer)
        }
    }

    private fun logDirectEventDebug(eventName: String?, pageParams: PageParams?, mutableEventParams: Map<String, Any?>) {
        if (logLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            // The log shows the params map, not the PageParams object. It prints "null" when the
            // conversion returned null.
            YSNLogger.logInfo("LogDirect - EventName: $eventName, PageParams: ${if (pageParams == null) null else mutableEventParams.toString()}")
        }
    }

    private fun logTelemetryDebug(telemetryType: YI13N.TelemetryEventType, telemetryJSON: String?) {
        if (logLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Telemetry - TelemetryType: $telemetryType, TelemetryJSON: $telemetryJSON")
        }
    }

    @VisibleForTesting
    fun removeGlobalParameterWithKeyToStore(key: String) {
        // Stores are updated first; Analytics listeners are told only once Analytics is
        // initialized.
        if (eventStores != null) {
            for (store in eventStores!!) {
                store.removeGlobalParameterWithKey(key)
            }
        }

        if (Analytics.isInitialized()) {
            Analytics.instance.logRemovedGlobalParamToListeners(key)
        }
    }

    @VisibleForTesting
    fun setGlobalParameterToStore(key: String, value: Int?) {
        // Before start, eventStores is null and only the Analytics listeners, if any, hear about
        // the pair.
        if (eventStores != null) {
            for (store in eventStores!!) {
                store.setGlobalParameter(key, value)
            }
        }

        if (Analytics.isInitialized()) {
            Analytics.instance.logAddedGlobalParamToListeners(key, value)
        }
    }

    @VisibleForTesting
    fun setGlobalParameterToStore(key: String, value: String?) {
        if (eventStores != null) {
            for (store in eventStores!!) {
                store.setGlobalParameter(key, value)
            }
        }

        if (Analytics.isInitialized()) {
            Analytics.instance.logAddedGlobalParamToListeners(key, value)
        }
    }

    enum class YSNEventType {
        STANDARD, SCREENVIEW, LIFECYCLE, TIMED_START, TIMED_END, NOTIFICATION, CLICK, WIDGET
    }

    enum class YSNEnvironment(private val environment: String) {
        DEVELOPMENT("dev"), DOGFOOD("dogfood"), PRODUCTION("prod");

        /**
         * This returns the short code, e.g. PRODUCTION gives "prod". The flavor is sent to the
         * stores in this form.
         */
        override fun toString(): String {
            return environment
        }
    }

    enum class YSNFlavor(private val flavor: String) {
        DEVELOPMENT("dev"), DOGFOOD("dogfood"), PRODUCTION("prod");

        override fun toString(): String {
            return flavor
        }
    }

    enum class YSNLogLevel(private val value: Int) {
        YSNLogLevelNone(0),
        YSNLogLevelBasic(1),
        YSNLogLevelVerbose(2);

        fun getVal(): Int {
            return value
        }
    }

    /**
     * Reason codes are bit masks ANDed with a store's valid code. Several share the value 2, and
     * USER_ANALYTICS 3 is 1 | 2, so it matches stores on either bit.
     */
    interface YSNReasonCode {
        companion object {
            const val USER_ANALYTICS = 3
            const val ALWAYS_YI13N = 2
            const val PUSH_NOTIFICATION = 2
            const val TELEMETRY = 8
            const val PERSONALIZATION = 2
        }
    }

    enum class YSNTelemetryEventType(private val value: Int) {
        YSNTelemetryEventTypeTimeable(1),
        YSNTelemetryEventTypeNetworkComm(2),
        YSNTelemetryEventTypeParse(3),
        YSNTelemetryEventTypeViewRender(4),
        YSNTelemetryEventTypeImageDownload(5);

        fun getVal(): Int {
            return value
        }
        companion object {
            @JvmStatic
            fun typeForVal(v: Int): YSNTelemetryEventType {
                // Values outside 1..5, e.g. 0 or 6, map to image download rather than throwing.
                return when(v) {
                    1 -> YSNTelemetryEventTypeTimeable
                    2 -> YSNTelemetryEventTypeNetworkComm
                    3 -> YSNTelemetryEventTypeParse
                    4 -> YSNTelemetryEventTypeViewRender
                    5 -> YSNTelemetryEventTypeImageDownload
                    else -> YSNTelemetryEventTypeImageDownload
                }
            }
        }
    }

    enum class YSNEventTrigger(@JvmField val trigger: String) {
        LIFECYCLE("lifecycle"), SCROLL("scroll"), SWIPE("swipe"), ZOOM("zoom"),
        ROTATE_SCREEN("rotate_screen"), TAP("tap"), CLICK("click"),
        SCREEN_VIEW("screenview"), NOTIFICATION("notification"), UNCATEGORIZED("uncategorized");

        override fun toString(): String {
            return trigger
        }
    }

    /**
     * Key Value Map used for parameter passing in an initialization context
     */
    class YSNTypeSafeMap private constructor(): TypeSafeMap() {
        /*
        * replace the super implementation to throw an null pointer
        * exception when the value is null
        */
        override fun <T> put(key: TypeSafeMap.Key<T>, t: T?): T {
            // Null values throw, naming the key, e.g. "loglevel cannot be null". with() puts a
            // non-null value for every key that start() reads except APP_VERSION, which start()
            // does not read.
            if (null == t) {
                throw NullPointerException(String.format("%s cannot be null", key.value))
            }
            return super.put(key, t)
        }

        companion object {
            private fun validateSpaceId(spaceId: Long): Long {
                // Only values below zero throw. The @IntRange on with() is a lint hint, not a
                // runtime check.
                if (spaceId < 0L) {
                    throw IllegalArgumentException("SpaceId should be a non-zero positive number!")
                }

                return spaceId
            }

            @JvmStatic
            fun with(application: Application, @IntRange(from = 1) spaceId: Long): YSNTypeSafeMap {
                val map = YSNTypeSafeMap()
                map.put(OptionsKey.APPLICATION, application)
                map.put(OptionsKey.SPACE_ID, validateSpaceId(spaceId))
                map.put(OptionsKey.ENVIRONMENT, YSNEnvironment.PRODUCTION)
                map.put(OptionsKey.FLAVOR, YSNFlavor.PRODUCTION)
                map.put(OptionsKey.ENABLE_LOCATION, false)
                map.put(OptionsKey.OPTOUT_TARGETING, false)
                map.put(OptionsKey.LOG_LEVEL, YSNLogLevel.YSNLogLevelNone)
                map.put(OptionsKey.DELAY_FLUSH, false)
                return map
            }
        }
    }

    object OptionsKey {
        @JvmField
        val APPLICATION = TypeSafeMap.Key.with<Application>("application")
        @JvmField
        val SPACE_ID = TypeSafeMap.Key.with<Long>("spaceid")
        @JvmField
        val APP_VERSION = TypeSafeMap.Key.with<String>("appversion")
        @JvmField
        val ENVIRONMENT = TypeSafeMap.Key.with<YSNEnvironment>("environment")
        @JvmField
        val FLAVOR = TypeSafeMap.Key.with<YSNFlavor>("flavor")
        @JvmField
        val ENABLE_LOCATION = TypeSafeMap.Key.with<Boolean>("location")
        @JvmField
        val OPTOUT_TARGETING = TypeSafeMap.Key.with<Boolean>("optOutTargeting")
        /**
         * The minimum log level for the Snoopy library. YSNTypeSafeMap.with sets it to
         * YSNLogLevelNone, i.e., no logging to the device console
         */
        @JvmField
        val LOG_LEVEL = TypeSafeMap.Key.with<YSNLogLevel>("loglevel")
        @JvmField
        val DELAY_FLUSH = TypeSafeMap.Key.with<Boolean>("delayFlush")
    }

    companion object {
        private const val APP_PROJECT_ID = 1000000079L
        private const val CONTAINER_STATE_KEY = "container_state"
        private const val CONTAINER_TYPE_KEY = "container_type"
        private const val INTENTIONAL_USER_ACTION_KEY = "ya_isIntentionalUserAction"
        private const val FLAVOR_PARAM = "flavor"
        private const val DEFAULT_REASON_CODE: Int = YSNReasonCode.USER_ANALYTICS;
        /**
         * The tag is the literal text $NPY; the backslash stops string templating.
         */
        private const val NPY = "\$NPY"
        /**
         * 100 is the percent sample rate, so every direct event is sent.
         */
        private const val SAMPLE_RATE_ALWAYS_YI13N = 100
        private var containerTypeMapping: ConcurrentHashMap<String, String>? = null
        private var containerStateMapping: ConcurrentHashMap<String, ConcurrentHashMap<String, String>>? = null
        /**
         * This holds the string forms of NOTIFICATION and WIDGET, compared against container type
         * strings.
         */
        private val intentionalActionContainerTypes = Array(2) { i -> arrayOf(ContainerType.NOTIFICATION.toString(), ContainerType.WIDGET.toString())[i] }

        @Volatile private var instance: YSNSnoopy? = null
        private val lock = Any()

        @JvmStatic
        fun getInstance(): YSNSnoopy {
            // Double-checked locking: the volatile read skips the lock once set, and the second
            // check inside the lock stops two threads from each creating an instance.
            return instance ?: synchronized(lock) {
                instance ?: YSNSnoopy().also { instance = it }
            }
        }

        @JvmStatic
        fun setContainerMapping(typeMapping: ConcurrentHashMap<String, String>, stateMapping: ConcurrentHashMap<String, ConcurrentHashMap<String, String>>) {
            containerTypeMapping = typeMapping
            containerStateMapping = stateMapping
        }

        @JvmStatic
        fun containerStateMapping(containerType: String?, containerState: String): String? {
            var mappingContainerState: String? = containerState
            if (containerStateMapping != null) {
                if (containerStateMapping!!.containsKey(containerType)) {
                    mappingContainerState = containerStateMapping!![containerType]!![containerState]
                }
            }

            return mappingContainerState
        }

        private fun notifyCompletion(listener: OathAnalytics.CompletionCallback?, status: Int) {
            listener?.onCompleted(status)
        }
    }
}
