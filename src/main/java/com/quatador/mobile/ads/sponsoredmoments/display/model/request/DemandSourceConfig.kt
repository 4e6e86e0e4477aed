/*
 * Describes one demand source in a request config: id, type and position, each an optional string
 * under the same-named JSON key.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This model holds demand source config
 *
 */

@JsonClass(generateAdapter = true)
class DemandSourceConfig {

    @Json(name = "id")
    var id: String? = null

    @Json(name = "type")
    var type: String? = null

    @Json(name = "position")
    var position: String? = null
}
