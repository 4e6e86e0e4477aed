/*
 * Holds one ad unit's settings read from JSON: an id, sizes, resize rules, refresh settings and a
 * user id, each nullable so a missing key leaves null.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdUnit() {
    @Json(name = "id")
    var id: String? = null
    @Json(name = "size")
    var size: List<Size>? = null
    @Json(name = "resizeConfig")
    var resizeConfig: List<ResizeConfig>? = null
    @Json(name = "refreshConfig")
    var refreshConfig: RefreshConfig? = null
    @Json(name = "userid")
    var userid: Userid? = null

    /**
     * Sets every property at once; AdUnitJsonAdapter builds through the no-argument constructor
     * instead.
     */
    constructor(id: String, size: List<Size>, resizeConfig: List<ResizeConfig>, refreshConfig: RefreshConfig, userid: Userid) : this() {
        this.id = id
        this.size = size
        this.resizeConfig = resizeConfig
        this.refreshConfig = refreshConfig
        this.userid = userid
    }
}
