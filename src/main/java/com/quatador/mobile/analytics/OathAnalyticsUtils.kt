package com.quatador.mobile.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.net.NetworkInfo

import kotlin.jvm.JvmStatic

/**
 * Thin static wrappers; network detection is done by TelemetryLog.
 */
object OathAnalyticsUtils {

    object NetworkTypes {
        const val BLUETOOTH = "bluetooth"
        const val ETHERNET = "ethernet"
        const val UNKNOWN = "unknown"
        const val WIFI = "wifi"
        const val WWAN = "wwan"
    }

    /**
     * Signals YIDIdentity that the current user will change
     */
    @JvmStatic
    fun flush() {
        // Despite the name, this only signals YIDIdentity that the current user will change.
        YIDIdentity.currentUserWillChange()
    }

    /**
     * Helper for detecting current network connection type
     * @param context current active context
     * @return string value of network type
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context?): String {
        // Lint's MissingPermission check is suppressed here. The possibly null context is passed
        // straight to TelemetryLog.
        return TelemetryLog.getNetworkType(context)
    }

    /**
     * @param netInfo
     * @return name of network info type
     */
    @JvmStatic
    fun networkTypeName(netInfo: NetworkInfo?): String {
        return TelemetryLog.networkTypeName(netInfo)
    }
}
