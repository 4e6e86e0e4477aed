/*
 * Holds four nullable integers x, y, h and w, read from and written to JSON keys of the same
 * names.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Style {
    @Json(name = "x") var x: Int? = null
    @Json(name = "y") var y: Int? = null
    @Json(name = "h") var h: Int? = null
    @Json(name = "w") var w: Int? = null
}
