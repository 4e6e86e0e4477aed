/*
 * Wraps a session status reply's action and response data, with non-null views so callers skip
 * null checks.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

internal data class IdentityNotificationSessionStatusResponse(
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("responseData")
    val responseData: IdentityNotificationSessionStatusResponseData? = null
) {
    /**
     * A missing action reads as an empty string.
     */
    val nonNullAction: String
        get() = action.orEmpty()
    /**
     * A missing block yields a fresh object whose fields are all null.
     */
    val nonNullResponseData: IdentityNotificationSessionStatusResponseData
        get() = responseData ?: IdentityNotificationSessionStatusResponseData()
}
