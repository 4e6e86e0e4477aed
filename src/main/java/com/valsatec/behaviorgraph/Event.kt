/*
 * Holds an event's sequence number, timestamp and optional impulse, and initialEvent is a fixed
 * start with both numbers 0.
 */
package com.valsatec.behaviorgraph

import com.valsatec.behaviorgraph.platform.BehaviorGraphInternalApi

@BehaviorGraphInternalApi
data class Event(val sequence: Long, val timestamp: Long, val impulse: String?) {
    @BehaviorGraphInternalApi
    companion object {
        val initialEvent = Event(0, 0, "InitialEvent")
    }
}
