/*
 * Wraps a Boolean flow so that collecting it collects the upstream through BooleanFilterCollector,
 * letting only true values reach the caller's collector.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class BooleanFilterFlow(
    private  val upstream: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        upstream.collect(
            BooleanFilterCollector(collector = collector)
        )
    }
}
