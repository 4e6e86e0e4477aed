/*
 * Pairs a notification's meta block with its data block; a block absent from the JSON stays null.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

internal data class IdentityNotificationPayload(
    @SerializedName("meta")
    val meta: IdentityNotificationMeta? = null,
    @SerializedName("data")
    val data: IdentityNotificationData? = null
)
