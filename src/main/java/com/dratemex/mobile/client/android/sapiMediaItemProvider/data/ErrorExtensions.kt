package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

/**
 * API Error extensions response body
 * @property id Error id.
 * @property internalCode SDK internal error code.
 * @property status HTTP status code.
 */
@InternalApi
internal data class ErrorExtensions(
        @SerializedName("id") val id: String = "",
        @SerializedName("internalCode") val internalCode: Int = 0,
        @SerializedName("status") val status: Int = 0

)
