/*
 * Wraps one sponsored native ad in a single model that the views and trackers read, filled by one
 * of three constructors: from a YahooNativeAdUnit, from the first content entry of a NativeAd
 * response, or from a DomainMatchAd. The unit path copies plain fields from the unit and most of
 * the rest from an AdViewTag parsed once by NativeAdParsingUtils. The NativeAd and DomainMatchAd
 * paths derive hotspots, carousel cards and usage types through the private build and resolve
 * helpers. Every public property has a private setter, so only the constructors fill them. The
 * notify methods forward to the ad unit when there is one, and otherwise open web views or call
 * the per-ad NativeAdBeacon list.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.flurry.android.impl.ads.protocol.v14.NativeAsset
import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule
import com.flurry.android.impl.ads.viewability.Viewability
import com.flurry.android.internal.IVideoState
import com.flurry.android.internal.SponsoredAd
import com.flurry.android.internal.YahooNativeAdAsset
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon
import com.quatador.mobile.ads.sponsoredmoments.beacons.impl.NativeAdBeacon
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdsPromotions
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.Content
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.models.AdViewTag
import com.quatador.mobile.ads.sponsoredmoments.models.asset.ContainerAsset
import com.quatador.mobile.ads.sponsoredmoments.models.asset.Html3DAsset
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.DomainMatchAd
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.NativeAd
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Assets
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Rules
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.TouchPoint
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot
import com.quatador.mobile.ads.sponsoredmoments.panorama.Pair
import com.quatador.mobile.ads.sponsoredmoments.parser.NativeAdParsingUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.AdsUIUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Which properties hold values depends on the constructor that ran. Everything a constructor does
 * not assign keeps its declared default of null, false, 0 or an empty collection, and the lateinit
 * ones stay uninitialized.
 */
@Suppress("MaxLineLength")
class SMNativeAd {

    /**
     * The companion object declares no members, so the two touchpoint values below belong to each
     * instance and can be changed per ad.
     */
    companion object

    /** Values used for android supported touchpoint/non-touchpoint creatives. */
    var AS_TOUCHPOINT_VALUE: Int = 6
    var AS_NON_TOUCHPOINT_VALUE: Int = 3

    /** For adapters that don't use yahoo nativeAdUnit **/
    lateinit var context : Context

    /**
     * Only the YahooNativeAdUnit constructor sets this tag, with the result of
     * NativeAdParsingUtils. The other two constructors leave it null, and it is dereferenced with
     * !! only inside that constructor, right after it is assigned.
     */
    private var adViewTag: AdViewTag? = null

    var isDisplayAd: Boolean = false
        private set
    protected var mIsPassThrough: Boolean = false
    protected var mImageBitmap: Bitmap? = null
    protected var mIsImageDownloaded: Boolean = false
    protected var isPortrait3DHtml: Boolean = false
    var imprInternal: String? = null
        private set

    var is360Ad: Boolean = false
        private set

    var isDMAd: Boolean = false
        private set

    var isPlayableMomentAd: Boolean = false
        private set

    var isLargeCard: Boolean = false
        private set

    var isNativeUpgrade: Boolean = false
        private set

    var isCollectionMoments: Boolean = false
        private set

    var isExpandable: Boolean = false
        private set

    /** Hotspots to set on the native ad, keyed by position */
    var hotspotMap: HashMap<Int, Hotspot> = HashMap()
        private set

    /**
     * Starts at 0, but the NativeAd constructor overwrites it with null when the flash sale fields
     * or their countdown are missing. The same value also goes into flashSaleCountDown.
     */
    var countdownTime: Long? = 0
        private set

    var usageTypeList: ArrayList<AdViewTag.UsageType> = ArrayList()
        private set

    var usageType: AdViewTag.UsageType = AdViewTag.UsageType.UNKNOWN
        private set

    /**
     * Holds one entry per carousel card, in display order. notifyClicked indexes it by carousel
     * position, and in the NativeAd path its size decides how many NativeAdBeacons are created.
     */
    var multiImageAssetList: ArrayList<MultiImageAsset> = ArrayList()
        private set

    /**
     * Maps action names to tracking URLs and is passed to QuartileVideoBeacon. It stays empty when
     * the response carries no action URLs.
     */
    var actionsUrlsMap: Map<String, String> = emptyMap()
        private set

    /**
     * Only the NativeAd constructor fills this list. It gets one beacon per carousel card, or a
     * single beacon when there are no cards, so its indices line up with multiImageAssetList.
     */
    var nativeAdBeacons: ArrayList<NativeAdBeacon> = ArrayList()
        private set

    /**
     * This is non-null only when the first constructor receives a non-null unit. Each notify and
     * getter method branches on whether it is null.
     */
    var yahooNativeAdUnit: YahooNativeAdUnit? = null
        private set

    var adUnitId: Int = 0
        private set

    var portraitImage: SMNativeAdImage? = null
        private set

    var portraitImageHeight: Int? = null
        private set

    var portraitImageWidth: Int? = null
        private set

    var portraitImageUrl: String? = null
        private set

    var ctaButtonString: String? = null
        private set

    var ctaUrlString: String? = null
        private set

    var ctaHeadline: String? = null
        private set

    var sponsor: String? = null
        private set

    var summary: String? = null
        private set

    /** ID of the ad creative. **/
    lateinit var creativeId: String
        private set

    var adUnitSection: String? = null
        private set

    var appName: String? = null
        private set

    var appInfo: String? = null
        private set

    var ratingCount: Int = 0
        private set

    /**
     * The unit path copies this as given. The NativeAd path divides the app rating by 5.0, so a
     * rating of 4.5 becomes 0.9.
     */
    var ratingPercent: Double = 0.0
        private set

    var ratingString: String? = null
        private set

    /**
     * The NativeAd and DomainMatchAd paths set this only when the pre-tap format equals "VIDEO"
     * exactly. resolveUsageType, by contrast, matches "VIDEO" anywhere in the format.
     */
    var isVideoAd: Boolean = false
        private set

    var landingPageUrl: String? = null
        private set

    var objectiveType: String? = null
        private set

    var clickUrl: String? = null
        private set

    var panoramaUrl: String? = null
        private set

    var playableMomentsUrl: String? = null
        private set

    var arMomentsBackground: String? = null
        private set

    var landingUrl: String? = null
        private set

    var bgColor: String? = null
        private set

    var flashSalePrefix: String? = null
        private set

    var flashSaleCountDown: Long? = null
        private set

    var carouselPortraitBG: String? = null
        private set

    var feedbackConfigUrl: String? = null
        private set

    var feedbackBeaconUrl: String? = null
        private set

    var m3DHtmlObj: Html3DAsset? = null
        private set

    var containerObj: ContainerAsset? = null
        private set

    var preTapFormat: String? = null
        private set

    var postTapFormat: String? = null
        private set

    /**
     * Built after actionsUrlsMap is assigned, so it sees the final map. The DomainMatchAd
     * constructor never builds it, so for those ads it stays null.
     */
    var quartileVideoBeacon: QuartileVideoBeacon? = null
        private set

    var scrolling: Boolean = false
        private set

    var hasAudio: Boolean = false
        private set

    var smAdPromotions: SMAdsPromotions? = null
        private set

    var advertiserId: String? = null
        private set

    var adChoicesUrl: String? = null
        private set

    var image180By180: SMNativeAdImage? = null
        private set

    var image82By82: SMNativeAdImage? = null
        private set

    var image1200By627: SMNativeAdImage? = null
        private set

    var image627By627: SMNativeAdImage? = null
        private set

    var portraitBackgroundImage: SMNativeAdImage? = null
        private set

    var portraitBackgroundImageHeight: Int? = null
        private set

    var portraitBackgroundImageWidth: Int? = null
        private set

    var portraitBackgroundImageUrl: String? = null
        private set

    var ctaButtonBgColor: String? = null
        private set

    /**
     * Only the NativeAd path sets this, from the content's assets list.
     */
    var videoAssets: List<Assets>? = null
        private set

    var secHqImage: SMNativeAdImage? = null
        private set

    var impressionBeacon: String? = null
        private set

    /**
     * Only the NativeAd path sets these rules, and getAdViewabilityRules reads them. Ads built any
     * other way fall back to the default viewability rule.
     */
    var rules: Rules? = null
        private set

    /** Default viewability rule: 1 sec of 50% exposure **/
    private fun defaultViewabilityRule(): ViewabilityRule {
        // The arguments follow the same order as the response-driven rule in
        // getAdViewabilityRules: 0, a duration of 1000 ms, 50 percent, the two flags true and
        // false, and a final 0.
        return ViewabilityRule(
            0,
            1000,
            50,
            true,
            false,
            0
        )
    }

    /**
     * Returns null when there are no 3D assets. Only the first 3D asset and its first media entry
     * are read. If that asset has no media info, the URL stays unset but the styling is still
     * copied.
     */
    private fun buildHtml3DAsset(adContent: Content): Html3DAsset? {
        if (adContent.assets3D == null || adContent.assets3D!!.isEmpty()) {
            return null
        }
        val asset = Html3DAsset()
        val assets = adContent.assets3D!![0]
        if (assets.mediaInfo != null && assets.mediaInfo!!.isNotEmpty()) {
            asset.html3DUrl = assets.mediaInfo!![0].url
        }

        // parse html custom styling
        val portraitStyles = adContent.portraitStyles
        // Each style value is null when portraitStyles, its container or its callToAction section
        // is missing.
        asset.htmlBgGradient1 = portraitStyles?.container?.bgColorGradientLinear1
        asset.htmlBgGradient2 = portraitStyles?.container?.bgColorGradientLinear2
        asset.htmlTextColor = portraitStyles?.container?.textColor
        asset.htmlCTABgColor = portraitStyles?.callToAction?.bgColor
        return asset
    }

    /**
     * Builds one pass-through Hotspot per touchpoint, keyed by its position in the list. Panorama
     * touchpoints take priority over portrait ones, and with neither the map is empty. Each
     * hotspot gets its own icon and landing beacon URLs, made from the ad's first internal
     * impression and click URLs by rewriting their lb macro.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun buildHotspotMap(adContent: Content): HashMap<Int, Hotspot> {
        val hotspotMap: HashMap<Int, Hotspot> = HashMap()
        val touchPointAssets: List<TouchPoint>? = if (adContent.panoramaTouchPointAssets != null) {
            adContent.panoramaTouchPointAssets
        } else if (adContent.portraitTouchPointAssets != null) {
            adContent.portraitTouchPointAssets
        } else {
            null
        }

        // Only the first URL of each list is used. If a list is present it must be non-empty,
        // because get(0) on an empty list throws. A missing list gives null, and then the beacon
        // URLs for every hotspot are null too.
        val baseImpressionBeaconTemp: String? = adContent.actionUrls?.imprInternal?.get(0)
        val baseClickUrlTemp: String? = adContent.actionUrls?.clickInternal?.get(0)

        touchPointAssets?.let {
            for (i in touchPointAssets.indices) {
                val touchPointAsset = touchPointAssets[i]
                val id = touchPointAsset.id
                val imgUrl = touchPointAsset.secHqImage?.url
                val landingUrl = touchPointAsset.landingPageUrl
                val iconUrl = touchPointAsset.secTouchPointIcons?.get(0)?.url
                // For a touchpoint id of abc, the string is et:tp_open|id:abc, which URLEncoder
                // turns into et%3Atp_open%7Cid%3Aabc. A null id is formatted as the text null.
                val iconBeaconModifiedString = String.format("et:tp_open|id:%s", id)
                val encodedIconString =
                    URLEncoder.encode(
                        iconBeaconModifiedString,
                        StandardCharsets.UTF_8.name()
                    )
                // change lb to et:tp_open|..
                val iconBeaconUrl = replaceMacro(baseImpressionBeaconTemp, "&lb=\\\$\\(\\w+\\)", encodedIconString)
                val landingModifiedString = String.format("et:tp_clickout|id:%s", id)
                val encodedLandingString =
                    URLEncoder.encode(
                        landingModifiedString,
                        StandardCharsets.UTF_8.name()
                    )
                // change lb to et:tp_clickout|..
                val landingBeaconUrl = replaceMacro(baseClickUrlTemp, "&lb=\\\$\\(\\w+\\)", encodedLandingString)
                val style = touchPointAsset.style
                // When a style is present, its x, y, w and h must all be non-null because of the
                // !! operators. Without a style, the icon is placed at (-100, -100) with a size of
                // 75 by 75.
                val xOffset = if (style != null) style.x!! else -100
                val yOffset = if (style != null) style.y!! else -100
                val width = if (style != null) style.w!! else 75
                val height = if (style != null) style.h!! else 75

                val coordinate = Pair(xOffset.toFloat(), yOffset.toFloat())
                // The list index i serves both as the builder's position and as the map key. Type
                // 1 and pass-through are the same for every touchpoint hotspot.
                val hotspot = Hotspot.Builder(coordinate, i)
                    .setImageUrl(imgUrl)
                    .setHotspotIcon(iconUrl)
                    .setType(1)
                    .setIconBeaconUrl(iconBeaconUrl)
                    .setLandingBeaconUrl(landingBeaconUrl)
                    .setLandingUrl(landingUrl)
                    .setIconDimensions(width, height)
                    .setPassThrough(true)
                    .build()

                hotspotMap[i] = hotspot
            }
        }
        return hotspotMap
    }

    /**
     * Makes one MultiImageAsset per cluster, with index equal to the cluster's position. It uses
     * the first image of each cluster's image lists, and a missing list gives a null URL. It
     * returns an empty list when there are no clusters.
     */
    private fun buildMultiImageAssets(adContent: Content): ArrayList<MultiImageAsset> {
        val multiImageAssets: ArrayList<MultiImageAsset> = ArrayList()
        val clusters = adContent.clusters
        clusters?.let {
            for ((index, cluster) in clusters.withIndex()) {
                val secImageAssets = cluster.secHqImageAssets
                val secLargeImageAssets = cluster.secLargeImageAssets
                val callToAction = cluster.callToAction
                val clickUrl = cluster.clickUrl
                val title = cluster.title
                val landingPageUrl = cluster.landingPageUrl
                val summary = cluster.summary
                val imageUrl = secImageAssets?.get(0)?.url
                val hqImageUrl: String? = secLargeImageAssets?.get(0)?.url ?: null
                val assetId = cluster.assetId
                multiImageAssets.add(
                    MultiImageAsset(
                        index,
                        callToAction,
                        clickUrl,
                        title,
                        landingPageUrl,
                        summary,
                        imageUrl,
                        hqImageUrl,
                        assetId
                    )
                )
            }
        }
        return multiImageAssets
    }

    /**
     * Unlike the cluster path, the card index comes from each asset's assetIndex, which must be
     * non-null. Each asset must also have at least two media entries: the first is the standard
     * image URL and the second the high-quality one. No asset id is passed on.
     */
    private fun buildDomainMultiImageAssets(tomAd: DomainMatchAd.AdTag): ArrayList<MultiImageAsset> {
        val multiImageAssets: ArrayList<MultiImageAsset> = ArrayList()
        tomAd.assets?.forEach { asset ->
            val imageUrl = asset.mediaInfo!![0].url
            val hqImageUrl = asset.mediaInfo!![1].url
            val index = asset.assetIndex!!
            val callToAction = asset.callToAction
            val clickUrl = asset.clickUrl
            val title = asset.headline
            val landingPageUrl = asset.landingPageUrl
            val summary = asset.summary
            multiImageAssets.add(
                MultiImageAsset(
                    index,
                    callToAction,
                    clickUrl,
                    title,
                    landingPageUrl,
                    summary,
                    imageUrl,
                    hqImageUrl
                )
            )
        }
        return multiImageAssets
    }

    /**
     * Tests the pre-tap format for substrings in a fixed order, and the first match wins. A format
     * containing both PORTRAIT and 3D therefore resolves to IMAGE_PORTRAIT. For a VIDEO format,
     * the first asset's usage type picks the result, and any other value leaves UNKNOWN. A null
     * format also gives UNKNOWN.
     */
    private fun resolveUsageType(adContent: Content): AdViewTag.UsageType {
        var usageType = AdViewTag.UsageType.UNKNOWN
        if (adContent.preTapAdFormat != null) {
            if (adContent.preTapAdFormat!!.contains("CAROUSEL")) {
                usageType = AdViewTag.UsageType.MULTI_IMAGE
            } else if (adContent.preTapAdFormat!!.contains("PANORAMA")) {
                usageType = AdViewTag.UsageType.IMAGE_PANORAMA
            } else if (adContent.preTapAdFormat!!.contains("VIDEO")) {
                if (adContent.assets?.get(0)?.usageType == "VIDEO_PRIMARY") {
                    usageType = AdViewTag.UsageType.VIDEO_PRIMARY
                } else if (adContent.assets?.get(0)?.usageType == "VIDEO_PORTRAIT") {
                    usageType = AdViewTag.UsageType.VIDEO_PORTRAIT
                }
            } else if (adContent.preTapAdFormat!!.contains("PORTRAIT")) {
                usageType = AdViewTag.UsageType.IMAGE_PORTRAIT
            } else if (adContent.preTapAdFormat!!.contains("3D")) {
                usageType = AdViewTag.UsageType.HTML_3D
            }
        }
        return usageType
    }

    /**
     * The when takes the first true branch, so CAROUSEL in the format beats everything else. Next,
     * a first asset whose usage type text contains MULTI_IMAGE gives MULTI_IMAGE whatever the
     * format says. VIDEO formats and unmatched formats keep UNKNOWN, and so does a null format.
     */
    private fun resolveDomainUsageType(tomAd: DomainMatchAd.Ad): AdViewTag.UsageType {
        var usageType = AdViewTag.UsageType.UNKNOWN

        tomAd.preTapAdFormat?.let { format ->
            usageType = when {
                format.contains("CAROUSEL") -> AdViewTag.UsageType.MULTI_IMAGE
                // A null tag object or a null assets list turns into the text "null" here, which
                // does not match, so the check falls through to the format tests.
                tomAd.tagObject?.assets?.get(0)?.usageType.toString().contains("MULTI_IMAGE") -> {
                    AdViewTag.UsageType.MULTI_IMAGE
                }
                format.contains("PANORAMA") -> AdViewTag.UsageType.IMAGE_PANORAMA
                format.contains("VIDEO") -> usageType
                format.contains("PORTRAIT") -> AdViewTag.UsageType.IMAGE_PORTRAIT
                else -> usageType
            }
        }

        return usageType
    }

    /**
     * Regex.replace rewrites every match, and a null URL returns null. The value goes into a
     * replacement string where $ and backslash are special. Callers pass URL-encoded values, in
     * which those characters appear only as %24 and %5C.
     */
    private fun replaceMacro(url: String?, macro: String, macroValue: String): String? {
        return url?.replace(Regex(macro), "&lb=" + macroValue)
    }

    /**
     * Wraps the rule list from getAdViewabilityRules in a Viewability tracker.
     */
    fun getAdViewAbility(): Viewability {
        val viewabilityRules = getAdViewabilityRules()
        return Viewability(viewabilityRules)
    }

    /**
     * The returned list always holds exactly one rule, despite the nullable return type. If rules
     * carry viewabilityDefStatic, its d seconds become milliseconds (d = 2 gives 2000) and a
     * nonzero c or a becomes true. Otherwise the list holds the default rule.
     */
    fun getAdViewabilityRules(): List<ViewabilityRule>? {
        val viewabilityRuleList = mutableListOf<ViewabilityRule>()
        var isNative = false

        if (rules != null) {
            rules?.viewabilityDefStatic?.let { rule ->
                isNative = true
                viewabilityRuleList.add(
                    ViewabilityRule(
                        0,
                        rule.d * 1000L,
                        rule.p,
                        rule.c != 0,
                        rule.a != 0,
                        rule.t
                    )
                )
            }
        }
        if (!isNative) {
            viewabilityRuleList.add(defaultViewabilityRule())
        }
        return viewabilityRuleList

    }

    /**
     * This getter and the ones that follow read from the native ad unit. They return null, or
     * false for isTileAd, for ads built from a NativeAd or a DomainMatchAd.
     */
    fun getAssetList(): List<YahooNativeAdAsset>? {
        return yahooNativeAdUnit?.assetList
    }

    fun getNativeAdAssets(): List<NativeAsset>? {
        return yahooNativeAdUnit?.adUnitData?.nativeAdAssets
    }

    fun getSponsoredAsset(): SponsoredAd? {
        return yahooNativeAdUnit?.sponsoredAdAsset
    }

    fun getVideoSection(): YahooNativeAdUnit.VideoSection? {
        return yahooNativeAdUnit?.videoSection
    }

    fun getVideoState(): IVideoState? {
        return yahooNativeAdUnit?.videoState
    }

    fun isTileAd(): Boolean {
        return yahooNativeAdUnit?.isTileAd ?: false
    }

    /**
     * With a null unit this constructor sets nothing, so creativeId and context stay uninitialized
     * and every notify call takes its no-unit branch.
     */
    constructor(yahooNativeAdUnit: YahooNativeAdUnit?) {
        if (null != yahooNativeAdUnit) {
            this.yahooNativeAdUnit = yahooNativeAdUnit
            // The unit's adUnitData must be non-null here.
            adUnitId = yahooNativeAdUnit.adUnitData.id
            if (null != yahooNativeAdUnit.portraitImage) {
                portraitImage = SMNativeAdImage(yahooNativeAdUnit.portraitImage)
                portraitImageHeight = yahooNativeAdUnit.portraitImage.height
                portraitImageWidth = yahooNativeAdUnit.portraitImage.width
                portraitImageUrl = yahooNativeAdUnit.portraitImage.url.toString()
            }

            ctaButtonString = yahooNativeAdUnit.callToActionSection.callToActionText
            ctaUrlString = yahooNativeAdUnit.clickUrl
            ctaHeadline = yahooNativeAdUnit.headline
            sponsor = yahooNativeAdUnit.sponsor
            summary = yahooNativeAdUnit.summary
            creativeId = yahooNativeAdUnit.id

            countdownTime = yahooNativeAdUnit.countdownTime
            adUnitSection = yahooNativeAdUnit.adUnitSection
            appName = yahooNativeAdUnit.appName
            appInfo = yahooNativeAdUnit.appInfo
            ratingCount = yahooNativeAdUnit.ratingCount
            ratingPercent = yahooNativeAdUnit.ratingPercent
            ratingString = yahooNativeAdUnit.ratingString
            isVideoAd = yahooNativeAdUnit.isVideoAd
            landingPageUrl = yahooNativeAdUnit.landingPageUrl
            // The tag is parsed once, and every field up to the images is then copied from it. The
            // !! operators require the parser to return a non-null tag.
            adViewTag = NativeAdParsingUtils.parseYahooNativeAdUnitToAdViewTag(yahooNativeAdUnit)
            objectiveType = adViewTag!!.objectiveType
            clickUrl = adViewTag!!.clickUrl
            panoramaUrl = adViewTag!!.panoramaUrl
            playableMomentsUrl = adViewTag!!.playableMomentsUrl
            arMomentsBackground = adViewTag!!.arMomentsBackground
            landingUrl = adViewTag!!.landingUrl
            bgColor = adViewTag!!.bgColor
            flashSalePrefix = adViewTag!!.flashSalePrefix
            flashSaleCountDown = adViewTag!!.flashSaleCountDown
            usageTypeList = adViewTag!!.usageTypeList
            hotspotMap = adViewTag!!.hotSpotMap
            carouselPortraitBG = adViewTag!!.carouselPortraitBG
            feedbackConfigUrl = adViewTag!!.feedbackConfigUrl
            feedbackBeaconUrl = adViewTag!!.feedbackBeaconUrl
            usageType = adViewTag!!.usageType
            m3DHtmlObj = adViewTag!!.get3DHtmlObj()
            containerObj = adViewTag!!.containerObj
            preTapFormat = adViewTag!!.preTapFormat
            postTapFormat = adViewTag!!.postTapFormat
            multiImageAssetList = adViewTag!!.multiImageAssetList
            actionsUrlsMap = adViewTag!!.actionsUrlsMap
            // Depends on actionsUrlsMap having been copied on the line before it.
            quartileVideoBeacon = QuartileVideoBeacon(actionsUrlsMap)
            scrolling = adViewTag!!.scrolling
            hasAudio = adViewTag!!.hasAudio
            smAdPromotions = adViewTag!!.smAdPromotions
            advertiserId = adViewTag!!.advertiserId
            adChoicesUrl = adViewTag!!.getAdChoicesUrl()
            // Each image size is wrapped only when the unit reports it, and is null otherwise.
            image180By180 = if (null != yahooNativeAdUnit.get180By180Image()) SMNativeAdImage(yahooNativeAdUnit.get180By180Image()) else null
            image82By82 = if (null != yahooNativeAdUnit.get82By82Image()) SMNativeAdImage(yahooNativeAdUnit.get82By82Image()) else null
            image1200By627 = if (null != yahooNativeAdUnit.get1200By627Image()) SMNativeAdImage(yahooNativeAdUnit.get1200By627Image()) else null
            image627By627 = if (null != yahooNativeAdUnit.get627By627Image()) SMNativeAdImage(yahooNativeAdUnit.get627By627Image()) else null
        }
    }

    /**
     * Only the first adContent entry is read, and a null adContent sets nothing but context. The
     * hotspot step can throw UnsupportedEncodingException.
     */
    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    constructor (nativeAd: NativeAd, context: Context) {
        this.context = context
        val content = nativeAd.adContent?.get(0)
        if (null != content) {
            if (content.portraitImageAssets != null && content.portraitImageAssets?.isNotEmpty()!!) {
                val portraitImageAsset = content.portraitImageAssets!![0]
                portraitImage = SMNativeAdImage(portraitImageAsset)
                portraitImageHeight = portraitImageAsset.height
                portraitImageWidth = portraitImageAsset.width
                portraitImageUrl = portraitImageAsset.url
            }

            if (content.portraitBackgroundImageAssets != null && content.portraitBackgroundImageAssets?.isNotEmpty()!!) {
                val asset = content.portraitBackgroundImageAssets!![0]
                portraitBackgroundImage = SMNativeAdImage(asset)
                portraitBackgroundImageHeight = asset.height
                portraitBackgroundImageWidth = asset.width
                portraitBackgroundImageUrl = asset.url
            }

            ctaButtonString = content.callToAction
            ctaUrlString = content.clickUrl
            ctaButtonBgColor = content.portraitStyles?.callToAction?.bgColor
            ctaHeadline = content.title
            sponsor = content.publisher
            summary = content.summary
            creativeId = content.id.toString()
            countdownTime = content.flashSaleFields?.countDownMilliSec?.toLong()
            adUnitSection = nativeAd.adUnitSection
            appName = content.appName
            ratingCount = content.appReviewCount
            // An appRating of 4.0 is stored as 0.8.
            ratingPercent = content.appRating / 5.0
            videoAssets = content.assets
            isVideoAd = content.preTapAdFormat == "VIDEO"
            landingPageUrl = content.landingPageUrl
            objectiveType = content.objective
            clickUrl = content.clickUrl
            // Only the first panorama image is used, and a missing list gives null.
            panoramaUrl = content.panoramaImageAssets?.get(0)?.url
            landingUrl = content.landingPageUrl
            bgColor = content.portraitStyles?.callToAction?.bgColor
            flashSaleCountDown = content.flashSaleFields?.countDownMilliSec?.toLong()
            hotspotMap = buildHotspotMap(content)
            carouselPortraitBG = content.secOrigImage?.url
            feedbackBeaconUrl = content.adFeedbackBeacon
            feedbackConfigUrl = content.adFeedBackConfigUrl
            usageType = resolveUsageType(content)
            m3DHtmlObj = buildHtml3DAsset(content)

            val assetObj = ContainerAsset()
            assetObj.bgGradient1 = content.portraitStyles?.container?.bgColorGradientLinear1
            assetObj.bgGradient2 = content.portraitStyles?.container?.bgColorGradientLinear2
            assetObj.textColor = content.portraitStyles?.container?.textColor
            containerObj = assetObj
            preTapFormat = content.preTapAdFormat
            postTapFormat = content.postTapAdFormat
            multiImageAssetList = buildMultiImageAssets(content)
            // Without action URLs the map stays empty, and QuartileVideoBeacon is still built from
            // that empty map.
            if (null != content.actionUrls) {
                actionsUrlsMap = content.actionUrls?.toHashMap()!!
            }
            quartileVideoBeacon = QuartileVideoBeacon(actionsUrlsMap)
            // True only when the first asset's hasAudio is exactly true. A null assets list gives
            // false.
            hasAudio = if (null != content.assets?.get(0)) content.assets?.get(0)!!.hasAudio == true else false
            image180By180 = if (null != content.secThumbnailImageAssets && content.secThumbnailImageAssets?.isNotEmpty()!!) SMNativeAdImage(content.secThumbnailImageAssets!![0]) else null
            image82By82 = if (null != content.secImage) SMNativeAdImage(content.secImage!!) else null
            image1200By627 = if (null != content.hqImage) SMNativeAdImage(content.hqImage!!) else null
            image627By627 = if (null != content.secOrigImage) SMNativeAdImage(content.secOrigImage!!) else null
            secHqImage = if (null != content.secHqImage) SMNativeAdImage(content.secHqImage!!) else null
            impressionBeacon = content.beacon
            rules = content.rules

            /* Single & Multi-image ads use different beacons tracking logic */
            if (multiImageAssetList.size > 0) {
                for (asset in multiImageAssetList) {
                    nativeAdBeacons.add(NativeAdBeacon(this, nativeAd.adUnitSection))
                }
            } else {
                nativeAdBeacons.add(NativeAdBeacon(this, nativeAd.adUnitSection))
            }
        }
    }

    /**
     * A null tag object leaves everything but context unset. This path sets no rules, beacons,
     * hotspots or quartile beacon, so notifyShown and setTrackingViewForCarouselCard do nothing
     * for these ads.
     */
    @Throws(MalformedURLException::class)
    constructor (domainMatchAd: DomainMatchAd.Ad, sectionId: String, context: Context) {
        this.context = context
        val tomAdTag = domainMatchAd.tagObject
        if (null != tomAdTag) {
            portraitImage = null
            ctaButtonString = tomAdTag.callToAction
            ctaUrlString = tomAdTag.clickUrl
            ctaHeadline = tomAdTag.headline
            sponsor = domainMatchAd.sponsoredBy
            summary = tomAdTag.summary
            creativeId = domainMatchAd.creativeId.toString()
            adUnitSection = sectionId
            isVideoAd = domainMatchAd.preTapAdFormat == "VIDEO"
            landingPageUrl = domainMatchAd.landingPageUrl
            objectiveType = tomAdTag.objective
            clickUrl = tomAdTag.clickUrl
            landingUrl = domainMatchAd.landingPageUrl
            carouselPortraitBG = tomAdTag.secOrigImg
            feedbackBeaconUrl = tomAdTag.adFeedbackBeacon
            feedbackConfigUrl = tomAdTag.afbCfgUrl
            usageType = resolveDomainUsageType(domainMatchAd)
            preTapFormat = domainMatchAd.preTapAdFormat
            postTapFormat = domainMatchAd.postTapAdFormat
            multiImageAssetList = buildDomainMultiImageAssets(tomAdTag)
            if (null != domainMatchAd.actionUrls) {
                actionsUrlsMap = domainMatchAd.actionUrls?.toHashMap()!!
            }

            hasAudio = false
            // Each image string is parsed with URL, and a malformed one throws
            // MalformedURLException. When an image is present, its width and height must be
            // non-null.
            image82By82 = if (null != tomAdTag.image)  SMNativeAdImage(URL(tomAdTag.image!!), tomAdTag.imageWidth!!, tomAdTag.imageHeight!!) else null
            image1200By627 = if (null != tomAdTag.hqImage) SMNativeAdImage(URL(tomAdTag.hqImage!!), tomAdTag.hqImageWidth!!, tomAdTag.hqImageHeight!!) else null
            image627By627 = if (null != tomAdTag.origImg) SMNativeAdImage(URL(tomAdTag.origImg!!), tomAdTag.origImgWidth!!, tomAdTag.origImgHeight!!) else null
        }
    }

    /**
     * Each ad type carries a lowercase adType string, for example SPONSORED_MOMENTS_AD_PANORAMA
     * carries panorama.
     */
    enum class SMAdTypes(val adType: String) {
        SPONSORED_MOMENTS_AD_IMAGE("image"), SPONSORED_MOMENTS_AD_VIDEO("video"), SPONSORED_MOMENTS_AD_PANORAMA(
            "panorama"
        ),
        SPONSORED_MOMENTS_AD_PLAYABLE("playable"), SPONSORED_MOMENTS_AD_AR("ar"), SPONSORED_MOMENTS_3D_HTML("3d"), SPONSORED_MOMENTS_COLLECTIONS(
            "collection"
        ),
        SPONSORED_MOMENTS_DISPLAY("display")
    }

    /**
     * Without a native ad unit this relies on context, which only the NativeAd and DomainMatchAd
     * constructors set.
     */
    fun notifyAdIconClicked() {
        if (null != yahooNativeAdUnit) {
            yahooNativeAdUnit?.notifyAdIconClicked()
        } else {
            AdsUIUtils.notifyAdIconClicked(context)
        }
    }

    /**
     * Does nothing for ads that have no native ad unit.
     */
    fun notifyCallToActionClicked(adParams: SMNativeAdParams) {
        if (null != yahooNativeAdUnit) {
            yahooNativeAdUnit?.notifyCallToActionClicked(adParams.toYahooNativeAdParams())
        }
    }

    /**
     * Without a unit, a carousel position opens that card's landingPageUrl, and the position must
     * be below the number of cards. With no position, ctaUrlString is opened instead. Either path
     * needs context to be set.
     */
    fun notifyClicked(adParams: SMNativeAdParams) {
        if (null != yahooNativeAdUnit) {
            yahooNativeAdUnit?.notifyClicked(adParams.toYahooNativeAdParams())
        } else {
            if (null != adParams && null != adParams.carouselPosition) {
                val carouselPosition = adParams.carouselPosition!!
                val clickUrl = multiImageAssetList[carouselPosition].landingPageUrl
                MiscUtilsKt.launchNativeAdWebView(context, clickUrl)
            } else {
                MiscUtilsKt.launchNativeAdWebView(context, ctaUrlString)
            }
        }
    }

    /**
     * Events are forwarded only to a native ad unit. For other ads this does nothing.
     */
    fun notifyEvent(event: Int, adParams: SMNativeAdParams) {
        if (null != yahooNativeAdUnit) {
            yahooNativeAdUnit?.notifyEvent(event, adParams.toYahooNativeAdParams())
        }
    }

    /**
     * Without a unit, only the first beacon is told the ad was shown, even when the ad has one
     * beacon per carousel card.
     */
    fun notifyShown(container: View?, adParams: SMNativeAdParams) {
        if (null != yahooNativeAdUnit) {
            yahooNativeAdUnit?.notifyShown(adParams.toYahooNativeAdParams(), container)
        } else if (nativeAdBeacons.size > 0) {
            nativeAdBeacons[0].notifyShown(adParams.toYahooNativeAdParams(), container)
        }
    }

    /**
     * Without a unit, the carousel position indexes nativeAdBeacons. A null position does nothing,
     * and the position must be below the beacon count.
     */
    fun setTrackingViewForCarouselCard(container: View, adParams: SMNativeAdParams) {
        if (null != yahooNativeAdUnit) {
            yahooNativeAdUnit?.setTrackingViewForCarouselCard(
                container,
                adParams.toYahooNativeAdParams()
            )
        } else if (nativeAdBeacons.size > 0) {
            if (null != adParams.carouselPosition) {
                val carouselPosition = adParams.carouselPosition!!.toInt()
                nativeAdBeacons[carouselPosition].setTrackingViewForCarouselCard(
                    container,
                    adParams.toYahooNativeAdParams()
                )
            }
        }
    }

    fun notifyAdIconClicked(adChoicesUrl: String) {
        // A non-empty URL is opened whatever the ad's source; an ad built from a native ad unit has
        // no context of its own and opens it with the application's. An empty one falls back to
        // the same handling as the no-argument overload.
        if (adChoicesUrl.isNotEmpty()) {
            AdsUIUtils.notifyAdIconClickedWithUrl(if (this::context.isInitialized) context else SMAdManager.getInstance().applicationContext, adChoicesUrl)
        } else {
            if (null != yahooNativeAdUnit) {
                yahooNativeAdUnit?.notifyAdIconClicked()
            } else {
                AdsUIUtils.notifyAdIconClicked(context)
            }
        }
    }
}
