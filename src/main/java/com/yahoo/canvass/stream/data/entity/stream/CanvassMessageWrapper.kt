package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * The answer to a deep link to one message.
 */
data class CanvassMessageWrapper(@SerializedName("message") val message: Message? = null)
