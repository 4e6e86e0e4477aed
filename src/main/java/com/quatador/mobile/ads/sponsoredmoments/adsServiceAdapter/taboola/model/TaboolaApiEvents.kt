package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a placement's event beacons: the URLs to call when it becomes available and
 * visible.
 */
data class TaboolaApiEvents(
    @SerializedName("available") val available: String? = null,
    @SerializedName("visible") val visible: String? = null
)
