package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The creative of a display offer: its ids, its HTML markup and its size.
 */
@JsonClass(generateAdapter = true)
class Content__1 {
    @Json(name = "adId")
    var adId: String? = null
    @Json(name = "crId")
    var crId: String? = null
    @Json(name = "markup")
    var markup: String? = null
    @Json(name = "size")
    var size: Size? = null
    @Json(name = "type")
    var type: String? = null
}
