/*
 * Plain holder for a single nullable "axid" string read from a JSON response.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UPSResponse {
    @Json(name = "axid")
    var axid: String? = null
}
