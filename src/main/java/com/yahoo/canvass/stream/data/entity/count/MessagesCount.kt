/*
 * Count body used by both message and reply wrappers, plus typing and reading user counts, each
 * defaulting to 0.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class MessagesCount(
    @SerializedName("count") val count: Int = 0,
    @SerializedName("typingUsersCount") val typingUsersCount: Int = 0,
    @SerializedName("readingUsersCount") val readingUsersCount: Int = 0)
