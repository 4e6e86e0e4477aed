/*
 * Gson maps canvassMessage to message and canvassReply to reply; either stays null when absent
 * from the JSON.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Message

data class PostResponse(@SerializedName("canvassMessage") var message: Message? = null,
                        @SerializedName("canvassReply") var reply: Message? = null)
