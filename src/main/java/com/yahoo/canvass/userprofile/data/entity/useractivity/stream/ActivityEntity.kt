/*
 * One activity that Gson reads from JSON, with the same fields and JSON keys as UserActivity.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message

data class ActivityEntity(
    @SerializedName("createTs")
    val createdAt: Long,
    @SerializedName("type")
    val type: String?,
    @SerializedName("message")
    val message: Message?,
    @SerializedName("userDetails")
    val author: Author?
)
