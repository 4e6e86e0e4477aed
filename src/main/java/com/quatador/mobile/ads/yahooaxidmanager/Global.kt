/*
 * Holds process-wide app values and the one behavior graph for the AXID manager, taken from
 * YahooAxidManager when Global is first touched. Initializers run in declaration order, so the
 * context is captured before the bundle values and the extents that use it. All three extents
 * share one Graph, and both partner extents receive the GlobalExtent.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import android.content.pm.PackageManager
import behaviorgraph.Graph
import com.quatador.mobile.analytics.OathAnalytics
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer

object Global {
    private var contextRef = YahooAxidManager.context
    private val bundleIdentifier = contextRef?.get()?.packageName ?: ""
    /**
     * Read once when the object initializes. A missing context or an unknown package gives an
     * empty string, and later context changes do not refresh it.
     */
    private val bundleVersion = try {
        contextRef?.get()?.packageName?.let {
            contextRef?.get()?.packageManager?.getPackageInfo(contextRef?.get()?.packageName!!, 0)?.versionName
        } ?: ""
    } catch(e: PackageManager.NameNotFoundException) { "" }
    val appBundleIdentifier: String
        get() = bundleIdentifier

    val appBundleVersion: String
        get() = bundleVersion
    val appSpaceId: String? = OathAnalytics.applicationSpaceId()

    var context: WeakReference<Context>?
        get() = contextRef
        set(value) {
            contextRef = value
        }

    /**
     * Read again on each access from the preferences file named after the package. Any missing
     * link yields an empty string.
     */
    val tcfString: String
        get() = contextRef?.get()?.getSharedPreferences(contextRef?.get()?.packageName, Context.MODE_PRIVATE)?.getString("IABTCF_TCString", "") ?: ""

    private var limitedAdTracking: Boolean = YahooAxidManager.isLimitedAdTrackingEnabled ?: false

    var isLimitedAdTrackingEnabled: Boolean
        get() = limitedAdTracking
        set(value) { limitedAdTracking = value }

    val currentLocale: Locale = Locale.getDefault()
    /**
     * GlobalExtent schedules its one-second tick on this shared Timer.
     */
    val periodicTimer = Timer()

    val graph: Graph
    val globalExtent: GlobalExtent
    val liveIntentExtent: LiveIntentExtent
    val liveRampExtent: LiveRampExtent

    /**
     * Both extents need a live context. If YahooAxidManager.context is null or cleared when Global
     * is first accessed, the !! throws and the object fails to initialize.
     */
    init {
        graph = Graph()
        globalExtent = Factory.globalExtent(graph)
        liveIntentExtent = Factory.liveIntentExtent(contextRef?.get()!!, graph, globalExtent)
        liveRampExtent = LiveRampExtent(contextRef?.get()!!, graph, globalExtent)
    }
}
