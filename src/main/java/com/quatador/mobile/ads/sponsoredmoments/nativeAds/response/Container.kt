/*
 * Holds three optional strings, bgColorGradientLinear1, bgColorGradientLinear2 and textColor, each
 * bound to the JSON key of the same name and null until set.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Container {
    @Json(name = "bgColorGradientLinear1")
    var bgColorGradientLinear1: String? = null

    @Json(name = "bgColorGradientLinear2")
    var bgColorGradientLinear2: String? = null

    @Json(name = "textColor")
    var textColor: String? = null
}
