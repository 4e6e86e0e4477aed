/*
 * Gson wrapper reading the message count from JSON field canvassMessages.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class CanvassMessagesCount(
    @SerializedName("canvassMessages") val countWrapper: MessagesCount? = null)
