/*
 * Gson-mapped list of blocked authors with a total count and an index string. The list itself can
 * be null.
 */
package com.yahoo.canvass.stream.data.entity.mute

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author

data class BlockedUsers(
    @SerializedName("total")
    val total: Int,
    @SerializedName("blockedUsersList")
    val blockedUsersList: List<Author>?,
    @SerializedName("index")
    val index: String
)
