package com.dratemex.mobile.client.android.analytics.events.player

import android.net.Uri

/**
 * A network request of the player finished: its URI and how long it took.
 */
class NetworkRequestEvent : TelemetryEvent() {
    private var latencyMs: Long = 0
    private var uri: Uri? = null

    fun setLatency(latencyMs: Long): NetworkRequestEvent = apply { this.latencyMs = latencyMs }

    fun setUri(uri: Uri?): NetworkRequestEvent = apply { this.uri = uri }

    override fun type(): String = TelemetryEventType.NETWORK_REQUEST.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }

    override fun toString(): String = "${type()}{uri=$uri, latencyMs=$latencyMs}"
}
