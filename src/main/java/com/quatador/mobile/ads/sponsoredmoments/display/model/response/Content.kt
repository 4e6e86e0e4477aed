/*
 * Moshi model read by ContentJsonAdapter, which creates it with the no-argument constructor and
 * then sets only the properties whose keys were present. Each property carries its JSON key in
 * @Json, and two keys differ from their property names: ad_feedback_beacon and afb_cfg_url. All
 * properties are nullable and start as null, apart from appRating and appReviewCount. Those two
 * are non-null and start at 0.0 and 0, so an absent key leaves those values in place.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.quatador.mobile.ads.sponsoredmoments.nativeAds.DomainMatchAd
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.AdImage
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Assets
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Cluster
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.FlashSaleFields
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Rules
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Styles
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.TouchPoint
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One entry of an offer: a display creative ([content]) or the fields of a native ad.
 */
@JsonClass(generateAdapter = true)
class Content {
    @Json(name = "content")
    var content: Content__1? = null
    /**
     * Boxed Long, so a JSON null id leaves null here rather than failing the way appRating does.
     */
    @Json(name = "id")
    var id: Long? = null
    @Json(name = "title")
    var title: String? = null
    @Json(name = "summary")
    var summary: String? = null
    @Json(name = "publisher")
    var publisher: String? = null
    @Json(name = "callToAction")
    var callToAction: String? = null
    @Json(name = "clickUrl")
    var clickUrl: String? = null
    @Json(name = "landingPageUrl")
    var landingPageUrl: String? = null
    @Json(name = "objective")
    var objective: String? = null
    @Json(name = "beacon")
    var beacon: String? = null
    @Json(name = "ad_feedback_beacon")
    var adFeedbackBeacon: String? = null
    @Json(name = "afb_cfg_url")
    var adFeedBackConfigUrl: String? = null
    @Json(name = "preTapAdFormat")
    var preTapAdFormat: String? = null
    @Json(name = "postTapAdFormat")
    var postTapAdFormat: String? = null
    @Json(name = "appName")
    var appName: String? = null
    /**
     * A JSON null here does not give 0.0; ContentJsonAdapter fails the whole entry instead.
     */
    @Json(name = "appRating")
    var appRating: Double = 0.0
    /**
     * Same rule as appRating: an absent key keeps 0, and a JSON null fails the parse.
     */
    @Json(name = "appReviewCount")
    var appReviewCount: Int = 0
    @Json(name = "actionUrls")
    var actionUrls: DomainMatchAd.ActionUrls? = null
    @Json(name = "rules")
    var rules: Rules? = null
    @Json(name = "flashSaleFields")
    var flashSaleFields: FlashSaleFields? = null
    @Json(name = "portraitStyles")
    var portraitStyles: Styles? = null
    /**
     * assets and assets3D share the element type Assets and one list adapter.
     */
    @Json(name = "assets")
    var assets: List<Assets>? = null
    @Json(name = "assets3D")
    var assets3D: List<Assets>? = null
    @Json(name = "clusters")
    var clusters: List<Cluster>? = null
    @Json(name = "hqImage")
    var hqImage: AdImage? = null
    @Json(name = "secImage")
    var secImage: AdImage? = null
    @Json(name = "secOrigImage")
    var secOrigImage: AdImage? = null
    @Json(name = "secHqImage")
    var secHqImage: AdImage? = null
    @Json(name = "secThumbnailImageAssets")
    var secThumbnailImageAssets: List<AdImage>? = null
    @Json(name = "portraitImageAssets")
    var portraitImageAssets: List<AdImage>? = null
    @Json(name = "portraitBackgroundImageAssets")
    var portraitBackgroundImageAssets: List<AdImage>? = null
    @Json(name = "panoramaImageAssets")
    var panoramaImageAssets: List<AdImage>? = null
    @Json(name = "panoramaTouchPointAssets")
    var panoramaTouchPointAssets: List<TouchPoint>? = null
    @Json(name = "portraitTouchPointAssets")
    var portraitTouchPointAssets: List<TouchPoint>? = null
}
