/*
 * Stand-in for the maker's network library's error (absent), written from its callers: the HTTP
 * status of a failed reply, or NO_RESPONSE when no reply came.
 */
package com.quatador.mobile.network.core

class NetworkException(val responseCode: Int, message: String?) : Exception(message) {

    companion object {
        const val NO_RESPONSE = -1
    }
}
