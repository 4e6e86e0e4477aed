/*
 * Consumer for heartbeat responses that accepts and discards each one; a single shared instance
 * sits in the companion.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse

import io.reactivex.rxjava3.functions.Consumer

internal class HeartbeatConsumer : Consumer<HeartbeatResponse> {
    override fun accept(heartbeatResponse: HeartbeatResponse) = handleHeartbeat(heartbeatResponse)
    // The response is not used
    private fun handleHeartbeat(heartbeatResponse: HeartbeatResponse) { }
    companion object {
        val instance = HeartbeatConsumer()
    }
}
