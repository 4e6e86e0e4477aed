/*
 * Reports whether the active network can reach the internet, so callers can check connectivity
 * with only a Context at hand.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {

    /**
     * True when the device has a network that reaches the internet.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null Context, a service that isn't a ConnectivityManager, or no capabilities for the
        // active network all give false instead of throwing.
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
