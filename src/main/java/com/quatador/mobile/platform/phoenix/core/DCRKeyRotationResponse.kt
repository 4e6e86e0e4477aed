/*
 * Gson model for DCR rotation replies; the token is null when the reply lacks it.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

data class DCRKeyRotationResponse (
    @SerializedName("management_access_token") val managementAccessToken: String?
)
