package com.valsatec.android.podcast.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Answers whether the device has a network now; PCTSdk.init hands it the context.
 */
object ConnectivityUtil {
    private var connectivityManager: ConnectivityManager? = null
    private var assumeConnected = false

    /**
     * With assumeConnected the check always answers true.
     */
    fun init(context: Context, assumeConnected: Boolean) {
        connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        this.assumeConnected = assumeConnected
    }

    fun isConnected(): Boolean {
        if (assumeConnected) return true
        val manager = connectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
