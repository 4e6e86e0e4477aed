/*
 * Pairs one UserActivity with an optional ContextInfo and an ActivityEntity, each read by Gson
 * from its own JSON key.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ContextInfo

data class UserActivityWrapper(
    @SerializedName("userActivity")
    val userActivity: UserActivity,
    @SerializedName(value = "contextInfo")
    val contextInfo: ContextInfo?,
    @SerializedName(value = "activityEntity")
    val activityEntity: ActivityEntity
)
