/*
 * Before each request, checks whether the active network offers Wi-Fi, cellular or Ethernet
 * transport. If it does, adds a User-Agent header and proceeds. Otherwise it throws
 * NoConnectivityException, which as an IOException reaches the OkHttp caller as a failed call.
 */
package com.yahoo.mobile.client.android.twstock.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor : Interceptor {

    private fun isConnected(): Boolean {
        val connectivityManager = ContextRegistry.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing ConnectivityManager, no active network or no capabilities each count as
        // offline.
        val activeNetwork = connectivityManager?.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        // An active network with none of these three transports also returns false.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (isConnected()) {
            var request = chain.request()
            request = request.newBuilder()
                .addHeader("User-Agent", EnvironmentUtils.userAgent)
                .build()
            return chain.proceed(request)
        } else {
            // Thrown before anything is sent, so no request reaches the network.
            throw NoConnectivityException()
        }
    }
}
