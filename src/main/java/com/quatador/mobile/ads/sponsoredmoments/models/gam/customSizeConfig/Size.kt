package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model class uses JsonClass annotation so that Moshi can parse data correctly.
 * **/
@JsonClass(generateAdapter = true)
class Size() {

    /**
     * Annotation Json to set what is the name of the element in json model
     * it needs to be deserialised and put in current object.
     * **/

    /**
     * In this case parse json object model with `width` name as a key into width.
     * **/
    @Json(name = "width")
    var width: Int? = null

    /**
     * In this case parse json object model with `height` name as a key into height.
     * **/
    @Json(name = "height")
    var height: Int? = null

    /**
     * Both values must be non-null here. The no-argument constructor leaves both null, and that is
     * the instance the adapter creates before filling in the keys that are present.
     */
    constructor(width: Int, height: Int) : this() {
        this.width = width
        this.height = height
    }

}
