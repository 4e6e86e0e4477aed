package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

/**
 * API Error response body.
 * @property message Error message.
 * @property path List of string from path to error response.
 */
@InternalApi
internal data class Error(
        @SerializedName("message") val message: String = "",
        @SerializedName("path") val path: List<String> = emptyList(),
        @SerializedName("extensions") val extensions: ErrorExtensions = ErrorExtensions()
)
