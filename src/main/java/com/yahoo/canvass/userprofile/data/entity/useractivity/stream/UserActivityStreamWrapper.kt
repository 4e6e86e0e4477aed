/*
 * The outer JSON object, whose single key userActivityStream holds the UserActivityStream.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName

data class UserActivityStreamWrapper(
    @SerializedName("userActivityStream")
    val userActivityStream: UserActivityStream
)
