package com.yahoo.mobile.client.android.twstock.quote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the chart events of the upstream flow
class ChartEventFilterFlow (
    private val upstream: Flow<Any?>
) : Flow<Any?> {
    /**
     * Upstream runs anew on every collect; other event types are dropped, not buffered.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect {
            if (it is ServerPushChartEvent) {
                collector.emit(it)
            }
        }
    }
}
