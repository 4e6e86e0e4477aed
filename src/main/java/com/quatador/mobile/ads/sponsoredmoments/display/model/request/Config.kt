/*
 * Holds the configuration carried by a placement: demand source names, a federation flag kept as a
 * string, and per-source configs.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Config {

    @Json(name = "demandSources")
    var demandSources: List<String>? = null

    @Json(name = "demandFederationEnabled")
    var demandFederationEnabled: String? = null

    @Json(name = "demandSourceConfigs")
    var demandSourceConfigs: List<DemandSourceConfig>? = null
}
