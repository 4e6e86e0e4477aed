/*
 * Holds one width range, minWidth to maxWidth, with an aspectRatio; all three are nullable so
 * missing JSON keys stay null.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Breakpoint() {
    @Json(name = "minWidth")
    var minWidth: Int? = null
    @Json(name = "maxWidth")
    var maxWidth: Int? = null
    @Json(name = "aspectRatio")
    var aspectRatio: Float? = null

    /**
     * Sets all three values at once.
     */
    constructor(minWidth: Int, maxWidth: Int, aspectRatio: Float) : this() {
        this.minWidth = minWidth
        this.maxWidth = maxWidth
        this.aspectRatio = aspectRatio
    }
}
