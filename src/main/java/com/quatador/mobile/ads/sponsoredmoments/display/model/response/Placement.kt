package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Makes use of Moshi's annotation processor to generate its own adapter.
 */
@JsonClass(generateAdapter = true)
class Placement {
    /**
     * Built via Placement(), and only keys present in the JSON overwrite these null defaults.
     */
    @Json(name = "name")
    var name: String? = null
    @Json(name = "offers")
    var offers: List<Offer>? = null
    @Json(name = "winnerType")
    var winnerType: String? = null
}
