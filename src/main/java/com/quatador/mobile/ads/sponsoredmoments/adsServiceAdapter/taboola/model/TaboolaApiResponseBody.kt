package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the Taboola API's answer: one entry for each requested placement.
 */
data class TaboolaApiResponseBody(
    @SerializedName("placements")
    val placements: List<TaboolaApiPlacementResponse>? = null
)
