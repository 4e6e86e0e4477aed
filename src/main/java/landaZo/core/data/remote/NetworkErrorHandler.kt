package landaZo.core.data.remote

import landaZo.core.presentation.base.NetworkErrorRetryCallback

/**
 * Tells the visible screens when a comments call fails for want of a network and when the network
 * is back.
 */
class NetworkErrorHandler {
    private val callbacks = linkedSetOf<NetworkErrorRetryCallback>()

    @Synchronized
    fun addCallback(callback: NetworkErrorRetryCallback) {
        callbacks.add(callback)
    }

    @Synchronized
    fun removeCallback(callback: NetworkErrorRetryCallback) {
        callbacks.remove(callback)
    }

    fun onNetworkError() {
        synchronized(this) { callbacks.toList() }.forEach { it.callback() }
    }

    fun onConnectionFound() {
        synchronized(this) { callbacks.toList() }.forEach { it.executeOnConnectionFound() }
    }
}
