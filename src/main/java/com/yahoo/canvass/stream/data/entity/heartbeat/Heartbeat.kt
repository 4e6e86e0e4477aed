/*
 * Models a heartbeat that Gson maps to and from the JSON keys eventType and messageId, with
 * typing-state values given by the companion constants.
 */
package com.yahoo.canvass.stream.data.entity.heartbeat

import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName

/**
 * Object represents a heartbeat.
 */
class Heartbeat (
        @SerializedName("eventType")
        var eventType: String? = null //heartbeat event (START_TYPING vs STOP_TYPING)
) {

    companion object {
        const val START = "START_TYPING"
        const val STOP = "STOP_TYPING"
    }

    @SerializedName("messageId")
    var messageId: String? = null
    /**
     * Kept only in source, this StringDef limits annotated String values to START or STOP for lint
     * checks and adds no runtime check.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(START, STOP)
    annotation class HeartbeatEventType
}
