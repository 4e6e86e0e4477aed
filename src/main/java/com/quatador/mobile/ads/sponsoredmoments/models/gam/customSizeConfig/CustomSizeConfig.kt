/*
 * Wraps one nullable AdUnit read from the "adUnit" JSON key; the extra constructor sets it
 * directly.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CustomSizeConfig() {
    @Json(name = "adUnit")
    var adUnit: AdUnit? = null

    constructor(adUnit: AdUnit) : this() {
        this.adUnit = adUnit
    }
}
