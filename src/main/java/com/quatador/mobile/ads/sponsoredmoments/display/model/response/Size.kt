package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Makes use of Moshi's annotation processor to generate its own adapter.
 */
@JsonClass(generateAdapter = true)
class Size {
    /**
     * These are strings, so a JSON width of 300 is read as "300" and written back quoted.
     */
    @Json(name = "width")
    var width: String? = null
    @Json(name = "height")
    var height: String? = null
    @Json(name = "unit")
    var unit: String? = null
}
