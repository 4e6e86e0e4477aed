/*
 * One id entry that Gson reads by its key names and kotlinx.serialization reads by the same
 * property names.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class LiveIntentId(
    @SerializedName("id") val id: String,
    @SerializedName("source") val source: String,
    @SerializedName("atype") val atype: Int
)
