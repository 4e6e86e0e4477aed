/*
 * Top level of a session status reply: the response body plus an integer et, which is 0 when the
 * key is absent.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

internal data class IdentityNotificationSessionStatusResponsePayload(
    @SerializedName("response")
    val response: IdentityNotificationSessionStatusResponse? = null,
    @SerializedName("et")
    val et: Int = 0
) {
    /**
     * A missing response becomes one whose getters yield empty values.
     */
    val nonNullResponse: IdentityNotificationSessionStatusResponse
        get() = response ?: IdentityNotificationSessionStatusResponse()
}
