package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.count.MessagesCount
import com.yahoo.canvass.stream.data.entity.count.UserActivityNotification
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * One page of a board's messages with the board's counts.
 */
data class CanvassMessages(
    @SerializedName("messages") val canvassMessages: List<Message>? = null,
    @SerializedName("total") val totalMessageCount: MessagesCount? = null,
    @SerializedName("userActivityNotification") val userActivityNotification: UserActivityNotification? = null
)
