/*
 * Mutable holder whose properties all start as null and are filled from the JSON keys named in
 * their @Json annotations; generateAdapter = true makes Moshi look up TouchPointJsonAdapter for
 * this type.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TouchPoint {
    @Json(name = "id")
    var id: String? = null
    @Json(name = "clickUrl")
    var clickUrl: String? = null
    @Json(name = "landingPageUrl")
    var landingPageUrl: String? = null
    @Json(name = "secHqImage")
    var secHqImage: AdImage? = null
    @Json(name = "secTouchPointIcons")
    var secTouchPointIcons: List<AdImage>? = null
    @Json(name = "style")
    var style: Style? = null
}
