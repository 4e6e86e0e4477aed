package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model class uses JsonClass annotation so that Moshi can parse data correctly.
 * **/
@JsonClass(generateAdapter = true)
class Userid() {
    @Json(name = "ppid")
    var ppid: String? = null

    @Json(name = "axid")
    var axid: String? = null

    /**
     * Both ids must be non-null here. The adapter builds from the no-argument constructor, so
     * missing keys stay null.
     */
    constructor(ppid: String, axid: String) : this() {
        this.ppid = ppid
        this.axid = axid
    }

}
