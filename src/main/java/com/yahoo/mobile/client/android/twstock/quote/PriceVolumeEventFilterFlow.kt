package com.yahoo.mobile.client.android.twstock.quote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the price-by-volumes events of the upstream flow
class PriceVolumeEventFilterFlow (
        private val upstream: Flow<Any?>
) : Flow<Any?> {
    /**
     * Non-matching events are dropped; upstream completion or failure passes through to the
     * collector unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect {
            if (it is ServerPushPriceByVolumesEvent) {
                collector.emit(it)
            }
        }
    }
}
