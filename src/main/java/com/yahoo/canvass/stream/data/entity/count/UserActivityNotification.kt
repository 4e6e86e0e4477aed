/*
 * Gson model of reading and typing user counts, each 0 when missing.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class UserActivityNotification(
    @SerializedName("readingUsersCount") val readingUsersCount: Int = 0,
    @SerializedName("typingUsersCount") val typingUsersCount: Int = 0)
