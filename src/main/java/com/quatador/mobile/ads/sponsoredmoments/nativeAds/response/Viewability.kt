/*
 * Five integer properties, each read from the JSON key matching its name and left at 0 when
 * ViewabilityJsonAdapter finds that key missing.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Viewability {
    @Json(name = "c")
    var c: Int = 0
    @Json(name = "d")
    var d: Int = 0
    @Json(name = "p")
    var p: Int = 0
    @Json(name = "a")
    var a: Int = 0
    @Json(name = "t")
    var t: Int = 0
}
