/*
 * Sends analytics events and screen views to OathAnalytics, building each EventParamMap from
 * defaults with a user-interaction flag, custom string parameters and, where known, a space id.
 * Typed Screen/Event/Key/Value inputs are turned into string maps through their string properties,
 * while the older overloads take plain strings. setCurrentTab must be called before screen views
 * can be remembered per tab, and logCurrentTabScreenView then replays the last remembered view for
 * that tab. Per tab, a remembered Yi13nScreenView and a remembered Screen/Event pair replace each
 * other, and a stored Yi13nScreenView is checked first on replay.
 */
package com.yahoo.mobile.client.android.twstock.tracking

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n.Event
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n.Key
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n.Screen
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n.Value
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log

/**
 * Tracker to log tracking data.
 */
object Tracker {

    private val TAG = Tracker::class.java.simpleName
    private const val SCREEN_NAME = "screen_name"

    /**
     * Event name used for every typed Screen view; the screen's own name is sent as the
     * screen_name parameter.
     */
    private const val SCREEN_VIEW = "ScreenView"

    // Maps to keep the track of the current screen or view event for each tab.
    private val screenMap: MutableMap<Tab, Screen> = mutableMapOf()
    /**
     * Holds the last view event per tab. It is removed when a Yi13nScreenView is remembered for
     * the same tab, so the pair can no longer be replayed.
     */
    private var viewEventMap: MutableMap<Tab, Event> = mutableMapOf()
    /**
     * Stores an empty map rather than null when no params were given.
     */
    private var viewEventParamMap: MutableMap<Tab, Map<Key, Value>> = mutableMapOf()
    /**
     * Checked first by logCurrentTabScreenView, and removed whenever a Screen/Event pair is
     * remembered for the tab.
     */
    private var screenViewMap: MutableMap<Tab, Yi13nScreenView> = mutableMapOf()

    /**
     * Null until setCurrentTab runs; while it is null nothing is remembered and a replay does
     * nothing.
     */
    private var currentTab: Tab? = null

    /**
     * Reads only screenMap, so it still returns the last Screen after a Yi13nScreenView has been
     * remembered for the tab.
     */
    val currentScreen: Screen?
        get() = currentTab?.let(screenMap::get)

    @JvmStatic
    val instance: Tracker = this

    /**
     * Example: after logScreenView(screen, event, null) on tab A, calling this while A is current
     * logs screen and event again with an empty param map.
     */
    fun logCurrentTabScreenView() {
        currentTab?.let { tab ->
            screenViewMap[tab]?.let {
                // The default isInBottomNavigation stores the same entry again.
                logScreenView(it)
            } ?: run {
                val screen = screenMap[tab]
                val viewEvent = viewEventMap[tab]
                // Both a screen and a view event are required; otherwise nothing is logged.
                if (screen != null && viewEvent != null) {
                    logScreenView(screen, viewEvent, viewEventParamMap[tab])
                }
            }
        }
    }

    /**
     * Uses the event's own type and trigger. The space id is set only when spaceId is non-null;
     * otherwise the defaults' space id stays.
     */
    fun logEvent(event: Yi13nEvent) {
        val paramMap = EventParamMap
            .withDefaults()
            .userInteraction(true)
            .customParams(event.paramMap)
            .apply {
                event.spaceId?.let { eventSpaceId(it) }
            }

        Log.d(
            TAG,
            "logEvent: ${event.name}, spaceId: ${event.spaceId}, params: ${event.paramMap}",
        )

        OathAnalytics.logEvent(event.name, event.eventType, event.eventTrigger, paramMap)
    }

    @Deprecated(message = "Use logEvent instead")
    fun logEventWithAction(eventName: String, spaceId: String, params: Map<String, String>?) {
        // spaceId is written after the caller's params, so it overrides any "spaceid" entry
        // already in them.
        val paramMap = mutableMapOf<String, String>().apply {
            putAll(params ?: emptyMap())
            put("spaceid", spaceId)
        }
        val eventParamMap = EventParamMap.withDefaults()
            .userInteraction(true)
            .customParams(paramMap)

        // A numeric id such as "123" is also set as the event space id; a non-numeric one stays
        // only a custom parameter.
        spaceId.toLongOrNull()?.let {
            eventParamMap.eventSpaceId(it)
        }
        Log.d(
            TAG,
            "logEvent: $eventName, space id: $spaceId",
        )
        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap)
    }

    /**
     * Always logged with the TAP trigger, and the caller decides the user-interaction flag.
     */
    fun logPodcastEvent(
        eventName: String,
        fromUserInteraction: Boolean,
        spaceId: Long,
        params: Map<String, Any>,
    ) {
        Log.d(
            TAG,
            "logEvent: $eventName, space id: $spaceId, params: $params",
        )
        val eventParamMap = EventParamMap.withDefaults()
            .userInteraction(fromUserInteraction)
            .customParams(params)
            .eventSpaceId(spaceId)

        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.TAP, eventParamMap)
    }

    /**
     * Not remembered per tab, and it leaves no crash breadcrumb, unlike logScreenView.
     */
    fun logPodcastScreenView(
        eventName: String,
        fromUserInteraction: Boolean,
        spaceId: Long,
        params: Map<String, Any>,
    ) {
        Log.d(
            TAG,
            "logScreen: $eventName, space id: $spaceId, params: $params",
        )
        val eventParamMap = EventParamMap.withDefaults()
            .userInteraction(fromUserInteraction)
            .customParams(params)
            .eventSpaceId(spaceId)

        OathAnalytics.logEvent(eventName, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, eventParamMap)
    }

    @Deprecated(message = "Use logScreenView instead")
    fun logScreenViewWithName(screenName: String, eventName: String, spaceId: String, paramMap: Map<String, String>?) {
        // screen_name and spaceid are written after paramMap, so they override those keys if
        // present; nothing is remembered per tab.
        val _paramMap = mutableMapOf<String, String>().apply {
            putAll(paramMap ?: emptyMap())
            put(SCREEN_NAME, screenName)
            put("spaceid", spaceId)
        }
        val eventParamMap = EventParamMap.withDefaults()
            .userInteraction(true)
            .customParams(_paramMap)
        spaceId.toLongOrNull()?.let {
            eventParamMap.eventSpaceId(it)
        }
        Log.d(
            TAG,
            "logScreenView: $eventName, space id: $spaceId",
        )
        OathAnalytics.logEvent(eventName, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, eventParamMap)
    }

    /**
     * Sends the event's name, and params default to a newly constructed PWTelemetryParams.
     */
    fun logTelemetryEvent(event: Event, params: PWTelemetryParams = PWTelemetryParams()) {
        OathAnalytics.logTelemetryEvent(event.eventName, params.getTelemetryParams(), true)
    }

    /**
     * Only changes the tab used by later recording and replay; nothing is logged.
     */
    fun setCurrentTab(tab: Tab) {
        currentTab = tab
    }

    fun setGlobalParameter(globalParam: Yi13nGlobalParam) {
        Log.d(TAG, "setGlobalParameter: ${globalParam.key}: ${globalParam.value}")
        OathAnalytics.setGlobalParameter(globalParam.key, globalParam.value)
    }

    /**
     * Pass isInBottomNavigation = false for screens that must not become the current tab's replay
     * target; such views are still logged.
     */
    fun logScreenView(screenView: Yi13nScreenView, isInBottomNavigation: Boolean = true) {
        if (isInBottomNavigation) {
            currentTab?.let {
                screenViewMap[it] = screenView
                // To make current screen/viewEvent unable to logScreenView
                viewEventMap.remove(it)
                viewEventParamMap.remove(it)
            }
        }

        val eventParamMap = EventParamMap.withDefaults()
            .userInteraction(true)
            .customParams(screenView.paramMap)
            .eventSpaceId(screenView.spaceId)

        Log.d(
            TAG,
            "logScreen: ${screenView.name}, space id: ${screenView.spaceId}, params: ${screenView.paramMap}",
        )

        // breadCrumb defaults to "name: " plus the screen view's name.
        YCrashManager.leaveBreadcrumb(screenView.breadCrumb)
        OathAnalytics.logEvent(screenView.name, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, eventParamMap)
    }

    /**
     * Key and Value are converted through their string properties. A null map sends only the
     * defaults, and no space id is set. If two keys share a string, the later one in iteration
     * wins.
     */
    fun logEvent(event: Event, paramMap: Map<Key, Value>?) {
        val paramKeyValueMap = mutableMapOf<String, String>()

        paramMap?.forEach { key, value ->
            paramKeyValueMap[key.string] = value.string
        }

        val eventParamMap = EventParamMap.withDefaults()
            .userInteraction(true)
            .customParams(paramKeyValueMap)

        Log.d(
            TAG,
            "logEvent: ${event.eventName}, params: $paramKeyValueMap",
        )

        OathAnalytics.logEvent(event.eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap)
    }

    /**
     * @param needRecord Whether to record the screen and view event for the current tab,
     * so that [logCurrentTabScreenView] can log them again.
     */
    @JvmOverloads
    fun logScreenView(
        screen: Screen,
        viewEvent: Event,
        paramMap: Map<Key, Value>?,
        needRecord: Boolean = true,
    ) {
        // Remembers the arguments for replay and drops any Yi13nScreenView for this tab, so the
        // pair is what gets replayed.
        if (needRecord) {
            currentTab?.let {
                screenMap[it] = screen
                viewEventMap[it] = viewEvent
                viewEventParamMap[it] = paramMap ?: emptyMap()
                screenViewMap.remove(it)
            }
        }

        val paramKeyValueMap = mutableMapOf<String, String>()

        paramMap?.forEach { key, value ->
            paramKeyValueMap[key.string] = value.string
        }
        // Written after the caller's params, so it replaces any parameter whose key string is
        // "screen_name".
        paramKeyValueMap[SCREEN_NAME] = screen.screenName

        val eventParamMap = EventParamMap.withDefaults()
            .userInteraction(true)
            .customParams(paramKeyValueMap)
            .eventSpaceId(screen.spaceId)

        Log.d(
            TAG,
            "logScreen: ${screen.screenName}, space id: ${screen.spaceId}",
        )

        YCrashManager.leaveBreadcrumb(screen.screenName)
        // Each call sends two events: a screen view named ScreenView, then the view event as a
        // standard event.
        OathAnalytics.logEvent(SCREEN_VIEW, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, eventParamMap)

        Log.d(
            TAG,
            "logViewEvent: ${viewEvent.eventName}, params: $paramKeyValueMap",
        )
        // Reuses the same builder, so the view event also carries the screen_name parameter and
        // the screen's space id.
        OathAnalytics.logEvent(viewEvent.eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap)
    }
}
