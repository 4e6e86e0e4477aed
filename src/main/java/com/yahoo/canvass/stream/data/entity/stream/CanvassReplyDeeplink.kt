package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * The answer to a deep link to one reply: the reply with the message it answers.
 */
data class CanvassReplyDeeplink(@SerializedName("messages") val canvassReplyDeeplinks: List<Message>? = null)
