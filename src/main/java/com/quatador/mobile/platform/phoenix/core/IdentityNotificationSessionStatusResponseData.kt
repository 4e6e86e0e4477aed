/*
 * Holds the data of a session status reply. The JSON keys path and expiryTs land in authPath and
 * expiryTimeInDateString, and each nonNull getter returns its value or an empty string.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

internal data class IdentityNotificationSessionStatusResponseData(
    @SerializedName("notificationId")
    val notificationId: String? = null,
    @SerializedName("path")
    val authPath: String? = null,
    @SerializedName("login")
    val login: String? = null,
    @SerializedName("expiryTs")
    val expiryTimeInDateString: String? = null
) {
    val nonNullAuthPath: String
        get() = authPath.orEmpty()
    /**
     * The expiry stays as text, and nothing here parses it.
     */
    val nonNullExpiryTimeInDateString: String
        get() = expiryTimeInDateString.orEmpty()
    val nonNullLogin: String
        get() = login.orEmpty()
    val nonNullNotificationId: String
        get() = notificationId.orEmpty()
}
