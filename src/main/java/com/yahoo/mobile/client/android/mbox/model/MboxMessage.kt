package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

/** One message of the inbox as the service returns it. */
@Keep
data class MboxMessage(
    val id: String? = null,
    val appId: String? = null,
    val status: String? = null,
    val createdAt: Long? = null,
    val data: Data? = null
) {
    /** A message can be shown when it has an id and something to show. */
    fun isValid(): Boolean = !id.isNullOrEmpty() && data != null

    @Keep
    data class Data(
        val title: String? = null,
        val description: String? = null,
        val thumbnailUrl: String? = null,
        val thumbnailStyle: String? = null,
        val avatarUrl: String? = null,
        val gcm: Gcm? = null
    )

    /** The push payload the message was sent with; data holds its fields as sent. */
    @Keep
    data class Gcm(val data: JsonObject? = null)
}
