/*
 * Models the JSON of a native ad response as nested mutable classes, with @Json mapping each
 * property to its key even where the Kotlin name differs. Data is nested top-down: result holds
 * cards, a card's data holds one ResponseData, and that holds the list of Ad. Each Ad carries its
 * beacon URLs (ActionUrls), viewability rules and its creative (AdTag) with Assets and MediaInfo.
 * Every property starts null except ActionUrls.urls (an empty map) and dpaDeepLinking (false), so
 * a reader must check each level before going deeper. ActionUrls is the only class with derived
 * values: two named lookups and a flattening to one URL per action.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A native ad response served by Domain Match: result → cards → data → ads. Each nested class is
 * read and written by its DomainMatchAd_*JsonAdapter, which builds it with the no-argument
 * constructor and assigns only the keys present in the JSON.
 */
@JsonClass(generateAdapter = true)
class DomainMatchAd {
    /**
     * The single root key; a response without "result" leaves this null, so every path down to the
     * ads begins with a null check here.
     */
    @Json(name = "result")
    var result: Result? = null

    @JsonClass(generateAdapter = true)
    class Result {
        /**
         * Null when the key is absent and possibly empty when present, so both cases need handling
         * before reading a card.
         */
        @Json(name = "cards")
        var cards: List<Card>? = null
        @Json(name = "message")
        var message: Message? = null
    }

    @JsonClass(generateAdapter = true)
    class Message {
        @Json(name = "id")
        var id: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Card {
        @Json(name = "data")
        var data: Data? = null
        @Json(name = "source")
        var source: String? = null
        /**
         * Kept as text rather than a number, so any time arithmetic on it needs a parse that can
         * fail.
         */
        @Json(name = "ttl")
        var ttl: String? = null
        @Json(name = "vertical")
        var vertical: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Data {
        /**
         * The ResponseData sits under one fixed numeric key and is held in the property called
         * number; data keyed under any other name is dropped, leaving number null even though data
         * itself is present.
         */
        @Json(name = "5682471")
        var number: ResponseData? = null
    }

    @JsonClass(generateAdapter = true)
    class ResponseData {
        @Json(name = "ads")
        var ads: List<Ad>? = null
        @Json(name = "adsRequested")
        var adsRequested: Int? = null
        /**
         * The JSON key "adserverLatency" lands in latency; renaming either side drops the value
         * silently and leaves it null.
         */
        @Json(name = "adserverLatency")
        var latency: Float? = null
        @Json(name = "section")
        var section: Section? = null
        @Json(name = "serverIp")
        var serverIp: String? = null
        @Json(name = "status")
        var status: String? = null
        @Json(name = "totalAds")
        var totalAds: Int? = null
        @Json(name = "totalLatency")
        var totalLatency: Float? = null
        @Json(name = "userAge")
        var userAge: Int? = null
        @Json(name = "userCountry")
        var userCountry: String? = null
        @Json(name = "userGender")
        var userGender: String? = null
        @Json(name = "userIp")
        var userIp: String? = null
        @Json(name = "version")
        var version: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Section {
        @Json(name = "id")
        var id: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Ad {
        /**
         * Unlike the other nested classes, which keep only their named keys, this object keeps
         * every key it finds, through its own adapter.
         */
        @Json(name = "actionUrls")
        var actionUrls: ActionUrls? = null
        @Json(name = "beacon")
        var beacon: String? = null
        @Json(name = "bidUSD")
        var bidUSD: Float? = null
        @Json(name = "ccCode")
        var ccCode: String? = null
        @Json(name = "clickProbability")
        var clickProbability: Float? = null
        @Json(name = "creativeId")
        var creativeId: Long? = null
        @Json(name = "displayUrl")
        var displayUrl: String? = null
        /**
         * The JSON key "normalizedEcpm" is read into ecpm; the names differ, so a search for the
         * key will not find this property.
         */
        @Json(name = "normalizedEcpm")
        var ecpm: Float? = null
        @Json(name = "index")
        var index: Int? = null
        @Json(name = "landingPageUrl")
        var landingPageUrl: String? = null
        @Json(name = "postTapAdFormat")
        var postTapAdFormat: String? = null
        @Json(name = "preTapAdFormat")
        var preTapAdFormat: String? = null
        @Json(name = "priceType")
        var priceType: String? = null
        @Json(name = "rsc")
        var rsc: Float? = null
        @Json(name = "rules")
        var rules: Rules? = null
        @Json(name = "sponsoredBy")
        var sponsoredBy: String? = null
        /**
         * The parsed creative object from "tagObject"; it is a separate key from "tag" below, and
         * neither value is derived from the other here.
         */
        @Json(name = "tagObject")
        var tagObject: AdTag? = null
        /**
         * Raw text of the "tag" key, kept as a string and not parsed here.
         */
        @Json(name = "tag")
        var tagString: String? = null
    }

    /**
     * The beacon URLs of an ad, keyed by action ("IMPR_INTERNAL", "CLICK_INTERNAL", the video
     * actions ...), each with its list of URLs. DomainMatchAd_ActionUrlsJsonAdapter reads every key.
     */
    @JsonClass(generateAdapter = true)
    class ActionUrls {
        var urls: MutableMap<String, List<String>> = LinkedHashMap()

        /**
         * Null when the response carried no "IMPR_INTERNAL" key, as opposed to an empty list when
         * the key had an empty array.
         */
        val imprInternal: List<String>?
            get() = urls["IMPR_INTERNAL"]

        val clickInternal: List<String>?
            get() = urls["CLICK_INTERNAL"]

        /**
         * The first URL of each action, the form the beacons read.
         */
        fun toHashMap(): HashMap<String, String> {
            // A new map on each call, so changing it never touches urls; being a HashMap it does
            // not keep the order of urls.
            val map = HashMap<String, String>()
            for ((action, list) in urls) {
                // Only the first URL of each action is taken and an action with an empty list is
                // left out: {"IMPR_INTERNAL": ["u1","u2"], "CLICK_INTERNAL": []} yields
                // {"IMPR_INTERNAL": "u1"}.
                list.firstOrNull()?.let { map[action] = it }
            }
            return map
        }
    }

    @JsonClass(generateAdapter = true)
    class Rules {
        @Json(name = "viewabilityDefStatic")
        var staticRule: ViewAbilityRule? = null
    }

    @JsonClass(generateAdapter = true)
    class ViewAbilityRule {
        @Json(name = "c")
        var c: Int? = null
        @Json(name = "d")
        var d: Int? = null
        @Json(name = "p")
        var p: Int? = null
    }

    @JsonClass(generateAdapter = true)
    class AdTag {
        @Json(name = "ad_feedback_beacon")
        var adFeedbackBeacon: String? = null
        @Json(name = "advertiser_id")
        var advertiserId: String? = null
        @Json(name = "afb_cfg_url")
        var afbCfgUrl: String? = null
        /**
         * Held as an Array rather than a List, read from a JSON array of asset objects.
         */
        @Json(name = "assets")
        var assets: Array<Assets>? = null
        @Json(name = "callToAction")
        var callToAction: String? = null
        @Json(name = "clickUrl")
        var clickUrl: String? = null
        @Json(name = "creativeLanguage")
        var creativeLanguage: String? = null
        /**
         * Non-null with a false default, so a response without this key leaves it false.
         */
        @Json(name = "dpaDeepLinking")
        var dpaDeepLinking: Boolean = false
        @Json(name = "headline")
        var headline: String? = null
        @Json(name = "hqImage")
        var hqImage: String? = null
        /**
         * Like the other sizes in this class, height and width are separate nullable Ints, so
         * either one may be missing while the image URL is present.
         */
        @Json(name = "hqImageHeight")
        var hqImageHeight: Int? = null
        @Json(name = "hqImageWidth")
        var hqImageWidth: Int? = null
        @Json(name = "image")
        var image: String? = null
        @Json(name = "imageHeight")
        var imageHeight: Int? = null
        @Json(name = "imageWidth")
        var imageWidth: Int? = null
        @Json(name = "landingUrl")
        var landingUrl: String? = null
        @Json(name = "objective")
        var objective: String? = null
        @Json(name = "origImg")
        var origImg: String? = null
        @Json(name = "origImgHeight")
        var origImgHeight: Int? = null
        @Json(name = "origImgWidth")
        var origImgWidth: Int? = null
        @Json(name = "secHqImage")
        var secHqImage: String? = null
        @Json(name = "secImage")
        var secImage: String? = null
        @Json(name = "secOrigImg")
        var secOrigImg: String? = null
        @Json(name = "source")
        var source: String? = null
        @Json(name = "sponsoredByLabel")
        var sponsoredByLabel: String? = null
        @Json(name = "summary")
        var summary: String? = null
        /**
         * These four text-in-image values are kept as strings, not numbers.
         */
        @Json(name = "textInImageOverlapSecHqImage")
        var textInImageOverlapSecHqImage: String? = null
        @Json(name = "textInImageOverlapSecOrigImg")
        var textInImageOverlapSecOrigImg: String? = null
        @Json(name = "textInImagePctSecHqImage")
        var textInImagePctSecHqImage: String? = null
        @Json(name = "textInImagePctSecOrigImg")
        var textInImagePctSecOrigImg: String? = null
        @Json(name = "thirdPartyTrackingClickUrl")
        var thirdPartyTrackingClickUrl: String? = null
        @Json(name = "thumbnailImage")
        var thumbnailImage: String? = null
        @Json(name = "thumbnailImageHeight")
        var thumbnailImageHeight: Int? = null
        @Json(name = "thumbnailImageWidth")
        var thumbnailImageWidth: Int? = null
        @Json(name = "uuid")
        var uuid: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Assets {
        /**
         * assetId is a Long and assetIndex an Int; both stay null when their keys are missing.
         */
        @Json(name = "assetId")
        var assetId: Long? = null
        @Json(name = "assetIndex")
        var assetIndex: Int? = null
        @Json(name = "callToAction")
        var callToAction: String? = null
        @Json(name = "clickUrl")
        var clickUrl: String? = null
        @Json(name = "headline")
        var headline: String? = null
        @Json(name = "landingPageUrl")
        var landingPageUrl: String? = null
        /**
         * Each asset can list several media entries, each with its own URL, content type, label
         * and size.
         */
        @Json(name = "mediaInfo")
        var mediaInfo: Array<MediaInfo>? = null
        @Json(name = "summary")
        var summary: String? = null
        @Json(name = "usageType")
        var usageType: String? = null
    }

    @JsonClass(generateAdapter = true)
    class MediaInfo {
        @Json(name = "contentLabel")
        var contentLabel: String? = null
        @Json(name = "contentType")
        var contentType: String? = null
        @Json(name = "height")
        var height: Int? = null
        @Json(name = "url")
        var url: String? = null
        @Json(name = "width")
        var width: Int? = null
    }
}
