/*
 * Updates shared reconnect flags from one stream event: a closed status stops reconnecting; an
 * open restores five retries.
 */
package com.yahoo.mobile.client.android.twstock.quote

import kotlin.jvm.internal.Ref

private fun handlePriceVolumeEvent(event: SseEvent, autoReconnect: Ref.BooleanRef, retryCount: Ref.IntRef) {
    if (event is ServerPushStatusEvent && event.isClosed) {
        autoReconnect.element = false
    } else if (event is SseRequestEvent.Open) {
        retryCount.element = 5
    }
}
