/*
 * Builds YSNEvent objects and adds context from earlier events to screen-view and lifecycle
 * events. As a YSNEventObserver, onEventLogged records the name and time of the last logged screen
 * view and lifecycle event, and generateEvent later copies those values into the params of the
 * next matching event. All of this state lives in one process-wide instance and is guarded by that
 * instance's monitor. Previous values older than 24 hours are not attached; they are reported
 * through YSNSnoopy instead.
 */
package com.quatador.mobile.analytics

import java.util.Locale

/**
 * To avoid having a lot of builder methods of the [YSNEvent] class, this factory will handle generating the right [YSNEvent] objects and also check parameters
 * that may need to come from other parts of the YSNSnoopy SDK. This is a singleton so we can hold a copy of objects that are useful across the SDK such as Screenview 
 * and lifecycle event previous values.
 */
class YSNEventFactory : YSNEventObserver {
    companion object {
        @Volatile private var instance: YSNEventFactory? = null
        private val lock = Any()
        
        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two racing threads from creating two
         * instances.
         */
        @JvmStatic fun getInstance(): YSNEventFactory = instance ?: synchronized(lock) { instance ?: YSNEventFactory().also { instance = it } }
    }

    @Volatile private var previousScreenName: String? = null
    @Volatile private var previousScreenTimestamp: Long = 0
    @Volatile private var previousLifecycleEvent: YSNAppLifecycleEventGenerator.LifecycleEvent? = null
    @Volatile private var previousLifecycleTimestamp: Long = 0
    /**
     * Post-incremented in addLifeCycleSeqNum, so the first lifecycle event of the process gets 0,
     * the next gets 1, and so on.
     */
    @Volatile private var lifecycleSeqNum: Int = 0
    /**
     * Age limit in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private var maxPreviousTimestampAge: Long = 86_400_000 // 24 hours

    private var invalidLifecycleTsName = "ya_invalid_ts_lifecycle"
    private var invalidScreenTsName = "ya_invalid_ts_screen"

    @Synchronized
    fun addLifeCycleSeqNum(pp: MutableMap<String, Any?>) {
        pp[YSNEvent.LIFECYCLE_SEQUENCE_NUMBER] = lifecycleSeqNum++
    }

    @Synchronized
    fun addPreviousLifecycleParams(pp: MutableMap<String, Any?>) {
        // Nothing is added until onEventLogged has recorded at least one lifecycle event.
        previousLifecycleEvent?.let {
            val ts = previousLifecycleTimestamp
            // Example: a previous timestamp 90,000,000 ms old exceeds 86,400,000, so the
            // invalid-timestamp event is logged and neither key is set.
            if (System.currentTimeMillis() - ts > maxPreviousTimestampAge) {
                YSNSnoopy.getInstance().logIncorrectPrevTimestampEvent(invalidLifecycleTsName, null)
            } else {
                pp[YSNEvent.PREVIOUS_LIFECYCLE_EVENT] = it.toString()
                pp[YSNEvent.PREVIOUS_LIFECYCLE_EVENT_TS] = ts.toString()
            }
        }
    }

    @Synchronized
    fun addPreviousScreenParams(pp: MutableMap<String, Any?>) {
        val screenname = previousScreenName
        val ts = previousScreenTimestamp
        // A zero timestamp means no screen view has been recorded yet, or APP_INACT cleared it; in
        // either case both screen keys are left out.
        if (ts != 0L && screenname != null) {
            if (System.currentTimeMillis() - ts > maxPreviousTimestampAge) {
                YSNSnoopy.getInstance().logIncorrectPrevTimestampEvent(invalidScreenTsName, null)
            } else {
                pp[YSNEvent.PREVIOUS_SCREENVIEW_EVENT] = screenname
                pp[YSNEvent.PREVIOUS_SCREENVIEW_EVENT_TS] = ts.toString()
            }
        }
    }

    @Synchronized
    fun clearPreviousScreenTimestamp() {
        // Only the timestamp is cleared and the name is kept, so updatePreviousScreenTimestamp can
        // restore a timestamp on the next APP_ACT.
        previousScreenTimestamp = 0
    }

    fun generateEvent(
        eventType: YSNSnoopy.YSNEventType,
        name: String,
        spaceId: Long,
        parameters: Map<String, Any?>?,
        linkViews: List<Map<String, String>>?,
        fromUserInteraction: Boolean,
        containerType: String?,
        containerState: String?,
        sdkName: String?,
        seqId: Long,
        eventTrigger: YSNSnoopy.YSNEventTrigger?,
        clickInfoMap: Map<String, Any?>?
    ): YSNEvent {
        // The parameters are copied so that adding the previous-event keys leaves the caller's map
        // untouched.
        val pp = parameters?.toMutableMap() ?: HashMap<String, Any?>()

        // Screen views get only the previous-screen keys, and lifecycle events also get the
        // previous-lifecycle keys and a sequence number; all other types pass their parameters
        // through unchanged.
        if (eventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
            addPreviousScreenParams(pp)
        } else if (eventType == YSNSnoopy.YSNEventType.LIFECYCLE) {
            addPreviousScreenParams(pp)
            addPreviousLifecycleParams(pp)
            addLifeCycleSeqNum(pp)
        }

        return YSNEvent(
            eventType,
            name,
            spaceId,
            pp,
            linkViews,
            fromUserInteraction,
            containerType,
            containerState,
            sdkName,
            seqId,
            eventTrigger,
            clickInfoMap
        )
    }

    /**
     * This runs after an event is logged, so the values it stores describe this event for the next
     * generateEvent call, not for this one.
     */
    override fun onEventLogged(event: YSNEvent) {
        if (event.eventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
            setPreviousScreenNameAndTimestamp(event.eventName, System.currentTimeMillis())
        } else if (event.eventType == YSNSnoopy.YSNEventType.LIFECYCLE) {
            // The event name, uppercased, must match a LifecycleEvent constant, because valueOf
            // throws IllegalArgumentException otherwise.
            setPreviousLifecycleEventAndTimestamp(
                YSNAppLifecycleEventGenerator.LifecycleEvent.valueOf(event.eventName.uppercase(
                    Locale.ENGLISH)),
                System.currentTimeMillis()
            )
            // After APP_INACT the screen timestamp is zeroed, so screen keys are omitted; the next
            // APP_ACT stamps the kept screen name with the reactivation time.
            if (event.eventName == YSNAppLifecycleEventGenerator.LifecycleEvent.APP_INACT.toString()) {
                clearPreviousScreenTimestamp()
            } else if (event.eventName == YSNAppLifecycleEventGenerator.LifecycleEvent.APP_ACT.toString()) {
                updatePreviousScreenTimestamp(System.currentTimeMillis())
            }
        }
    }

    @Synchronized
    internal fun setPreviousLifecycleEventAndTimestamp(eventType: YSNAppLifecycleEventGenerator.LifecycleEvent?, timestamp: Long) {
        previousLifecycleEvent = eventType
        previousLifecycleTimestamp = timestamp
    }

    @Synchronized
    fun setPreviousScreenNameAndTimestamp(previousScreenName: String?, timestamp: Long) {
        this.previousScreenName = previousScreenName
        previousScreenTimestamp = timestamp
    }

    @Synchronized
    fun updatePreviousScreenTimestamp(timestamp: Long) {
        previousScreenTimestamp.let {
            // Only a cleared timestamp is filled, and only when a non-blank screen name is kept; a
            // nonzero timestamp is never overwritten here.
            if (it == 0L && previousScreenName?.isNotBlank() == true) {
                previousScreenTimestamp = timestamp
            }
        }
    }

}
