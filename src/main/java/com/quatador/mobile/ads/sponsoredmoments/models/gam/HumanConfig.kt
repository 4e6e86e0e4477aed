/*
 * A plain holder for three optional strings that HumanConfigJsonAdapter reads from and writes to
 * JSON; every field starts as null until a constructor or the adapter sets it.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HumanConfig {
    @Json(name = "humanScriptUrl")
    var humanScriptUrl: String? = null
    var dataClientKey: String? = null
    var bundleId: String? = null

    /**
     * HumanConfigJsonAdapter.fromJson builds instances through this constructor, then assigns only
     * the keys that appeared in the JSON.
     */
    constructor()
    constructor(humanScriptUrl: String, dataClientKey: String,bundleId: String){
        this.humanScriptUrl = if(humanScriptUrl.isEmpty()) "" else  humanScriptUrl
        this.dataClientKey = if( dataClientKey.isEmpty()) "" else  dataClientKey
        this.bundleId = if(bundleId.isEmpty()) "" else bundleId
    }
}
