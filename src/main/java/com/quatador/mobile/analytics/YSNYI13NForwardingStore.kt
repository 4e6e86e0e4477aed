/*
 * Forwards analytics events to the shared YI13N tracker by turning each event type into the
 * matching YI13N logging call. The full constructor builds YI13N configuration Properties from the
 * space id, environment, app label and log level, then passes them to YSNYI13NUtil. Every later
 * call fetches that utility's single instance. store copies each event, adds fields to its
 * parameter map, converts the map to PageParams and dispatches by type. Timed start events wait in
 * startEventsMap until a matching end event arrives.
 */
package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator.LifecycleEvent
import com.quatador.mobile.analytics.YSNSnoopy.YSNEnvironment
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventType
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel.YSNLogLevelBasic
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel.YSNLogLevelNone
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose
import com.quatador.mobile.analytics.YSNYI13NUtil.Companion.getYI13NInstance
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.uda.yi13n.LinkViews
import com.yahoo.uda.yi13n.PageParams
import com.yahoo.uda.yi13n.YI13N
import java.util.Locale
import java.util.Properties

class YSNYI13NForwardingStore : YSNEventStore {

    /**
     * At Basic or above, each call is also logged as info; at Verbose or above, YI13N console
     * logging is turned on too.
     */
    private var logLevel: YSNLogLevel = YSNLogLevelNone
    private var environment: YSNEnvironment? = null
    /**
     * Returns the live map itself, not a copy, so callers see pending timed starts and can change
     * them.
     */
    fun getStartEventsMap(): MutableMap<String, YSNEvent> = startEventsMap

    override fun getValidReasonCodeForStore(): Int {
        return 2
    }

    /**
     * Holds pending TIMED_START events, keyed by name or by name plus "_" plus timed event id. An
     * entry leaves only when a matching TIMED_END is stored, and a repeated start with the same
     * key replaces the earlier one.
     */
    private val startEventsMap: MutableMap<String, YSNEvent> = HashMap()

    constructor(
        application: Application,
        context: Context,
        spaceId: Long,
        environment: YSNEnvironment,
        locationTracking: Boolean,
        logLevel: YSNLogLevel,
        delayFlush: Boolean
    ) {
        // environment must be assigned before initProperties runs, because that method reads the
        // field to choose the devmode.
        this.environment = environment
        this.logLevel = logLevel
        val appName = getApplicationName(context)
        val yI13nProperties = initProperties(spaceId, appName, locationTracking, logLevel, delayFlush)

        // Initialization failures are logged, not thrown, so construction still succeeds; if no
        // instance was created, later calls fail in getYI13NInstance.
        try {
            YSNYI13NUtil.initYI13NInstance(application, yI13nProperties)
        } catch (e: Exception) {
            val exception = java.lang.IllegalStateException(e.message)
            SnoopyUtils.logException(exception, environment)
        }
        if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
            Log.d(logTag, "Forwarding store initialized")
        }
    }

    /**
     * Leaves logLevel at None and environment null and initializes nothing, so YSNYI13NUtil must
     * have been initialized elsewhere before any store or parameter call.
     */
    constructor() {}


    @VisibleForTesting
    fun getApplicationName(context: Context): String? {
        // Prefers the string behind labelRes. A zero id, or a resource that is not found, falls
        // back to the package manager's label; for example, labelRes 0 goes straight to loadLabel.
        val applicationInfo = context.applicationInfo ?: return null
        val stringId = applicationInfo.labelRes

        if (stringId != 0) {
            try {
                return context.getString(stringId)
            } catch (e: Resources.NotFoundException) {
                Log.w(logTag, "Resource id not found!")
            }
        }
        return applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun initProperties(
        spaceId: Long,
        appName: String?,
        locationTracking: Boolean,
        logLevel: YSNLogLevel,
        delayFlush: Boolean
    ): Properties {
        val properties = Properties()
        properties.setProperty("appspid", "$spaceId")
        // Any environment other than DEVELOPMENT selects PROD, including the null left by the
        // no-arg constructor.
        if (environment == YSNEnvironment.DEVELOPMENT) {
            properties.setProperty("devmode", YI13N.DevMode.STAGING.toString())
        } else {
            properties.setProperty("devmode", YI13N.DevMode.PROD.toString())
        }
        if (delayFlush) {
            // 60 * 60 gives 3600; when delayFlush is false no flushfreq key is set at all.
            properties.setProperty("flushfreq", Integer.toString(60 * 60))
        }
        properties.setProperty("enable_location_logging", locationTracking.toString() + "")
        properties.setProperty("appname", appName)

        if (logLevel.getVal() < YSNLogLevelVerbose.getVal()) {
            properties.setProperty("enable_console_logging", "false")
        } else {
            properties.setProperty("enable_console_logging", "true")
        }
        return properties
    }

    override fun setGlobalParameter(key: String, value: String?) {
        getYI13NInstance().setBatchParam(key, value)
        if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - $key:$value")
        }
    }

    override fun setGlobalParameter(key: String, value: Int?) {
        getYI13NInstance().setBatchParam(key, value)
        if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - $key:$value")
        }
    }

    override fun removeGlobalParameterWithKey(key: String) {
        getYI13NInstance().removeBatchParam(key)
        if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Remove batch - $key")
        }
    }

    override fun store(event: YSNEvent) {
        // A null params map is replaced with an empty one on the incoming event before the copy is
        // taken.
        if (event.params == null) {
            event.params = HashMap<String, Any?>()
        }
        // Each event type's own copy constructor builds the copy, so a YSNTimedEvent stays timed
        // and the type checks below still match.
        val storedEvent = if (event is YSNTimedEvent) YSNTimedEvent(event) else YSNEvent(event)

        val eventName = storedEvent.eventName
        // Must run before getStandardEventParameters so the container, sequence and sdk fields end
        // up in the PageParams.
        addEventParams(storedEvent)
        val params = getStandardEventParameters(storedEvent)
        val suppliedViews = storedEvent.linkViews
        var views: LinkViews? = null
        if (suppliedViews != null) {
            views = LinkViews(suppliedViews)
        }
        when (storedEvent.eventType) {
            // A positive spaceId selects the overloads that take a space id, and link views are
            // passed only when the event supplied them. A zero or negative spaceId uses the
            // overload without a space id.
            YSNEventType.STANDARD, YSNEventType.NOTIFICATION, YSNEventType.WIDGET -> if (storedEvent.spaceId > 0) {
                if (views != null) {
                    getYI13NInstance().logEvent(storedEvent.spaceId, eventName, params, views)
                } else {
                    getYI13NInstance().logEvent(storedEvent.spaceId, eventName, params)
                }
            } else {
                getYI13NInstance().logEvent(eventName, params)
            }
            YSNEventType.LIFECYCLE -> getYI13NInstance().logLifeCycleEvent(getLifecycleEventType(storedEvent), params)
            YSNEventType.SCREENVIEW -> if (storedEvent.spaceId > 0) {
                if (views != null) {
                    getYI13NInstance().logScreenview(eventName, storedEvent.spaceId, params, views)
                } else {
                    getYI13NInstance().logScreenview(eventName, storedEvent.spaceId, params)
                }
            } else {
                getYI13NInstance().logScreenview(eventName, params)
            }
            YSNEventType.TIMED_START -> {
                if (storedEvent is YSNTimedEvent) {
                    // The copy stored here is the one whose timeSinceEventCreation later becomes
                    // the evtimed value.
                    storedEvent.start()
                    // Timed events are keyed by name plus their timed event ID, if one is set
                    val timedID = storedEvent.timedEventID
                    var timedKey: String = eventName
                    if (timedID != null && timedID.isNotEmpty()) {
                        timedKey = eventName + "_" + timedID
                    }
                    startEventsMap.put(timedKey, storedEvent)
                }
            }
            YSNEventType.TIMED_END -> {
                if (storedEvent is YSNTimedEvent) {
                    val endingEventID = storedEvent.timedEventID
                    var timedKey: String = eventName
                    if (endingEventID != null && endingEventID.isNotEmpty()) {
                        timedKey = eventName + "_" + endingEventID
                    }
                    // An end with no matching start logs nothing to YI13N and leaves the map
                    // unchanged; for example, "upload_7" arriving while only "upload_42" is
                    // pending.
                    val startingEvent: YSNTimedEvent? = startEventsMap.get(timedKey) as YSNTimedEvent?
                    if (startingEvent != null) {
                        val duration = startingEvent.timeSinceEventCreation
                        if (storedEvent.params != null) {
                            (storedEvent.params as MutableMap<String?, Any>).put("evtimed", duration)
                        }
                        // Parameters are rebuilt here because evtimed was added after params was
                        // computed above. The end event always uses the logEvent overload without
                        // a space id.
                        getYI13NInstance().logEvent(eventName, getStandardEventParameters(storedEvent))
                        startEventsMap.remove(timedKey)
                    }
                }
            }
            YSNEventType.CLICK -> {
                // Unlike the other branches, this one passes spaceId even when it is zero or
                // negative.
                val clickInfo = SnoopyUtils.getClickInfoFromMap(storedEvent.clickInfoMap)
                getYI13NInstance().logClick(storedEvent.spaceId, params, clickInfo)
            }
            else -> {
            }
        }
        // Runs for every type, including unmatched TIMED_END events and types the when ignores.
        if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
            YSNLogger.logEvent(storedEvent)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getLifecycleEventType(event: YSNEvent): YI13N.LifeCycleEventType {
        // The upper-cased name must match a LifecycleEvent constant exactly; for example,
        // "app_start" becomes APP_START. Any other name makes valueOf throw
        // IllegalArgumentException.
        var lifecycleEvent =
            LifecycleEvent.valueOf(event.eventName.uppercase(Locale.ENGLISH))

        val eventType = when (lifecycleEvent) {
            LifecycleEvent.APP_START -> YI13N.LifeCycleEventType.APP_START
            LifecycleEvent.APP_STOP -> YI13N.LifeCycleEventType.APP_STOP
            LifecycleEvent.APP_ACT -> YI13N.LifeCycleEventType.APP_ACTIVE
            LifecycleEvent.APP_INACT -> YI13N.LifeCycleEventType.APP_INACTIVE
        }
        return eventType
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getStandardEventParameters(event: YSNEvent): PageParams {
        // If the conversion returns null, an empty PageParams is used so the pairs below always
        // have a target.
        val pageParams = SnoopyUtils.getPageParamsFromMap(event.params) ?: PageParams()
        if (event.eventType == YSNEventType.SCREENVIEW) {
            // Only screen views carry their event name as scrnname.
            pageParams.addPair("scrnname", event.eventName)
        }
        pageParams.addPair("usergenf", event.fromUserInteraction)
        pageParams.addPair("etrg", event.eventTrigger)

        return pageParams
    }

    /**
     * Writes into the event's own map and does nothing when the event or its params is null.
     * sdk_name is added only when sdkName is non-null.
     */
    private fun addEventParams(event: YSNEvent?) {
        event?.let {
            val params = it.params
            params?.let {
                params["container_type"] = event.containerType
                params["container_state"] = event.containerState
                params["snpy_event_seq_id"] = event.seqId
                val measurementType = event.sdkName
                measurementType?.let { params["sdk_name"] = it }
            }
        }
    }

    companion object {
        /**
         * The class's simple name serves as the tag for Log calls.
         */
        private val logTag = YSNYI13NForwardingStore::class.simpleName
    }
}
