package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.InternalApi

/**
 * A [TelemetryEvent] for tracking extra common params. The keys of the
 * [analyticsMap] will be prepended with an 'x_' prefix.
 */
class ExtraCommonParamsEvent(analyticsMap: Map<String, String>) : TelemetryEvent() {

    /**
     * The prefix is added once at construction, so key "a" becomes "x_a" and "x_a" becomes
     * "x_x_a". Distinct keys stay distinct.
     */
    private val _extraCommonParams = analyticsMap.mapKeys { "$PREFIX${it.key}" }

    /**
     * @return [extraCommonParams] with keys prepended with 'x_' prefix
     */
    @InternalApi
    val extraCommonParams
        get() = _extraCommonParams.toMap()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String {
        return TelemetryEventType.EXTRA_COMMON_PARAMS.toString()
    }

    companion object {
        const val PREFIX = "x_"
    }
}
