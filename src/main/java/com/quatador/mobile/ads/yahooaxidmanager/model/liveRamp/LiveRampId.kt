/*
 * An identifier and its source, read by Gson; only aType is declared nullable.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.google.gson.annotations.SerializedName

data class LiveRampId(
    @field:SerializedName("id")
    val id: String,
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("aType") val aType: Int?
)
