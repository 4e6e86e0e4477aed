package com.yahoo.canvass.stream.data.entity.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * The answer to a typing heartbeat.
 */
data class HeartbeatResponse(@SerializedName("messageId") val messageId: String? = null)
