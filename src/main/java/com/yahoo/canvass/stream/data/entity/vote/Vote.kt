package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

/**
 * Vote Data model
 */

data class Vote(
    @SerializedName("contextId")
    val contextId: String? = null,
    @SerializedName("messageId")
    val messageId: String? = null,
    @SerializedName("replyID")
    val replyId: String? = null,
    @SerializedName("voteType")
    val voteType: String? = null,
    @SerializedName("abuseReason")
    val abuseReason: String? = null,
    @SerializedName("isAbuse")
    val isAbuse: Boolean = false
)
