package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An image of a native ad: its URL and its size in pixels.
 */
@JsonClass(generateAdapter = true)
class AdImage {
    @Json(name = "url") var url: String? = null
    @Json(name = "width") var width: Int = 0
    @Json(name = "height") var height: Int = 0
}
