/*
 * Groups four nullable viewability definitions, for static and video. Each kind comes as a single
 * Viewability and as a list, filled from JSON keys of the same names.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Rules {
    @Json(name = "viewabilityDefStatic") var viewabilityDefStatic: Viewability? = null

    @Json(name = "viewabilityDefStatic3P") var viewabilityDefStatic3P: List<Viewability>? = null

    @Json(name = "viewabilityDefVideo") var viewabilityDefVideo: Viewability? = null

    @Json(name = "viewabilityDefVideo3P") var viewabilityDefVideo3P: List<Viewability>? = null
}
