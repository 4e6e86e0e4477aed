/*
 * Moshi model for one slot entry in an ad response; every field is a nullable string read from the
 * JSON key named in its annotation, and it stays null when that key is absent.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi uses a generated adapter rather than reflection, which needs
 * this no-arg constructor and mutable properties.
 */
@JsonClass(generateAdapter = true)
class SlotData {
    @Json(name = "trusted_custom")
    var trustedCustom: String? = null

    @Json(name = "freqcapped")
    var freqcapped: String? = null

    @Json(name = "delivery")
    var delivery: String? = null

    @Json(name = "pacing")
    var pacing: String? = null

    @Json(name = "expires")
    var expires: String? = null

    @Json(name = "companion")
    var companion: String? = null

    @Json(name = "exclusive")
    var exclusive: String? = null

    @Json(name = "redirect")
    var redirect: String? = null

    @Json(name = "pvid")
    var pvid: String? = null
}
