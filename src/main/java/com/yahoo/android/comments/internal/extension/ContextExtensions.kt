/*
 * Context helpers: the debuggable flag, the internet capability and transport type of the active
 * network, and the Activity behind a wrapped context. Both network helpers share one capabilities
 * lookup, which yields null when the connectivity service is missing.
 */
package com.yahoo.android.comments.internal.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

internal fun Context.isDebuggable(): Boolean =
    applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

private fun Context.activeNetworkCapabilities(): NetworkCapabilities? {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
    return manager.getNetworkCapabilities(manager.activeNetwork)
}

/**
 * Only the internet capability is checked, not whether the connection was validated.
 */
internal fun Context.isConnected(): Boolean =
    activeNetworkCapabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

/**
 * The kind of the active connection, for telemetry: wifi, cellular, ethernet, other or none.
 */
internal fun Context.connectionType(): String {
    val capabilities = activeNetworkCapabilities() ?: return "none"
    return when {
        // The checks run in order, so a network reporting both wifi and cellular transports counts
        // as wifi.
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        else -> "other"
    }
}

/**
 * The activity behind this context, unwrapping context wrappers; null when there is none.
 */
internal fun Context.scanForActivity(): Activity? {
    var context: Context? = this
    // Activity is itself a ContextWrapper, so the inner check finds it. The loop stops at the
    // first context that is not a wrapper and returns null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}
