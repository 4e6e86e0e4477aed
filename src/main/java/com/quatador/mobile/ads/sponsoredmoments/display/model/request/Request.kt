/*
 * Forms the top-level body of a display ad request: the placements to fill plus site and page
 * attributes, serialized under the JSON keys named in each @Json annotation.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Request {

    /**
     * Each entry pairs a placement name with its own Config.
     */
    @Json(name = "placements")
    var placements: List<Placement>? = null

    @Json(name = "siteAttributes")
    var siteAttributes: SiteAttributes? = null

    @Json(name = "idfa")
    var idfa: String? = null

    @Json(name = "pageUrl")
    var pageUrl: String? = null

    @Json(name = "pageDesign")
    var pageDesign: String? = null

    @Json(name = "productVersion")
    var productVersion: String? = null

    @Json(name = "pageType")
    var pageType: String? = null

    @Json(name = "pageContentType")
    var pageContentType: String? = null
}
