package com.quatador.mobile.analytics.performance

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.OathAnalytics
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.concurrent.thread

@MainThread
object PerformanceUtil {
    private const val TAG = "PerformanceUtil"

    internal var isWarmStart = false
    internal var coldStartMonitorSkipped = false

    @JvmStatic
    var onColdStartDisplayListener: ((coldStartDisplayTime: Long, coldStartCustomParamsMap: Map<String, String>) -> Unit)? = null

    // Cold start
    private var coldStartDisplayTime = -1L
    internal var activityName = ""

    private var appCreateStartCpuTime = -1L
    private var processStartTime = -1L
    private var appStartTime = -1L
    internal var appCreateEndTime = -1L
    internal var appDisplayTime = -1L
    private var firstLayoutTime = -1L
    @JvmStatic
    var extraCustomParams = mutableMapOf<String, Any>()
        private set
    @JvmStatic
    @VisibleForTesting
    var activityLCs = mutableMapOf<String, ActivityLifeCycleTimes>()

    // SystemClock.elapsedRealtime()
    private var contentRefreshStartTime = -1L

    @VisibleForTesting
    data class ActivityLifeCycleTimes(
        var createDelta: Long = 0,
        var startDelta: Long = 0,
        var createTime: Long = 0,
        var resumeTime: Long = 0
    )

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        /**
         * Shared by every activity, these hold the times of the most recently created and started
         * activity.
         */
        var createdTime: Long = -1
        var startedTime: Long = -1

        return object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                createdTime = SystemClock.elapsedRealtime()
                // Treat as warm launch if more than 1.5 secs have elapsed since app onCreate ended.
                if ((createdTime - appCreateEndTime) > 1500 && !isWarmStart) {
                    isWarmStart = true
                }

                if (shouldReportColdStartDisplayTime()) {
                    try {
                        val contentView = activity.findViewById<View>(android.R.id.content)!!
                        if (contentView.viewTreeObserver.isAlive)
                            contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // The listener removes itself, so it records only the first
                                    // layout of this view. A later activity's first layout
                                    // overwrites firstLayoutTime.
                                    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    recordFirstLayout(SystemClock.elapsedRealtime())
                                }
                            })
                    } catch (e: Exception) {
                        // A failure here is only logged; the display time can still be reported
                        // without a layout time.
                        Log.d(TAG, e.toString())
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
                startedTime = SystemClock.elapsedRealtime()
            }

            override fun onActivityResumed(activity: Activity) {
                val resumedTime = SystemClock.elapsedRealtime()
                // The stored createDelta is onStart minus onCreate, and startDelta is onResume
                // minus onStart.
                val createDelta = startedTime - createdTime
                val startDelta = resumedTime - startedTime
                PerformanceUtil.activityName = activity.localClassName
                // Keep only the first activity from the timings
                if (appDisplayTime == -1L && !activityLCs.containsKey(PerformanceUtil.activityName) && !coldStartMonitorSkipped)
                    activityLCs[PerformanceUtil.activityName] = ActivityLifeCycleTimes(createDelta, startDelta, createdTime, resumedTime)
            }

            /**
             * Any activity pause, stop or destroy before display stops cold start reporting for
             * good.
             */
            override fun onActivityPaused(activity: Activity) {
                // Any lifecycle interruption stops cold start monitoring
                coldStartMonitorSkipped = true
            }

            override fun onActivityStopped(activity: Activity) {
                coldStartMonitorSkipped = true
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                coldStartMonitorSkipped = true
            }
        }
    }

    /**
     * Derives the process start timing from /proc/self/stat, converting clock ticks to milliseconds.
     */
    @Throws(IOException::class)
    private fun readProcessStartTime(): Long {
        val stat = BufferedReader(FileReader("""/proc/self/stat""")).use { rdr -> rdr.readLine() }
        return try {
            // The command name in the second field sits in parentheses and may contain spaces, so
            // fields are split after the last ") ". splits[0] is then ")" and splits[20] is the
            // 22nd stat field, the start time in clock ticks since boot.
            val r = stat.substring(startIndex = stat.lastIndexOf(") "))
            val splits = r.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val bootClockStartTime = splits[20].toLong()

            // The constant is looked up by reflection under two class names, so a missing class in
            // either location still resolves.
            val TICKS_PER_SECOND = try {
                Class.forName("android.system.OsConstants").getField("_SC_CLK_TCK")
                        .getInt(null)
            } catch (e: ClassNotFoundException) {
                Class.forName("libcore.io.OsConstants").getField("_SC_CLK_TCK").getInt(null)
            }

            val osClass = Class.forName("libcore.io.Libcore")
            val os = osClass.getField("os").get(null)
            val sysconf = os.javaClass.getMethod("sysconf", Int::class.javaPrimitiveType)
                    .invoke(os, TICKS_PER_SECOND)
            val systemElapsedTime = sysconf as Long
            // The result is the process age in ms, not a timestamp. Example: 500000 ticks at 100
            // per second is 5000000 ms, and elapsedRealtime 5003000 gives 3000.
            val millis = SystemClock.elapsedRealtime() - (1000 * bootClockStartTime / systemElapsedTime)
            millis
        } catch (e: Exception) {
            // Every parse or reflection failure is rethrown as IOException, which the caller
            // swallows, leaving processStartTime at -1.
            throw IOException(e)
        }
    }

    /**
     * Gets the app startup time
     */
    @JvmStatic
    fun getAppStartTime(): Long {
        return appStartTime
    }

    /**
     * Records appOnCreate has ended.
     *
     * @param appOnCreateEndTimestamp Elapsed realtime for when app onCreate ended.
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppCreateEnd(
        appOnCreateEndTimestamp: Long = SystemClock.elapsedRealtime()
    ) {
        appCreateEndTime = appOnCreateEndTimestamp
    }

    /**
     * Records callbacks after appOnCreate has started.
     *
     * @param app Application instance, for registering activity lifecycle callbacks.
     * @param appOnCreateStartTimestamp Elapsed realtime for when app onCreate started.
     * @param appOnCreateStartElapsedCpuTimestamp CPU time for when app onCreate started.
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppCreateStart(
        app: Application,
        appOnCreateStartTimestamp: Long = SystemClock.elapsedRealtime(),
        appOnCreateStartElapsedCpuTimestamp: Long = android.os.Process.getElapsedCpuTime()
    ) {
        // Only the first call records; any later call skips cold start monitoring.
        if (appStartTime == -1L) {
            appCreateStartCpuTime = appOnCreateStartElapsedCpuTimestamp
            try {
                // may fail; processStartTime then stays -1
                processStartTime = readProcessStartTime()
            } catch (e: Exception) {
            }
            appStartTime = appOnCreateStartTimestamp
            // The callbacks are registered once, on the first call only.
            app.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
        } else {
            // A second call means this process already started once, so the launch is not treated
            // as cold.
            coldStartMonitorSkipped = true
        }
    }

    /**
     * Records that the app was displayed and reports the cold start display time on a background thread.
     *
     * @param displayTimestamp The time in milliseconds when we are considering the app to be displayed for the first time.
     * @param triggers The trigger point of cold start.
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppDisplayed(
        displayTimestamp: Long = SystemClock.elapsedRealtime(),
        triggers: String = ""
    ) {
        // Already displayed or not ready to be displayed
        if (!shouldReportColdStartDisplayTime()) return
        // This is set before the thread starts, so a repeated call returns at the check above.
        this.appDisplayTime = displayTimestamp
        // Perform non-critical work on a different thread
        thread {
            try {
                val createDelta = appCreateEndTime - appStartTime // created delta
                val coldStartCustomParamsMap = mutableMapOf<String, String>()
                // Last onActivityResumed time
                var lastResumeTime = -1L
                var createStartDeltaTotal = 0L
                var createResumeDeltaTotal = 0L
                var resumeNextCreateDeltaTotal = 0L
                var appCreateActCreateDelta = 0L
                var firstActivityOnCreatedTime = 0L
                // The shared maps are copied under the object's lock before summing.
                synchronized(PerformanceUtil) {
                    extraCustomParams.forEach {
                        coldStartCustomParamsMap[it.key] = it.value.toString()
                    }
                    // mutableMapOf keeps insertion order, so each gap is measured from the
                    // previous activity's resume. Example: A created 100, started 130, resumed
                    // 180; B created 200, started 220, resumed 260. The totals are 50 and 90, with
                    // a gap of 20.
                    activityLCs.forEach {
                        createStartDeltaTotal += it.value.createDelta
                        createResumeDeltaTotal += it.value.startDelta
                        if (lastResumeTime != -1L)
                            resumeNextCreateDeltaTotal += (it.value.createTime - lastResumeTime)
                        lastResumeTime = it.value.resumeTime
                        if (firstActivityOnCreatedTime == 0L)
                            firstActivityOnCreatedTime = it.value.createTime
                    }
                }
                // last onActivityResumed to displayTimestamp
                val resumeDisplayDelta = appDisplayTime - lastResumeTime
                // last onActivityResumed to first layout time
                val resumeLayoutDelta = if (firstLayoutTime != -1L) firstLayoutTime - lastResumeTime else -1L
                // Time in middle from resume to onCreate of last activity start + time to display last resumed activity
                coldStartDisplayTime = createStartDeltaTotal + createResumeDeltaTotal + resumeDisplayDelta + resumeNextCreateDeltaTotal

                // Handle Cold Start
                if (!isWarmStart) {
                    // onCreate of first activity - onCreate end of application
                    appCreateActCreateDelta = firstActivityOnCreatedTime - appCreateEndTime
                    // Add CPU time at app start, application onCreate duration and the gap to the first activity onCreate.
                    coldStartDisplayTime += appCreateStartCpuTime + createDelta + appCreateActCreateDelta
                }

                coldStartCustomParamsMap["activity"] = activityName
                coldStartCustomParamsMap["triggers"] = triggers
                coldStartCustomParamsMap["isWarmStart"] = isWarmStart.toString()
                coldStartCustomParamsMap["cpuElapsedTime"] = appCreateStartCpuTime.toString()
                coldStartCustomParamsMap["processStartTime"] = processStartTime.toString()
                coldStartCustomParamsMap["appCreateDelta"] = createDelta.toString()
                coldStartCustomParamsMap["appCreateActCreateDelta"] = appCreateActCreateDelta.toString()
                coldStartCustomParamsMap["actCreateStartDelta"] = createStartDeltaTotal.toString()
                coldStartCustomParamsMap["actStartResumeDelta"] = createResumeDeltaTotal.toString()
                coldStartCustomParamsMap["actLastResumeNextCreateDelta"] = resumeNextCreateDeltaTotal.toString()
                coldStartCustomParamsMap["actResumeDisplayDelta"] = resumeDisplayDelta.toString()
                coldStartCustomParamsMap["actResumeLayoutDelta"] = resumeLayoutDelta.toString()
                // "data" holds the JSON of every key set above; it does not include itself.
                coldStartCustomParamsMap["data"] = Gson().toJson(coldStartCustomParamsMap)

                Log.d(TAG, "coldStartDisplayTime : $coldStartDisplayTime")
                Log.d(TAG, "coldStartCustomParamsMap : $coldStartCustomParamsMap")

                // Allow clients to override default analytics behavior
                onColdStartDisplayListener?.invoke(coldStartDisplayTime, coldStartCustomParamsMap)
                    ?: run {
                        val params = ColdStartParamMap.withDefaults().customParams(coldStartCustomParamsMap)
                        OathAnalytics.logDurationEvent("cold_start_display", coldStartDisplayTime, params)
                    }
            } catch (e: Exception) {
                Log.d(TAG, e.toString())
            }
        }
    }

    /**
     * Records the end of a content refresh.
     *
     * contentRefreshEnd() should be called after contentRefreshStart().  The delta of these two timestamps is the content refresh latency.
     *
     * @param elapsedRealTime The time in ms when content refresh finished.  Default is SystemClock.elapsedRealtime()
     */
    @JvmStatic
    @JvmOverloads
    fun recordContentRefreshEnd(elapsedRealTime: Long = SystemClock.elapsedRealtime()) {
        // An end without a pending start is ignored. Resetting the start afterwards makes a second
        // end a no-op.
        if (contentRefreshStartTime == -1L) return
        val latency = elapsedRealTime - contentRefreshStartTime
        reportContentRefresh(latency)
        contentRefreshStartTime = -1L
    }

    /**
     * Records the start of a content refresh.
     * contentRefreshStart() should be called prior to contentRefreshEnd().
     * The delta of these two timestamps is the content refresh latency.
     *
     * @param elapsedRealTime The time in ms when content refresh started.  Default is SystemClock.elapsedRealtime()
     */
    @JvmStatic
    @JvmOverloads
    fun recordContentRefreshStart(elapsedRealTime: Long = SystemClock.elapsedRealtime()) {
        // A second start before an end replaces the first one.
        contentRefreshStartTime = elapsedRealTime
    }

    /**
     * Records the time taken for the first layout pass to finish
     *
     * @param layoutTimestamp The time taken for the first layout pass to finish.
     */
    @JvmStatic
    @JvmOverloads
    fun recordFirstLayout(layoutTimestamp: Long = SystemClock.elapsedRealtime()) {
        this.firstLayoutTime = layoutTimestamp
    }

    /**
     * Sends the content refresh latency as a duration event.
     * @param duration content refresh latency in ms
     */
    @JvmStatic
    fun reportContentRefresh(duration: Long) {
        Log.d(TAG, "contentRefreshLatency : $duration")
        OathAnalytics.logDurationEvent("content_refresh", duration, ColdStartParamMap.withDefaults())
    }

    @JvmStatic
    @VisibleForTesting
    fun resetColdStartMonitoring() {
        // isWarmStart, appCreateEndTime, firstLayoutTime, the CPU and process times and the
        // refresh start are left as they are.
        appStartTime = -1L
        appDisplayTime = -1L
        coldStartMonitorSkipped = false
        extraCustomParams = mutableMapOf()
        activityLCs = mutableMapOf()
    }

    /**
     * Sets extra custom params, these will be included in the cold_start_display event.
     */
    @JvmStatic
    fun setExtraCustomParams(key: String, value: Any) {
        synchronized(PerformanceUtil) {
            extraCustomParams[key] = value
        }
    }

    /**
     * A variant of setExtraCustomParams that takes a function.  The difference in time (in ms) to
     * execute the block of code will be reported as a custom parameter in cold_start_display.
     */
    @JvmStatic
    fun setExtraCustomParams(key: String, fn: (() -> Unit)?) {
        fn?.let {
            // Wall-clock ms are used here. A null block records nothing.
            val start = System.currentTimeMillis()
            it()
            val end = System.currentTimeMillis()
            synchronized(PerformanceUtil) {
                extraCustomParams[key] = end - start
            }
        }
    }

    @JvmStatic
    fun shouldReportColdStartDisplayTime(): Boolean {
        // App not displayed yet by now
        return appDisplayTime == -1L && !coldStartMonitorSkipped && appCreateEndTime != -1L && appStartTime != -1L
    }

    /**
     * Skip any time monitoring when the application should not be considered cold start for current life cycle.
     * This function should be called before Activity.onResume()
     */
    @JvmStatic
    fun skipColdStartMonitor() {
        // Activity timings are captured at onResume, so skipping later still leaves them recorded.
        coldStartMonitorSkipped = true
    }
}
