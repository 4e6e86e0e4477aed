package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

import com.google.gson.annotations.SerializedName

/**
 * Gson can still leave these non-null fields null when a key is missing.
 */
data class LiveIntentId(
    @SerializedName("id") val id: String,
    @SerializedName("source") val source: String,
    @SerializedName("atype") val atype: Int
)
