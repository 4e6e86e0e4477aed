/*
 * Holds the single optional bgColor string, bound to the JSON key of that name.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CallToActionSection {
    @Json(name = "bgColor")
    var bgColor: String? = null
}
