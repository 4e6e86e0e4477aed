/*
 * Holds the meta block of an identity notification, read by Gson from snake_case keys. Every field
 * has a default, so a key missing from the JSON leaves an empty string or zero.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

internal data class IdentityNotificationMeta(
    @SerializedName("message_id")
    val messageId: String = "",
    @SerializedName("notification_id")
    val notificationId: String = "",
    @SerializedName("producer_id")
    val producerId: String = "",
    @SerializedName("target_id")
    val targetId: String = "",
    @SerializedName("target_type")
    val targetType: String = "",
    @SerializedName("topic")
    val topic: String = "",
    @SerializedName("yid")
    val yid: String = "",
    @SerializedName("timestamp")
    val timestamp: Long = 0,
    @SerializedName("type")
    val type: String = ""
)
