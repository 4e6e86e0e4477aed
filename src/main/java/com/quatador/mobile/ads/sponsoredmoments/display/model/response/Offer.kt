package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Makes use of Moshi's annotation processor to generate its own adapter.
 */
@JsonClass(generateAdapter = true)
class Offer {
    /**
     * OfferJsonAdapter hardcodes these keys, so a rename here must be mirrored there.
     */
    @Json(name = "type")
    var type: String? = null
    @Json(name = "content")
    var content: List<Content>? = null
}
