package com.quatador.mobile.privacy

/**
 * The account that privacy requests are made for: its GUID keys the cached consent data, and its
 * authorization headers go with each request. A null account means the signed-out device.
 */
interface IPrivacyAccount {
    val GUID: String?

    val brand: String?
        get() = null

    fun getAuthorizationHeaders(): Map<String, String>?

    /**
     * Hands the headers to the callback, possibly later and on another thread. By default the
     * synchronous headers are handed on at once.
     */
    fun getAuthorizationHeaders(callback: (Map<String, String>?) -> Unit) {
        callback(getAuthorizationHeaders())
    }
}
