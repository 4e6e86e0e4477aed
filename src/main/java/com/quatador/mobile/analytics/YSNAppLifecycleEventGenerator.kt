/*
 * Turns Android activity lifecycle callbacks into analytics lifecycle events (app start,
 * foreground, background, install and first activation) and writes each one to every configured
 * event store. handleApplicationStarted runs at launch, while the inner callbacks class, once
 * registered with the Application, counts resumed minus paused activities and calls the foreground
 * and background handlers. Each handler builds a parameter map and gets an event from
 * YSNEventFactory, tagged with the cached container type and its mapped state. It stores that
 * event, notifies observers for app_start, app_act and app_inact, and forwards it to Analytics
 * listeners when Analytics is initialized. First-visit and first-activation timestamps live in
 * SharedPreferences so they survive restarts.
 */
package com.quatador.mobile.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager

import androidx.annotation.VisibleForTesting

import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventTrigger
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventType
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel

/**
 * A null context is tolerated: there is no container, so containerType stays null, the
 * SharedPreferences lookups log an error and return defaults, and power-save mode reads as off.
 */
internal class YSNAppLifecycleEventGenerator (
    private val stores: List<YSNEventStore>,
    private val context: Context?,
    private val logLevel: YSNLogLevel = YSNLogLevel.YSNLogLevelNone,
) : YSNEventObservable() {

    /**
     * toString returns the wire name, which is used directly as the generated event name.
     */
    enum class LifecycleEvent(val str: String) {
        APP_START("app_start"),
        APP_STOP("app_stop"),
        APP_ACT("app_act"),
        APP_INACT("app_inact");

        override fun toString(): String {
            return str
        }
    }

    /**
     * containerState only ever yields LAUNCHING, FOREGROUND or BACKGROUND; UNKNOWN is not produced
     * by this class.
     */
    internal enum class ContainerState(private val containerState: String) {
        FOREGROUND("foreground"),
        BACKGROUND("background"),
        LAUNCHING("launching"),
        UNKNOWN("unknown");

        override fun toString(): String {
            return containerState
        }
    }

    /**
     * Cache for containerType, filled on first successful read.
     */
    private var containerTypeName: String? = null
    /**
     * Incremented in onActivityResumed and decremented in onActivityPaused, so a value above zero
     * means some activity is resumed.
     */
    private var activeActivityCount: Int = 0
    private var container: YSNContainer? = context?.let { YSNContainer(it) }
    private val processName = SnoopyUtils.processName
    /**
     * Stays true until handleApplicationStarted compares the process name with the package name.
     */
    private var isMainProcess: Boolean = true
    /**
     * Starts true so the first resume under the newer detection mode emits app_act.
     */
    private var wasInBackground = true
    /**
     * Cleared by the first onActivityResumed, so events generated before any activity resumes
     * report the launching state.
     */
    private var isLaunching = true
    /**
     * Main-looper handler used to post and cancel the delayed background runnable.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    init {
        // Registers the event factory as an observer, so every notifyEventObservers call reaches
        // it.
        addEventObserver(YSNEventFactory.getInstance())
    }

    val containerType: String?
        get() {
            // When container is null, the cache stays null and every read returns null.
            if (containerTypeName == null) {
                container?.let {
                    containerTypeName = it.containerType.toString()
                }
            }

            return containerTypeName
        }

    val containerState : String
        get() {
            // Launching is checked first, so it wins even if the activity count is already
            // positive.
            return when {
                isLaunching -> {
                    ContainerState.LAUNCHING.toString()
                }
                isForeground() -> {
                    ContainerState.FOREGROUND.toString()
                }
                else -> {
                    ContainerState.BACKGROUND.toString()
                }
            }
        }

    fun getMappingContainerState(containerType: String?): String? {
        return YSNSnoopy.containerStateMapping(containerType,containerState)
    }

    fun isForeground(): Boolean {
        return activeActivityCount > 0
    }

    /**
     * Posted 700 ms after the last activity pauses; setting wasInBackground makes the next resume
     * emit app_act again.
     */
    private val backgroundRunnable = Runnable {
        wasInBackground = true
        handleApplicationDidEnterBackground()
    }

    /**
     * The sequence reset event is sent before any lifecycle event, so app_start and app_install
     * get sequence ids from the reset counter.
     */
    fun handleApplicationStarted() {
        // reset the sequence Id at app launch
        YSNSnoopy.getInstance().startTimedEvent(
            "snpy_event_seq_reset", 0L, false, null, 2, ANALYTICS_SDK_NAME, null, YSNEventTrigger.UNCATEGORIZED)

        val parameters = HashMap<String, Any?>()
        // determine process name
        processName?.let {
            parameters["procname"] = it
            // appproc is true only when the process name equals the package name; if processName
            // is null, neither key is added and isMainProcess keeps its default.
            isMainProcess = (it == context?.packageName)
            parameters["appproc"] = this.isMainProcess
        }

        // Falls back from the stored preference to the YI13N instance's value, then to the current
        // time in seconds. Only the last case counts as a first visit and emits app_install.
        var firstVisitTimestamp = getFirstVisitTimestamp()
        if (firstVisitTimestamp <= 0) {
            firstVisitTimestamp = YSNYI13NUtil.getYI13NInstance().firstVisitTimestamp
            if (firstVisitTimestamp <= 0) {
                firstVisitTimestamp = System.currentTimeMillis() / 1000
                if (logLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
                    YSNLogger.logInfo("First Visit, Welcome! fvts = $firstVisitTimestamp")
                }

                // create app install event if first visit
                YSNEventFactory
                    .getInstance()
                    .generateEvent(YSNEventType.STANDARD, "app_install", 0, parameters, null, false,
                        this.containerType,this.getMappingContainerState(this.containerType),ANALYTICS_SDK_NAME,YSNSnoopy.getInstance().getSequenceId(), YSNEventTrigger.LIFECYCLE, null)
                        .let {
                            storeLifecycleEvent(it)
                            if (Analytics.isInitialized()) {
                                Analytics.getInstance().logEventToListeners(it.eventName, EventType.STANDARD, it.spaceId, it.fromUserInteraction, it.params, it.linkViews, null, it.sdkName,EventTrigger.LIFECYCLE)
                            }
                        }
            }

            // Persists a value taken from either fallback, so the next launch reads it straight
            // from preferences and skips this block.
            setFirstVisitTimestamp(firstVisitTimestamp)
        }

        stores.forEach {
            // Every store receives the first-visit timestamp as a string global parameter on each
            // launch.
            it.setGlobalParameter("fvisitts", firstVisitTimestamp.toString())
        }


        YSNEventFactory
                .getInstance()
                .generateEvent(YSNEventType.LIFECYCLE, LifecycleEvent.APP_START.toString(), 0, parameters, null, false,
                    this.containerType,this.getMappingContainerState(this.containerType),ANALYTICS_SDK_NAME,YSNSnoopy.getInstance().getSequenceId(), YSNEventTrigger.LIFECYCLE, null)
                .let {
                    storeLifecycleEvent(it)
                    notifyEventObservers(it)

                    // Send event to any Analytics listeners
                    if (Analytics.isInitialized()) {
                        Analytics.getInstance().logEventToListeners(it.eventName, EventType.STANDARD, it.spaceId, it.fromUserInteraction, it.params, it.linkViews, null, it.sdkName,EventTrigger.LIFECYCLE)
                    }
                }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isPowerSaveModeOn() : Boolean {
        // A null context or missing service yields false.
        val pm: PowerManager? = context?.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return pm != null && pm.isPowerSaveMode
    }

    /**
     * logAppFirstActEvent runs first, so app_first_act precedes app_act and the timestamp read
     * below includes any value it just stored.
     */
    fun handleApplicationDidEnterForeground(trigger: SessionTriggerInternal) {
        logAppFirstActEvent()
        val parameters = HashMap<String, Any?>()

        // determine process name
        parameters["procname"] = processName
        parameters["appproc"] = this.isMainProcess
        parameters[SESSION_TRIGGER_TYPE] = trigger.type
        parameters[SESSION_TRIGGER_NAME] = trigger.name
        parameters[SESSION_TRIGGER_NCID] = trigger.ncid
        parameters[SESSION_TRIGGER_REFERRING_URL] = trigger.referringUrl
        parameters[APP_FIRST_ACT_TIMESTAMP] = appFirstActTimestamp

        if (isPowerSaveModeOn()) {
            // The key is added only when power save is on, so it is absent rather than false
            // otherwise.
            parameters[LOW_POWER_MODE] = true
        }

        YSNEventFactory
            .getInstance()
            .generateEvent(YSNEventType.LIFECYCLE, LifecycleEvent.APP_ACT.toString(), 0, parameters, null, false,
                this.containerType,this.getMappingContainerState(this.containerType),ANALYTICS_SDK_NAME,YSNSnoopy.getInstance().getSequenceId(), YSNEventTrigger.LIFECYCLE, null)
            .let {
                storeLifecycleEvent(it)
                notifyEventObservers(it)

                // Send event to any Analytics listeners
                if (Analytics.isInitialized()) {
                    // by now analytics should have been initialized, give comscore a try
                    val isFeatureEnabledForComScore = Analytics.isFeatureEnabledForComScore;
                    // Comscore is enabled at most once per process, guarded by
                    // comScoreInitialized.
                    if (isFeatureEnabledForComScore && !Analytics.comScoreInitialized) {
                        Analytics.enableComscore()
                    }
                } else {
                    // Init was not called, comscore couldn't be initialized
                    val eventParameters = HashMap<String,Any>()
                    eventParameters["error_message"] ="Analytics.enableComscore() skipped in YSNAppLifecycleEventGenerator due to potential race condition"
                    // Without Analytics initialization, an oa_not_initialized event is logged
                    // through YSNSnoopy instead, carrying an error message.
                    YSNSnoopy.getInstance().logEvent("oa_not_initialized", 0L, YSNEventType.STANDARD, false, eventParameters, null, 3, ANALYTICS_SDK_NAME)
                }
                if (Analytics.isInitialized()) {
                    Analytics.getInstance().logEventToListeners(it.eventName, EventType.STANDARD, it.spaceId, it.fromUserInteraction, it.params, it.linkViews, null, it.sdkName,EventTrigger.LIFECYCLE)
                }
            }
    }

    /**
     * Unlike the foreground handler, this one adds no session-trigger, first-act or power-mode
     * parameters.
     */
    fun handleApplicationDidEnterBackground() {
        val parameters = HashMap<String, Any?>()

        // determine process name
        parameters["procname"] = processName
        parameters["appproc"] = this.isMainProcess

        // Send new event to signal that the app is in background/not active
        YSNEventFactory
            .getInstance()
            .generateEvent(YSNEventType.LIFECYCLE, LifecycleEvent.APP_INACT.toString(), 0, parameters, null, false,
                this.containerType,this.getMappingContainerState(this.containerType),ANALYTICS_SDK_NAME,YSNSnoopy.getInstance().getSequenceId(), YSNEventTrigger.LIFECYCLE, null)
            .let {
                storeLifecycleEvent(it)
                notifyEventObservers(it)

                // Send event to any Analytics listeners
                if (Analytics.isInitialized()) {
                        Analytics.getInstance().logEventToListeners(it.eventName, EventType.STANDARD, it.spaceId, it.fromUserInteraction, it.params, it.linkViews, null, it.sdkName,EventTrigger.LIFECYCLE)
                }
            }
    }

    @VisibleForTesting
    fun storeLifecycleEvent(event: YSNEvent) {
        // Each store receives the same event instance, in list order.
        stores.forEach {
            it.store(event)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getFirstVisitSharedPrefs() =
            context?.getSharedPreferences("firstVisit", Context.MODE_MULTI_PROCESS)

    /**
     * Returns -1 when the key is absent or the preferences cannot be obtained, and logs the latter
     * case.
     */
    fun getFirstVisitTimestamp(): Long {
        getFirstVisitSharedPrefs()?.let {
            return it.getLong("fvisitts", -1)
        } ?: let {
            logErrorForInvalidSharedPrefs()
            return -1
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun setFirstVisitTimestamp(timestamp: Long) {
        // Non-positive timestamps are ignored, so a -1 from a failed read never gets stored.
        if (timestamp > 0) {
            getFirstVisitSharedPrefs()?.let {
                it.edit().putLong("fvisitts", timestamp).apply()
            } ?: logErrorForInvalidSharedPrefs()
        }
    }

    fun getSDKLevel(): Int {
        // Read through this method so the dark-mode check in onActivityCreated can be gated on the
        // platform level.
        return Build.VERSION.SDK_INT
    }

    /**
     * Inner class, so it shares the outer generator's activity count, flags and handler.
     */
    internal inner class YSNActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        /**
         * Read once per callbacks instance and defaults to false, which selects the older
         * per-resume behaviour.
         */
        private val newLifecycleDetection: Boolean by lazy {
            context?.getSharedPreferences("ya_enableProcessLifeCycleDetection_Preference", Context.MODE_PRIVATE)?.getBoolean(
                "enableProcessLifeCycleDetection",false) ?: false
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The ui_mode global parameter is set only on Android Q or later, once per created
            // activity.
            if (getSDKLevel() >= Build.VERSION_CODES.Q) {
                YSNSnoopy.getInstance().setGlobalParameter(
                    UI_MODE_EVENT_NAME,
                    isDarkModeEnable(activity.applicationContext)
                )
            }
        }

        override fun onActivityResumed(activity: Activity) {
            isLaunching = false
            activeActivityCount += 1
            val trigger = SessionTriggerInternal.createFromActivity(activity)
            // Worked example for the newer mode: when activity A resumes, the count becomes 1 and
            // wasInBackground triggers app_act. When A pauses for B, the count drops to 0 and the
            // runnable is posted; when B resumes, the count is back to 1 with wasInBackground
            // false, so the pending runnable is cancelled and no event fires. The older mode emits
            // app_act on every resume.
            if (newLifecycleDetection) {
                if (activeActivityCount == 1) {
                    if (wasInBackground) {
                        // was in background
                        handleApplicationDidEnterForeground(trigger)
                        wasInBackground = false
                    } else {
                        // Was not in background, so remove pending background runnables
                        mainHandler.removeCallbacks(backgroundRunnable)
                    }
                }
            } else {
                // revert back to old details
                handleApplicationDidEnterForeground(trigger)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // do nothing
        }

        override fun onActivityPaused(activity: Activity) {
            // Decremented before the mode check, so the count stays balanced in both modes.
            activeActivityCount -= 1
            if (newLifecycleDetection) {
                // The delay gives the next activity time to resume and cancel the runnable, so
                // transitions between activities don't produce app_inact; the older mode emits
                // app_inact on every pause.
                if (activeActivityCount == 0) {
                    // 700ms delay before determining that the app is in the background.
                    mainHandler.postDelayed(backgroundRunnable, 700)
                }
            } else {
                // revert back to old details
                handleApplicationDidEnterBackground()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // do nothing
        }

        override fun onActivityDestroyed(activity: Activity) {
            // do nothing
        }

        override fun onActivityStarted(activity: Activity) {
            // do nothing
        }
    }

    /**
     * Each access creates a new instance with its own lazy flag, so registering the result twice
     * would double-count activities.
     */
    val activityLifecycleCallback: YSNActivityLifecycleCallbacks
        get() = YSNActivityLifecycleCallbacks()

    val appFirstActTimestamp: Long
        get() {
            // If no first-act timestamp is stored yet, the getter backfills it from the
            // first-visit timestamp and persists that value.
            var timestamp: Long = -1
            val prefs = context?.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS)
            if (prefs != null) {
                timestamp = prefs.getLong(APP_FIRST_ACT_TIMESTAMP, -1)
                if (timestamp == -1L) {
                    timestamp = getFirstVisitTimestamp()
                    setAppFirstActTimestamp(timestamp)
                }
            } else logErrorForInvalidSharedPrefs()
            return timestamp
        }

    fun setAppFirstActTimestamp(timestamp: Long) {
        val prefs = context?.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS)
        if (prefs != null) {
            prefs.edit().putLong(APP_FIRST_ACT_TIMESTAMP, timestamp).apply()
        } else logErrorForInvalidSharedPrefs()
    }

    @VisibleForTesting
    fun logAppFirstActEvent() {
        val prefs = context?.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS)
        if (prefs == null) {
            return
        }
        // The flag defaults to true, so the event is emitted once and then disabled by the write
        // below.
        if (prefs.getBoolean("firstact", true)) {
            YSNEventFactory
                .getInstance()
                .generateEvent(YSNEventType.STANDARD, "app_first_act", 0, null, null, false,
                    this.containerType,this.getMappingContainerState(this.containerType),ANALYTICS_SDK_NAME,YSNSnoopy.getInstance().getSequenceId(), YSNEventTrigger.LIFECYCLE, null)
                .let {
                    storeLifecycleEvent(it)
                    prefs.edit().putBoolean("firstact", false).apply()
                    // Overwrites any backfilled value with the current time in seconds.
                    setAppFirstActTimestamp(System.currentTimeMillis() / 1000)
                    if (Analytics.isInitialized()) {
                        Analytics.getInstance().logEventToListeners(it.eventName, EventType.STANDARD, it.spaceId, it.fromUserInteraction, it.params, it.linkViews, null, it.sdkName,EventTrigger.LIFECYCLE)
                    }
                }
        }
    }

    @VisibleForTesting
    fun logErrorForInvalidSharedPrefs() {
        // Both the log line and the invalid_prefs event are emitted only at Basic log level or
        // higher.
        if (logLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Invalid SharedPreferences for FIRST_VISIT_TIMESTAMP")
            YSNSnoopy.getInstance().logEvent("invalid_prefs", 0L, YSNEventType.STANDARD, false, null, null, 3, ANALYTICS_SDK_NAME)
        }
    }

    internal companion object {
        // key of the UI mode global parameter
        const val UI_MODE_EVENT_NAME = "ui_mode"

        const val ANALYTICS_SDK_NAME = "oathanalytics_android"

        const val SESSION_TRIGGER_TYPE = "s_trig_type"
        const val SESSION_TRIGGER_NAME = "s_trig_name"
        const val SESSION_TRIGGER_NCID = "ya_s_trig_ncid"
        const val SESSION_TRIGGER_REFERRING_URL = "ya_s_trig_ref_url"
        @VisibleForTesting
        const val APP_FIRST_ACT_TIMESTAMP = "app_first_act_timestamp"
        const val LOW_POWER_MODE = "low_power_mode"

        /**
         * Returns dark, light or unknown for the night-mode bits, and error for a null context or
         * any other value.
         */
        @JvmStatic
        fun isDarkModeEnable(context: Context?
        ): String {
            if (context != null) {
                val nightModeFlags = context.resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK
                when (nightModeFlags) {
                    Configuration.UI_MODE_NIGHT_YES -> return "dark"
                    Configuration.UI_MODE_NIGHT_NO -> return "light"
                    Configuration.UI_MODE_NIGHT_UNDEFINED -> return "unknown"
                }
            }
            return "error"
        }
    }
}
