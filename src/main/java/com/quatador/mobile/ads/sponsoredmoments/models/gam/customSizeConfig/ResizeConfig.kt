/*
 * Holds a width and height plus a list of Breakpoint entries, all nullable so absent JSON keys
 * stay null.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResizeConfig() {
    @Json(name = "width")
    var width: Int? = null
    @Json(name = "height")
    var height: Int? = null
    @Json(name = "breakpoints")
    var breakpoints: List<Breakpoint>? = null

    /**
     * Sets all three properties from non-null values.
     */
    constructor(width: Int, height: Int, breakpoints: List<Breakpoint>) : this() {
        this.width = width
        this.height = height
        this.breakpoints = breakpoints
    }
}
