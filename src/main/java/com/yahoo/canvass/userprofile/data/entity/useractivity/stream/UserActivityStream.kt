/*
 * A user's activity stream as Gson reads it: an index, a total and the wrapped activities in list
 * order.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName

data class UserActivityStream(
    @SerializedName("index") val index: String?,
    @SerializedName("totalActivity") val count: Int,
    @SerializedName("userActivityList") val userActivityList: List<UserActivityWrapper>
)
