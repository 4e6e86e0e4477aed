/*
 * Holds one cluster entry: two optional AdImage lists, a Style and nine optional strings, each
 * bound through @Json to the JSON key of the same name. Every property is mutable and starts null,
 * so an adapter can fill only the keys present in the JSON and leave the rest null.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Cluster {
    @Json(name = "secHqImageAssets")
    var secHqImageAssets: List<AdImage>? = null

    @Json(name = "secLargeImageAssets")
    var secLargeImageAssets: List<AdImage>? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "link")
    var link: String? = null

    @Json(name = "summary")
    var summary: String? = null

    @Json(name = "usageType")
    var usageType: String? = null

    @Json(name = "assetId")
    var assetId: String? = null

    @Json(name = "assetIndex")
    var assetIndex: String? = null

    @Json(name = "clickUrl")
    var clickUrl: String? = null

    @Json(name = "landingPageUrl")
    var landingPageUrl: String? = null

    @Json(name = "callToAction")
    var callToAction: String? = null

    @Json(name = "styles")
    var styles: Style? = null
}
