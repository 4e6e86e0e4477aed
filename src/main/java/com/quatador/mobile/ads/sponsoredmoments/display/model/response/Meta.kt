package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Makes use of Moshi's annotation processor to generate its own adapter.
 */
@JsonClass(generateAdapter = true)
class Meta {
    /**
     * The adapter calls Meta() and then assigns fields, so keep the no-arg constructor and mutable
     * properties.
     */
    @Json(name = "serveType")
    var serveType: String? = null
    @Json(name = "exclusive")
    var exclusive: Boolean? = null
    @Json(name = "slotData")
    var slotData: SlotData? = null
    @Json(name = "isTrusted")
    var isTrusted: Boolean? = null
}
