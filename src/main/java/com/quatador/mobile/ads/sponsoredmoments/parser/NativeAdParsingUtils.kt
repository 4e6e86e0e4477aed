/*
 * Turns a native ad unit's asset list into one AdViewTag. The "adView" asset carries JSON with
 * tracking and format fields, promotions, action URLs, flash-sale pass-through fields and an array
 * of creative assets. Each creative asset goes through resolveUsageType, then applyStyles, then
 * addTouchpointHotspots, in array order, and all of them write into the same AdViewTag. Because of
 * that order, style and container data from one asset can be replaced or lost by a later asset.
 * extractMediaByContentType is shared by every step and maps media labels to URLs.
 */
package com.quatador.mobile.ads.sponsoredmoments.parser

import android.text.TextUtils
import android.util.Log
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdsPromotions
import com.quatador.mobile.ads.sponsoredmoments.models.AdViewTag
import com.quatador.mobile.ads.sponsoredmoments.models.AdViewTag.UsageType
import com.quatador.mobile.ads.sponsoredmoments.models.asset.ContainerAsset
import com.quatador.mobile.ads.sponsoredmoments.models.asset.Html3DAsset
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot
import com.quatador.mobile.ads.sponsoredmoments.panorama.Pair
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own: every parse result is written into the AdViewTag created per call.
 */
object NativeAdParsingUtils {

    const val NO_RD_VALUE = "0"
    const val NO_RD_KEY = "rd"
    const val QUERY_PARAM_LANDING_PAGE_LINK = "landingPageUrl"
    const val QUERY_PARAM_CTA_LINK = "ctaLink"
    const val QUERY_PARAM_BEACON = "beacon"
    const val PLAY_STORE_BASE_URL = "https://play.google.com/store/apps/details?id="

    /**
     * Walks every asset and returns the tag even when nothing matched, so callers get an empty
     * AdViewTag rather than null. A failure anywhere inside one "adView" asset is logged and stops
     * the rest of that asset, but fields already assigned before the failure stay on the tag.
     */
    @Suppress("LongMethod", "ComplexMethod", "NestedBlockDepth")
    fun parseYahooNativeAdUnitToAdViewTag(yahooNativeAdUnit: YahooNativeAdUnit): AdViewTag {
        // These start empty so that optString(0, "") yields "" when no actionUrls object is
        // present. clickUrls is nullable because optJSONArray returns null for a missing or
        // non-array key.
        var impressionUrlArray = JSONArray()
        var clickUrls: JSONArray? = JSONArray()
        var assetsArray: JSONArray? = null
        val adViewTag = AdViewTag()

        for (asset in yahooNativeAdUnit.assetList) {
            if ("adView" == asset.name) {
                try {
                    val adViewObj = JSONObject(
                        asset.value
                    )

                    // "tag" is a string holding JSON, so it is parsed a second time. If "tag" is
                    // absent, the default "" makes the JSONObject constructor throw, and the catch
                    // below skips the rest of this asset.
                    val tagObj = JSONObject(adViewObj.optString("tag", ""))

                    // Ads specific field
                    adViewTag.feedbackBeaconUrl = tagObj.optString("ad_feedback_beacon", "")
                    adViewTag.feedbackConfigUrl = tagObj.optString("afb_cfg_url", "")
                    adViewTag.advertiserId = tagObj.optString("advertiser_id", "")
                    adViewTag.adChoicesUrl = tagObj.optString("adChoicesUrl", "")

                    adViewTag.preTapFormat = adViewObj.optString("preTapAdFormat", "")
                    adViewTag.postTapFormat = adViewObj.optString("postTapAdFormat", "")

                    // Parses the same tag string again into a separate object, which all later
                    // steps read from.
                    val adObject = JSONObject(
                        adViewObj.optString("tag", "")
                    )

                    if (adObject.has("assets")) {
                        // The assets value is read as a string and re-parsed into an array. When
                        // the key is missing, assetsArray keeps its earlier value.
                        assetsArray = JSONArray(adObject.optString("assets", ""))
                    }

                    val actionsUrl = adViewObj.optJSONObject("actionUrls")
                    if (actionsUrl != null && actionsUrl.length() > 0) {
                        // When actionUrls is present, its internal impression and click lists
                        // replace the empty defaults.
                        impressionUrlArray = actionsUrl.optJSONArray("IMPR_INTERNAL") as JSONArray
                        clickUrls = actionsUrl.optJSONArray("CLICK_INTERNAL")
                    }

                    // Only the first impression and first click URL are kept; they serve as
                    // templates for each touchpoint's beacon URLs.
                    val beaconUrl = impressionUrlArray.optString(0, "")
                    val clickoutUrl = clickUrls?.optString(0, "")

                    // Initialize SMAdPromotions
                    if (adObject.has("promotions")) {
                        // The promotions string is parsed into an array here; parsePromotions then
                        // turns an empty array into null.
                        val promotionsJson = JSONArray(adObject.optString("promotions", ""))
                        adViewTag.smAdPromotions = parsePromotions(promotionsJson)
                    }

                    // Set landing url and click-out url
                    adViewTag.landingUrl = adObject.optString("landingUrl", "")
                    adViewTag.clickUrl = adObject.optString("clickUrl", "")

                    // Action type url parsing
                    val actionKeys = actionsUrl?.keys()
                    // Every action key maps to the first URL of its array. Keys whose value is not
                    // an array are skipped, because optJSONArray returns null for them.
                    while (actionKeys != null && actionKeys.hasNext()) {
                        val key = actionKeys.next()
                        val actionValue = actionsUrl?.optJSONArray(key)
                        actionValue?.let {
                            adViewTag.actionsUrlsMap.put(key, it.optString(0, ""))
                        }
                    }

                    // Parse secondary ad creative fields such as Flash sale
                    val passThroughObj = adObject.optJSONObject("passThroughFields")
                    // Both flash-sale helpers return null when their key is missing, so a
                    // passThroughFields object without those keys clears any earlier values.
                    if (passThroughObj != null) {
                        Log.d(AdViewTag.TAG, "pass through fields - $passThroughObj")
                        // Set flash sale parameters for secondary creative
                        adViewTag.flashSalePrefix = parseFlashSalePrefix(passThroughObj)
                        adViewTag.flashSaleCountDown = parseFlashSaleCountdown(passThroughObj)
                    }

                    // Process the asset object
                    if (assetsArray != null) {
                        val length = assetsArray.length()
                        for (i in 0 until length) {
                            /*
                             * Initialize JSON objects for each of the assets in ad creative
                             */
                            val assetObj = JSONObject(
                                assetsArray.getJSONObject(i).toString()
                            )

                            /*
                             * Find the usage types
                             */
                            val usageType = resolveUsageType(adViewTag, assetObj, i, yahooNativeAdUnit.packageName)

                            /*
                             * Parse ad styles to set-up Secondary Creative
                             */
                            if (assetObj.has("styles")) {
                                // Runs after resolveUsageType for the same asset, so an HTML_3D
                                // asset's freshly created Html3DAsset can already receive its
                                // styles.
                                applyStyles(adViewTag, assetObj)
                            }

                            if (assetObj.has("touchpoints")) {
                                // beaconUrl and clickoutUrl are the first impression and click
                                // URLs picked above, or "" and possibly null when none exist.
                                addTouchpointHotspots(adViewTag, assetObj, beaconUrl, clickoutUrl)
                            }

                            /*
                             * Populate the usage list
                             */
                            adViewTag.usageTypeList.add(usageType)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(AdViewTag.TAG, "Exception parsing Adview tag - " + e.message)
                }
            }

            if ("objective" == asset.name) {
                try {
                    // The objective asset's raw value is stored unchanged as the objective type.
                    adViewTag.objectiveType = asset.value
                } catch (e: Exception) {
                    Log.e(AdViewTag.TAG, "Exception parsing Objective tag - " + e.message)
                }
            }
        }
        return adViewTag
    }

    /**
     * Compares the asset's usageType string with each UsageType's type; a value that matches no
     * branch returns UNKNOWN. Most branches also set adViewTag.usageType, so the last matching
     * asset in the array decides the tag's overall type.
     */
    @Suppress("LongMethod", "ComplexMethod")
    private fun resolveUsageType(adViewTag: AdViewTag, assetObj: JSONObject, order: Int, packageName: String?): UsageType {
        /*
         * Read usage type
         */
        val usageTypeString = assetObj.optString("usageType")

        when (usageTypeString) {
            UsageType.IMAGE_PANORAMA.type -> {
                // Picks the URL labelled secOrigImagePanorama among image media; panoramaUrl
                // becomes null if there is no such entry.
                val originalImagePanoramaMap =
                    extractMediaByContentType(assetObj, "^image/\\w+")
                adViewTag.panoramaUrl = originalImagePanoramaMap["secOrigImagePanorama"]
                adViewTag.usageType = UsageType.IMAGE_PANORAMA
                Log.d(AdViewTag.TAG, "Panorama url - " + adViewTag.panoramaUrl)
                return UsageType.IMAGE_PANORAMA
            }
            UsageType.IMAGE_PORTRAIT_BG.type -> {
                val originalImagePortraitMap =
                    extractMediaByContentType(assetObj, "^image/\\w+")
                adViewTag.carouselPortraitBG =
                    originalImagePortraitMap["secOrigImagePortrait"]
                adViewTag.usageType = UsageType.IMAGE_PORTRAIT_BG
                return UsageType.IMAGE_PORTRAIT_BG
            }
            UsageType.IMAGE_PORTRAIT.type -> {
                adViewTag.usageType = UsageType.IMAGE_PORTRAIT
                return UsageType.IMAGE_PORTRAIT
            }
            UsageType.HTML_PLAYABLE.type -> {
                val htmlPlayableMap = extractMediaByContentType(assetObj, "^text/html")

                // Tries text/html media first and falls back to plain/html. If neither has a
                // secHtmlPlayable entry, playableMomentsUrl is left null and UNKNOWN is returned
                // without changing the tag's usage type.
                adViewTag.playableMomentsUrl =
                    htmlPlayableMap["secHtmlPlayable"]
                if (adViewTag.playableMomentsUrl == null) {
                    val htmlPlayableMap = extractMediaByContentType(assetObj, "^plain/html")
                    adViewTag.playableMomentsUrl =
                        htmlPlayableMap["secHtmlPlayable"]
                }
                if (adViewTag.playableMomentsUrl == null){
                    return UsageType.UNKNOWN
                }
                // Runs only after a playable URL was found, using the ad unit's package name.
                adViewTag.updatePlayableMomentsPassThroughUrl(packageName)
                adViewTag.usageType = UsageType.HTML_PLAYABLE
                return UsageType.HTML_PLAYABLE
            }
            UsageType.HTML_PRIMARY.type -> {
                val htmlPrimaryMap = extractMediaByContentType(assetObj, "^text/html")
                // Reads the entry labelled IMAGE_PORTRAIT from HTML media. HTML_PRIMARY is
                // returned even if the value stays null after both content-type attempts.
                adViewTag.arMomentsBackground =
                    htmlPrimaryMap["IMAGE_PORTRAIT"]
                if (adViewTag.arMomentsBackground == null) {
                    val htmlPlayableMap = extractMediaByContentType(assetObj, "^plain/html")
                    adViewTag.arMomentsBackground =
                        htmlPlayableMap["IMAGE_PORTRAIT"]
                }
                adViewTag.usageType = UsageType.HTML_PRIMARY
                return UsageType.HTML_PRIMARY
            }
            UsageType.HTML_3D.type -> {
                adViewTag.usageType = UsageType.HTML_3D
                // Creates a new Html3DAsset each time, replacing any earlier one along with the
                // CTA or container styles already copied into it.
                adViewTag.set3DHtmlObj(Html3DAsset())
                val htmlBackgroundMap = extractMediaByContentType(assetObj, "^text/html")
                // 3D html url to be set in Html3D asset
                adViewTag.get3DHtmlObj()?.html3DUrl =
                    htmlBackgroundMap["sec3DHtml"]
                return UsageType.HTML_3D
            }
            UsageType.MULTI_IMAGE.type -> {
                // Builds one MultiImageAsset per asset, with the high-quality and large image URLs
                // taken from image media labelled secHqImage and secLargeImage.
                val multiImageAsset = MultiImageAsset(
                    order,
                    assetObj.optString("callToAction"),
                    assetObj.optString("clickUrl"),
                    assetObj.optString("headline"),
                    assetObj.optString("landingPageUrl"),
                    assetObj.optString("summary"),
                    extractMediaByContentType(assetObj, "^image/\\w+")["secHqImage"],
                    extractMediaByContentType(assetObj, "^image/\\w+")["secLargeImage"]
                )
                adViewTag.multiImageAssetList.add(multiImageAsset)
                // Returns UNKNOWN and leaves adViewTag.usageType untouched; the asset is recorded
                // only in multiImageAssetList.
                return UsageType.UNKNOWN
            }
            UsageType.VIDEO_PRIMARY.type -> {
                adViewTag.usageType = UsageType.VIDEO_PRIMARY
                // Both flags default to false when the asset omits them.
                adViewTag.setScrolling(assetObj.optBoolean("scrolling", false))
                adViewTag.setHasAudio(assetObj.optBoolean("hasAudio", false))
                return UsageType.VIDEO_PRIMARY
            }
            UsageType.VIDEO_PORTRAIT.type -> {
                adViewTag.usageType = UsageType.VIDEO_PORTRAIT
                adViewTag.setScrolling(assetObj.optBoolean("scrolling", false))
                adViewTag.setHasAudio(assetObj.optBoolean("hasAudio", false))
                return UsageType.VIDEO_PORTRAIT
            }
        }
        return UsageType.UNKNOWN
    }

    private fun applyStyles(tag: AdViewTag, assetObj: JSONObject) {
        // An asset without a styles object changes nothing.
        val stylesObj = assetObj.optJSONObject("styles") ?: return

        val ctaStyles = stylesObj.optJSONObject("callToAction")
        if (ctaStyles != null) {
            // Applies for any usage type that has styles.callToAction, and overwrites bgColor set
            // by an earlier asset. A missing bgColor key gives "".
            tag.bgColor = ctaStyles.optString("bgColor")
            if (tag.bgColor != null && !TextUtils.isEmpty(tag.bgColor)) {
                Log.d(AdViewTag.TAG, "Found BgColor for callToAction: ${tag.bgColor}")
            }
        }

        val type = assetObj.optString("usageType")

        if (type == UsageType.CTA.type) {
            // The safe calls only reach an Html3DAsset or ContainerAsset that an earlier asset
            // already created. A CTA asset that comes before the CONTAINER asset therefore loses
            // its container colour.
            tag.get3DHtmlObj()?.htmlCTABgColor = stylesObj.optString("bgColor")
            tag.containerObj?.ctaBgColor = stylesObj.optString("bgColor")
        } else if (type == UsageType.CONTAINER.type) {
            tag.get3DHtmlObj()?.htmlBgGradient1 = stylesObj.optString("bgColorGradientLinear1")
            tag.get3DHtmlObj()?.htmlBgGradient2 = stylesObj.optString("bgColorGradientLinear2")
            tag.get3DHtmlObj()?.htmlTextColor = stylesObj.optString("textColor")

            // Each CONTAINER asset replaces the tag's container with a new one, dropping any
            // ctaBgColor set earlier.
            val containerAsset = ContainerAsset()
            tag.containerObj = containerAsset
            containerAsset.bgGradient1 = stylesObj.optString("bgColorGradientLinear1")
            containerAsset.bgGradient2 = stylesObj.optString("bgColorGradientLinear2")
            containerAsset.textColor = stylesObj.optString("textColor")
        }
    }

    /**
     * Builds one hotspot per touchpoint object that has an image labelled secTouchpointIcon.
     * Touchpoints without that icon, or that are not objects, are skipped. Hotspots are keyed by
     * their index in the touchpoint array.
     */
    @Suppress("NestedBlockDepth")
    private fun addTouchpointHotspots(
        tag: AdViewTag,
        assetObj: JSONObject,
        beaconUrl: String,
        clickoutUrl: String?
    ) {
        // Touchpoints are read as a string and re-parsed; a value that does not parse as an array
        // throws to the caller's catch.
        val touchPoints = JSONArray(assetObj.optString("touchpoints", ""))
        val length = touchPoints.length()

        for (i in 0 until length) {
            val touchPointObj = touchPoints.optJSONObject(i) ?: continue

            val imageLabelToUrlMap = extractMediaByContentType(touchPointObj, "^image/\\w+")

            val touchpointIcon = imageLabelToUrlMap["secTouchpointIcon"]
            val img = imageLabelToUrlMap["secHqImage"]

            val rId = touchPointObj.optString("id", "")

            // The pattern matches a literal &lb=$(WORD) placeholder in the URL. For id "tp1", the
            // label "et:tp_open|id:tp1" is URL-encoded to "et%3Atp_open%7Cid%3Atp1" before it is
            // passed to replaceMacro.
            val beaconTpOpen = String.format("et:tp_open|id:%s", rId)
            val beaconFullUrl = tag.replaceMacro(
                beaconUrl,
                "&lb=\\$\\(\\w+\\)",
                URLEncoder.encode(beaconTpOpen, StandardCharsets.UTF_8.name())
            )
            val beaconTpClickout = String.format("et:tp_clickout|id:%s", rId)
            // Same as above, but with the clickout event label and the click URL template, which
            // may be null.
            val clickoutTemplateOverwrite = tag.replaceMacro(
                clickoutUrl,
                "&lb=\\$\\(\\w+\\)",
                URLEncoder.encode(beaconTpClickout, StandardCharsets.UTF_8.name())
            )

            if (touchpointIcon != null) {
                // A missing or empty touchpoint clickUrl falls back to the ad-level clickUrl.
                var clickUrl: String? = touchPointObj.optString("clickUrl", "")
                if (TextUtils.isEmpty(clickUrl)) {
                    clickUrl = tag.clickUrl
                }

                // These defaults apply when styles or any of x, y, w, h is missing. A value such
                // as 40 is read as "40" and converted; a non-integer such as "12.5" makes toInt
                // throw, which ends parsing through the outer catch.
                var x_co = -100
                var y_co = -100
                var w = 75
                var h = 75

                if (touchPointObj.has("styles")) {
                    val styleObj = touchPointObj.getJSONObject("styles")
                    x_co =
                        styleObj.optString("x", x_co.toString())
                            .toInt()
                    y_co =
                        styleObj.optString("y", y_co.toString())
                            .toInt()
                    w =
                        styleObj.optString("w", w.toString())
                            .toInt()
                    h =
                        styleObj.optString("h", h.toString())
                            .toInt()
                }

                val hotspotCoords = Pair(
                    x_co.toFloat(),
                    y_co.toFloat()
                )
                // The touchpoint's array index becomes the hotspot's identifier, matching the key
                // used in hotSpotMap.
                val builder = Hotspot.Builder(hotspotCoords, i)
                builder.setImageUrl(img)
                    .setHotspotIcon(touchpointIcon)
                    .setType(1)
                    .setIconBeaconUrl(beaconFullUrl)
                    .setLandingBeaconUrl(clickoutTemplateOverwrite)
                    .setLandingUrl(clickUrl)
                    .setIconDimensions(w, h)
                    .setPassThrough(true)

                Log.d(AdViewTag.TAG, "hotspot image - $img")
                Log.d(AdViewTag.TAG, "hotspot icon - $touchpointIcon")
                Log.d(AdViewTag.TAG, "hotspot icon beacon - $beaconFullUrl")
                Log.d(AdViewTag.TAG, "hotspot landing url - $clickUrl")
                Log.d(AdViewTag.TAG, "hotspot dimensions W - $w H - $h")
                Log.d(AdViewTag.TAG, "hotspot co-ordinates X - $x_co Y - $y_co")

                val hotspot = builder.build()
                tag.hotSpotMap.put(i, hotspot)
            }
        }
    }

    /**
     * Returns null for a null or empty array, and also when the SMAdsPromotions constructor
     * throws.
     */
    private fun parsePromotions(promotionsArray: JSONArray?): SMAdsPromotions? {
        try {
            if (promotionsArray != null && promotionsArray.length() > 0) {
                return SMAdsPromotions(promotionsArray)
            }
        } catch (e: Exception) {
            Log.e(AdViewTag.TAG, "No promotions found in promotions array: " + e)
        }
        return null
    }

    /**
     * getLong throws when the key is missing or its value cannot be read as a long; the exception
     * is logged and null is returned.
     */
    private fun parseFlashSaleCountdown(jsonObject: JSONObject?): Long? {
        try {
            if (jsonObject != null) {
                return jsonObject.getLong("flashSaleCountdownMilliSec")
            }
        } catch (e: java.lang.Exception) {
            Log.d(
                AdViewTag.TAG,
                "No Flash sale count down in pass through fields" + e
            )
        }
        return null
    }

    /**
     * A missing key throws inside getString and results in null.
     */
    private fun parseFlashSalePrefix(jsonObject: JSONObject?): String? {
        try {
            if (jsonObject != null) {
                return jsonObject.getString("flashSaleCountdownPrefixText")
            }
        } catch (e: java.lang.Exception) {
            Log.d(AdViewTag.TAG, "No Flash sale prefix in pass through fields" + e)
        }
        return null
    }

    /**
     * Returns a map from contentLabel to url for every mediaInfo entry whose contentType fully
     * matches the regex. Entries lacking a label, type or url are ignored; a later entry with the
     * same label overwrites an earlier one. With "^image/\\w+", "image/png" matches but
     * "image/svg+xml" does not, because + is not a word character. A missing mediaInfo key gives
     * an empty map.
     */
    private fun extractMediaByContentType(
        adObj: JSONObject,
        regex: String
    ): HashMap<String, String> {
        val contentTypeToUrlMap = HashMap<String, String>()

        if (adObj.has("mediaInfo")) {
            // mediaInfo is read as a string and re-parsed. A value that is not an array, or an
            // element that is not an object, throws to the caller.
            val mediaInfo = JSONArray(adObj.getString("mediaInfo"))

            val length = mediaInfo.length()
            for (i in 0 until length) {
                val mediaObj = mediaInfo.getJSONObject(i)
                if (mediaObj.has("contentLabel") && mediaObj.has("contentType")) {
                    val type = mediaObj.getString("contentType")
                    // matches requires the whole contentType to fit the pattern, so "text/html;
                    // charset=utf-8" does not match "^text/html".
                    if (regex.toRegex().matches(type)) {
                        if (mediaObj.has("url")) {
                            val label = mediaObj.getString("contentLabel")
                            contentTypeToUrlMap[label] = mediaObj.getString("url")
                        }
                    }
                }
            }
        }

        return contentTypeToUrlMap
    }
}
