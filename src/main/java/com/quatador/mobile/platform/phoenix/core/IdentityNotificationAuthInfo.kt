/*
 * Gson maps the JSON keys named in SerializedName onto these properties. Every field has a
 * default, so a missing key leaves an empty string or false. expiryTime turns the raw expiry date
 * string into epoch time through GlobalUtils.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

/**
 * This data object holds the authInfo payload
 * piece of an identity notification.
 */
data class IdentityNotificationAuthInfo(
        @SerializedName("alias") val username: String = "",
        @SerializedName("guid") val guid: String = "",
        @SerializedName("path") val authPath: String = "",
        @SerializedName("yesv3") val yesPath: String = "",
        @SerializedName("nov3") val noPath: String = "",
        @SerializedName("ack") val ackPath: String = "",
        @SerializedName("statusPath") val statusPath: String = "",
        @SerializedName("expiry_time") val expiryTimeInDateString: String = "",
        @SerializedName("silent") val isSilent: Boolean = false
) {
    /**
     * Recomputed from the raw string on every read; nothing is cached.
     */
    val expiryTime: Long get() = GlobalUtils.TimeAndDateUtils.convertDateStringToEpochTime(expiryTimeInDateString)
}
