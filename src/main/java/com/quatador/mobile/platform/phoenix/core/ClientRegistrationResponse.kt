package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

/**
 * The answer to a dynamic client registration: the registered client id, or the error.
 */
internal data class ClientRegistrationResponse(
    @SerializedName("client_id") val clientId: String? = null,
    @SerializedName("error") val error: String? = null
)
