/*
 * Extends YSNEvent with an id and a start time so the code can measure how long an event has been
 * running. start() records the current time, and timeSinceEventCreation returns the milliseconds
 * elapsed since then.
 */
package com.quatador.mobile.analytics

class YSNTimedEvent : YSNEvent {
    private var creationTimestamp: Long = 0
    var timedEventID: String? = null
        private set
    var isTimed: Boolean = false
        private set

    constructor(
            type: YSNSnoopy.YSNEventType,
            eventName: String,
            spaceId: Long,
            params: Map<String, Any?>?,
            fromUserInteraction: Boolean,
            containerType: String?,
            containerState: String?,
            sdkName: String?,
            timedEventID: String?,
            seqId: Long,
            eventTrigger: YSNSnoopy.YSNEventTrigger?
    ) : super(
            type,
            eventName,
            spaceId,
            params,
            null,
            fromUserInteraction,
            containerType,
            containerState,
            sdkName,
            seqId,
            eventTrigger,
            null) {
        this.timedEventID = timedEventID
        this.isTimed = true
    }

    /**
     * creationTimestamp is 0 until start() is called, so read this only after start().
     */
    val timeSinceEventCreation: Long
        get() {
            return System.currentTimeMillis() - this.creationTimestamp
        }

    fun start() {
        this.creationTimestamp = System.currentTimeMillis()
    }

    /**
     * Copies all base fields; an id is kept only when the source is itself timed, and the new
     * event is always marked timed.
     */
    constructor(ysnEvent: YSNEvent) : super(ysnEvent) { 
        this.timedEventID = if (ysnEvent is YSNTimedEvent) ysnEvent.timedEventID else null
        this.isTimed = true
    }
}
