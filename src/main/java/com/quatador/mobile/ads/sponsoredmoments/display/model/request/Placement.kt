/*
 * Names one ad placement in a request and carries its optional Config, each bound to a same-named
 * JSON key.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This model holds placements
 *
 */

@JsonClass(generateAdapter = true)
class Placement {

    @Json(name = "config")
    var config: Config? = null

    @Json(name = "name")
    var name: String? = null
}
