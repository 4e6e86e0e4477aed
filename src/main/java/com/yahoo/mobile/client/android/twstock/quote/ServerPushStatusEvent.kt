/*
 * Wraps a server push status string for logging; isClosed holds only for exactly "closed".
 */
package com.yahoo.mobile.client.android.twstock.quote

data class ServerPushStatusEvent(val status: String?) : SseEvent {
    override val compactLogText: String
        get() = "[STATUS](status=${status})"

    val isClosed: Boolean get() = status == "closed"
}
