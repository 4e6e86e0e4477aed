/*
 * Gson wrapper reading the reply count from JSON field canvassReplies.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class CanvassRepliesCount(
    @SerializedName("canvassReplies") val countWrapper: MessagesCount? = null)
