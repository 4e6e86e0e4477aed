/*
 * Forwards only true values to the wrapped collector; each false emission is dropped before
 * reaching downstream.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
