/*
 * Groups a call-to-action section and a container, both nullable and read from the JSON keys
 * callToAction and container.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Styles {
    @Json(name = "callToAction") var callToAction: CallToActionSection? = null
    @Json(name = "container") var container: Container? = null
}
