/*
 * Base for events given to Tracker.logEvent, which sends its name, params, type and trigger, and
 * its spaceId only when non-null.
 */
package com.yahoo.mobile.client.android.twstock.tracking

import com.quatador.mobile.analytics.Config

abstract class Yi13nEvent {
    abstract val name: String
    abstract val paramMap: Map<String, String?>
    abstract val eventType: Config.EventType
    abstract val eventTrigger: Config.EventTrigger
    open val spaceId: Long? = null
}
