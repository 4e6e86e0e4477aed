package com.quatador.mobile.analytics

/**
 * A struct-like container wrapping properties that an event consists of 
 * for easier passing to heterogeneous stores of events.
 * 
 */
open class YSNEvent {
    companion object {
        /**
         * These keys name parameters on events; ENVIRONMENT and SNOOPY_VERSION are also set as
         * global parameters on every store.
         */
        const val ENVIRONMENT = "at"
        const val SNOOPY_VERSION = "snsdkver"
        const val EVENT_TRIGGER_PARAM_NAME = "etrg"
        const val IS_FIRST_ACT = "firstact" // first activity since app opened
        const val IS_USER_INTERACTION = "usergenf" // is interaction triggered by user
        const val FIRST_VISIT_TIMESTAMP = "fvisitts"

        // name of the process when appplication process is used
        const val PROCESS_NAME = "procname"
        // name of the application process
        const val APP_PROCESS = "appproc"
        // name of the screen view
        const val SCREEN_VIEW = "scrnname"

        // Previous lifecycle event being recorded
        const val PREVIOUS_LIFECYCLE_EVENT = "prlevent"
        // Timestamp of the previous lifecycle event
        const val PREVIOUS_LIFECYCLE_EVENT_TS = "prlevets"
        // Lifecycle sequence number
        const val LIFECYCLE_SEQUENCE_NUMBER = "lseq"
        // Previous screenview event being recorded
        const val PREVIOUS_SCREENVIEW_EVENT = "prsevent"
        // Timestamp of the previous SCREENVIEW event
        const val PREVIOUS_SCREENVIEW_EVENT_TS = "prsevets"
    }

    @JvmField
    val eventType: YSNSnoopy.YSNEventType
    @JvmField
    val eventName: String
    @JvmField
    val spaceId: Long
    @JvmField
    var params: MutableMap<String, Any?>?
    @JvmField
    val fromUserInteraction: Boolean
    @JvmField
    val linkViews: List<Map<String, String>>?

    // Container awareness
    @JvmField
    val containerType: String?
    @JvmField
    val containerState: String?

    @JvmField
    val sdkName: String?
    @JvmField
    val seqId: Long
    @JvmField
    val eventTrigger: YSNSnoopy.YSNEventTrigger?

    // Click event info
    @JvmField
    val clickInfoMap: Map<String, Any?>?

    constructor(
        type: YSNSnoopy.YSNEventType,
        eventName: String,
        spaceId: Long,
        params: Map<String, Any?>?,
        linkViews: List<Map<String, String>>?,
        fromUserInteraction: Boolean,
        containerType: String?,
        containerState: String?,
        sdkName: String?,
        seqId: Long,
        eventTrigger: YSNSnoopy.YSNEventTrigger?,
        clickInfoMap: Map<String, Any?>?) {

        this.eventType = type
        this.eventName = eventName
        this.spaceId = spaceId
        // The caller's map is copied, so keys added to this event never reach it. A null map
        // becomes an empty one, so params is never null after this constructor.
        this.params = params?.toMutableMap() ?: HashMap<String, Any?>()
        this.fromUserInteraction = fromUserInteraction
        this.linkViews = linkViews
        this.containerType = containerType
        this.containerState = containerState
        this.sdkName = sdkName
        this.seqId = seqId
        this.eventTrigger = eventTrigger
        this.clickInfoMap = clickInfoMap
    }

    override fun toString(): String {
        // Example: event "a" with no trigger and params {k=v} gives "a null {k=v}usergenf=1".
        // There is no separator between the map and usergenf.
        val sb = StringBuilder("$eventName $eventTrigger ")

        params?.let { sb.append(it) }

        sb.append("usergenf=${if (fromUserInteraction) 1 else 0}")

        return sb.toString()
    }

    // Copy constructor 
    constructor(ysnEvent: YSNEvent?) {
        if (ysnEvent != null) {
            this.eventType = ysnEvent.eventType
            this.eventName = ysnEvent.eventName
            this.spaceId = ysnEvent.spaceId
            // Only params is copied, so the new event can take more keys without changing the
            // source. linkViews and clickInfoMap stay shared with the source.
            this.params = ysnEvent.params?.let { HashMap<String, Any?>(it) }
            this.fromUserInteraction = ysnEvent.fromUserInteraction
            this.linkViews = ysnEvent.linkViews
            this.containerType = ysnEvent.containerType
            this.containerState = ysnEvent.containerState
            this.sdkName = ysnEvent.sdkName
            this.seqId = ysnEvent.seqId
            this.eventTrigger = ysnEvent.eventTrigger
            this.clickInfoMap = ysnEvent.clickInfoMap
        } else {
            // A null source throws here instead of producing an event with no fields.
            throw UnsupportedOperationException("Cannot create YSNEvent with a null object")
        }
    }

}
