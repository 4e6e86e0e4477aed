package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The ads service's answer: one entry for each placement that was asked for.
 */
@JsonClass(generateAdapter = true)
class AdResponse {
    @Json(name = "placements")
    var placements: List<Placement>? = null
}
