package com.dratemex.mobile.client.android.analytics.events.player

import android.net.Uri

/**
 * A network request of the player (a manifest or segment) completed: its uri and latency.
 */
class NetworkRequestEvent : TelemetryEvent() {
    private var latencyMs: Long = 0L
    private var requestUri: Uri? = null

    val latency: Long
        get() = latencyMs
    val uri: Uri?
        get() = requestUri

    fun setLatency(latency: Long): NetworkRequestEvent = apply { latencyMs = latency }

    fun setUri(uri: Uri?): NetworkRequestEvent = apply { requestUri = uri }

    override fun type(): String = TelemetryEventType.NETWORK_REQUEST.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
