package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.count.MessagesCount
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * One page of the replies to a message with their count.
 */
data class CanvassReplies(
    @SerializedName("messages") val canvassReplies: List<Message>? = null,
    @SerializedName("total") val totalMessageCount: MessagesCount? = null
)
