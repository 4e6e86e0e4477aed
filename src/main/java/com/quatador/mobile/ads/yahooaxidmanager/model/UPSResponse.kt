package com.quatador.mobile.ads.yahooaxidmanager.model

import com.google.gson.annotations.SerializedName

/**
 * UPS Data Model
 */
data class UPSResponse(
    @SerializedName("axid") var axid: String? = null
)
