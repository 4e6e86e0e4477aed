/*
 * Turns fetched native ad data (lists of raw ad units, a JSON response string, or a NativeAd) into
 * SMAd subclasses for the sponsored moments views. Each entry point wraps raw units in SMNativeAd
 * and then branches on how many there are. A single unit goes to a per-ad chooser. Five or more
 * first try a collection ad, and other groups go to the carousel builders. The subclass chosen
 * depends on SMAdManager feature switches, the first unit's usage type and pre-tap format, summary
 * prefixes and which image assets exist. Image downloads share one budget stored in the
 * SMAdFetcher instance, and init must run before any builder because downloads and some
 * constructors read the stored application context.
 */
package com.quatador.mobile.ads.sponsoredmoments.parser

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.flurry.android.internal.YahooNativeAd
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.models.AdViewTag
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsMomentsAd
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd
import com.quatador.mobile.ads.sponsoredmoments.models.PlayableMomentsAd
import com.quatador.mobile.ads.sponsoredmoments.models.SM3DHtmlAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMDynamicMomentsAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMNativeUpgradeAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMPanoramaAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMVideoAd
import com.quatador.mobile.ads.sponsoredmoments.models.asset.Html3DAsset
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.DomainMatchAd
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.NativeAd
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.analytics.Config
import com.squareup.moshi.Moshi
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException

/**
 * A singleton, so lastCreativeId and the image budget are shared by every caller. Only init is
 * marked synchronized; the builders read and write that state without taking a lock.
 */
object NativeAdParser {

    /**
     * Tag used by the debug log lines in the video branches.
     */
    private val logTag: String = NativeAdParser::class.java.simpleName
    /**
     * Starts empty. It is overwritten with the creative id of the single ad or the group's first
     * unit whenever a builder gets far enough, and nothing in this object reads it back.
     */
    private var lastCreativeId: String = ""
    /**
     * lateinit: reading it before init has run throws UninitializedPropertyAccessException, so
     * every path that downloads an image or builds SMNativeAd from a NativeAd or a JSON response
     * needs init first.
     */
    private lateinit var appContext: Context
    @Synchronized
    fun init(context: Context) {
        // Storing the application context rather than the caller's context means this long-lived
        // singleton holds no reference to a shorter-lived component such as an activity.
        appContext = context.applicationContext
    }
    // Number of ad images that may still be downloaded: the fetcher's budget, which taking an ad
    // from its queues resets to the prefetch limit
    private var imageDownloadBudget: Int
        get() = SMAdFetcher.getInstance().remainingImageDownloads
        set(value) {
            // No copy is kept here: each read and each write goes to the fetcher instance, so the
            // decrement in downloadAdImage changes the fetcher's own count.
            SMAdFetcher.getInstance().remainingImageDownloads = value
        }

    /**
     * Builds one ad from a group of raw units, with the first unit deciding the format, so an
     * empty list throws at index 0. The steps run in order, and each later step can replace the
     * earlier result. First comes a large card ad, then a dynamic moments ad when every unit has
     * display type 2 and a portrait background is found, then a native upgrade when that
     * background is missing. Returns null if no step matches.
     */
    private fun createCarouselAdFromUnits(yahooNativeAdUnits: List<YahooNativeAdUnit>): SMAd? {

        var carouselAd: SMAd? = null
        // The first unit's wrapper supplies the usage type, pre-tap format, image list, promotions
        // and colours for the whole group.
        val dataCollectObj = SMNativeAd(yahooNativeAdUnits[0])

        val usageType = dataCollectObj.usageType
        // get the pre tap format

        val preTapFormat = dataCollectObj.preTapFormat

        // Carousel pre tap format
        if (preTapFormat?.contains("CAROUSEL") == true) {

            // Large card carousel
            if (SMAdManager.getInstance().isLargeCardCarouselEnabled(yahooNativeAdUnits[0].adUnitSection)) {

                // The image asset list comes from the first unit only, while the list built below
                // holds one SMNativeAd per unit.
                val mImageAssetList = dataCollectObj.multiImageAssetList

                // Each unit is wrapped again here rather than reusing dataCollectObj, so the first
                // unit ends up with two separate wrappers.
                val smAdList = mutableListOf<SMNativeAd>()
                // Construct the SM Ad list
                for (yahooNativeAdUnit in yahooNativeAdUnits) {
                    // Construct the SM Ad for the unit
                    val smAd = SMNativeAd(yahooNativeAdUnit)
                    smAdList.add(smAd)
                }

                // Large card carousel: both flags are set on the same object, and this branch
                // attaches no promotions.
                carouselAd = GraphicalLargeCardAd(smAdList, mImageAssetList)
                carouselAd.setIsLargeCard(true)
                carouselAd.setIsLargeCardCarousel(true)

            } else if (SMAdManager.getInstance().isLargeCardEnabled(yahooNativeAdUnits[0].adUnitSection)) {

                val mImageAssetList = dataCollectObj.multiImageAssetList

                // Construct the SM Ad list
                val smAdList = mutableListOf<SMNativeAd>()
                for (yahooNativeAdUnit in yahooNativeAdUnits) {
                    // Construct the SM Ad for the unit
                    val smAd = SMNativeAd(yahooNativeAdUnit)
                    smAdList.add(smAd)
                }

                // Same constructor as the branch above, but it is flagged as a plain carousel
                // instead of a large card carousel.
                carouselAd = GraphicalLargeCardAd(smAdList, mImageAssetList)
                carouselAd.setIsLargeCard(true)
                carouselAd.setIsCarousel(true)

                // Promotions and the flash-sale countdown are attached only when the global switch
                // is on, and each is attached only if the first unit has it.
                if (SMAdManager.getInstance().isPromotionsEnabled) {
                    dataCollectObj.smAdPromotions?.let {
                        (carouselAd as GraphicalLargeCardAd).setPromotions(dataCollectObj.smAdPromotions)
                    }

                    dataCollectObj.flashSaleCountDown?.let {
                        (carouselAd as GraphicalLargeCardAd).flashSaleCountDown = dataCollectObj.flashSaleCountDown
                    }
                }
            }
        }

        // Check if it is a dynamic moments unit - build the dynamic ad units to be used in dynamic carousel
        var isPortraitBackgroundMissing = false
        // counter counts units with display type 2 seen so far, so the check below can only pass
        // on the last pass and only if every unit had type 2. Example: types 2,2,2 make counter
        // reach 3 on the third pass and the block runs once. Types 2,1,2 end with counter 2 and
        // the block never runs.
        var counter = 0
        for (yahooNativeAdUnit in yahooNativeAdUnits) {
            if (yahooNativeAdUnit.displayType == 2) {
                counter++
            }
            // The dynamic moments switch is checked as well, so with it off any large card result
            // from above is kept.
            if (counter == yahooNativeAdUnits.size && SMAdManager.getInstance().isDynamicMomentsAdsEnabled) {

                //get portrait image
                var portraitImageUrl: String? = null

                // Pick up portrait background image
                if (usageType == AdViewTag.UsageType.IMAGE_PORTRAIT_BG) {
                    // A portrait background is taken directly only when the first unit's usage
                    // type is IMAGE_PORTRAIT_BG; otherwise the summary is tried.
                    portraitImageUrl = dataCollectObj.carouselPortraitBG
                }

                // If there is no background image, parse the first creative's summary for DYNAMIC
                if (portraitImageUrl == null) {
                    // Any exception while reading the summary is logged as a missing-background
                    // tracking event carrying the first creative id, and portraitImageUrl stays
                    // null.
                    try {
                        if (!yahooNativeAdUnits.isEmpty() && yahooNativeAdUnits[0] != null) {
                            if (!TextUtils.isEmpty(yahooNativeAdUnits[0].summary)) {
                                val summary = yahooNativeAdUnits[0].summary
                                // Example: summary "Promo textDYNAMIC:bg.jpg" splits into ["Promo
                                // text", "bg.jpg"], so "bg.jpg" is used. With two markers only the
                                // text between the first and second is kept. A summary ending in
                                // the marker yields an empty string, which is not null.
                                val dynamic = summary.split("DYNAMIC:").toTypedArray()
                                if (dynamic.size > 1) {
                                    // Pick up portrait background image
                                    portraitImageUrl = dynamic[1]
                                }
                            }
                        }
                    } catch (e: Exception) {
                        val map = HashMap<String, Any>()
                        map["ad_id"] = yahooNativeAdUnits[0].creativeId
                        TrackingUtil.logSponsorsMomentAdEvent(
                            TrackingUtil.SMAdEvents.SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING,
                            Config.EventTrigger.UNCATEGORIZED, map
                        )
                        e.printStackTrace()
                    }
                    // Set only on this path, where no background came from the usage type. An
                    // empty string from the summary counts as present here, so the native upgrade
                    // fallback does not run for it.
                    isPortraitBackgroundMissing = portraitImageUrl == null
                }
                // The empty-string check means an empty summary value builds no dynamic ad either,
                // and the earlier result is kept.
                if (!TextUtils.isEmpty(portraitImageUrl)) {
                    val smAdList =
                        mutableListOf<SMNativeAd>()
                    // Construct the SM Ad list
                    for (yahooNativeAdUnit in yahooNativeAdUnits) {
                        if (yahooNativeAdUnit != null) {
                            // Construct the SM Ad for the unit
                            val smAd = SMNativeAd(yahooNativeAdUnit)
                            smAdList.add(smAd)
                        }
                    }
                    val backgroundColor = dataCollectObj.bgColor
                    // The dynamic moments ad replaces any large card ad built above and uses the
                    // first unit's background colour.
                    carouselAd = SMDynamicMomentsAd(
                        smAdList,
                        portraitImageUrl,
                        backgroundColor,
                        true
                    )
                    // The safe call never skips here, since carouselAd was just assigned.
                    carouselAd?.flashSalePrefix = dataCollectObj.flashSalePrefix
                }
            }
        }


        // Native upgrade fallback, reached only when the dynamic path ran and found no portrait
        // background at all.
        if (isPortraitBackgroundMissing) {
            if (SMAdManager.getInstance().isNativeUpgradeEnabled(yahooNativeAdUnits[0].adUnitSection)
                && preTapFormat != null
            ) {
                if (preTapFormat.contains("CAROUSEL")) {
                    // Wraps only the first unit together with its container object, dropping the
                    // other units and replacing any earlier result.
                    carouselAd = SMNativeUpgradeAd(yahooNativeAdUnits[0]?.let { SMNativeAd(it) }, dataCollectObj.containerObj)
                    carouselAd.setIsNativeUpgrade(true)
                }
            }
        }

        return carouselAd
    }

    /**
     * Runs the same decision order as createCarouselAdFromUnits, but on units that are already
     * wrapped, and passes the given list directly to the constructors. An empty list throws at
     * index 0. Unlike that method, it does not look at display types: counter rises for every
     * element, so the dynamic block runs once on the last element whenever dynamic moments are
     * enabled.
     */
    private fun getCarouselAdWithNativeAdUnits(smNativeAds: List<SMNativeAd>): SMAd? {
        var carouselAd: SMAd? = null
        val dataCollectObj = smNativeAds[0]
        val usageType = dataCollectObj.usageType

        // get the pre tap format
        val preTapFormat = dataCollectObj.preTapFormat

        // Carousel pre tap format
        if (preTapFormat?.contains("CAROUSEL") == true) {

            // Large card carousel
            if (SMAdManager.getInstance().isLargeCardCarouselEnabled(dataCollectObj.adUnitSection)) {

                val mImageAssetList = dataCollectObj.multiImageAssetList

                // The caller's list is handed over as is, so the ad holds the same list instance
                // the caller passed in.
                val ad = GraphicalLargeCardAd(smNativeAds, mImageAssetList)
                ad.setIsLargeCard(true)
                ad.setIsLargeCardCarousel(true)

                carouselAd = ad
            } else if (SMAdManager.getInstance().isLargeCardEnabled(dataCollectObj.adUnitSection)) {

                val mImageAssetList = dataCollectObj.multiImageAssetList

                val ad = GraphicalLargeCardAd(smNativeAds, mImageAssetList)
                ad.setIsLargeCard(true)
                ad.setIsCarousel(true)

                if (SMAdManager.getInstance().isPromotionsEnabled) {
                    dataCollectObj.smAdPromotions?.let {
                        ad.setPromotions(dataCollectObj.smAdPromotions)
                    }

                    dataCollectObj.flashSaleCountDown?.let {
                        ad.flashSaleCountDown = dataCollectObj.flashSaleCountDown
                    }
                }

                carouselAd = ad
            }
        }

        // Check if it is a dynamic moments unit - build the dynamic ad units to be used in dynamic carousel
        var isPortraitBackgroundMissing = false
        // Example: with four ads counter reaches 4 on the fourth pass, the only pass where the
        // dynamic block can run.
        var counter = 0
        for (smAd in smNativeAds) {
            counter++
            if (counter == smNativeAds.size && SMAdManager.getInstance().isDynamicMomentsAdsEnabled) {

                //get portrait image
                var portraitImageUrl: String? = null

                // Pick up portrait background image
                if (usageType == AdViewTag.UsageType.IMAGE_PORTRAIT_BG) {
                    portraitImageUrl = dataCollectObj.carouselPortraitBG
                }

                // If there is no background image, parse the first creative's summary for DYNAMIC
                if (portraitImageUrl == null) {
                    try {
                        // The isEmpty check always passes here, because the list was already
                        // indexed at 0 above.
                        if (!smNativeAds.isEmpty() && !TextUtils.isEmpty(dataCollectObj.summary)) {
                            val summary = dataCollectObj.summary
                            // Example: summary "xDYNAMIC:bg.png" gives ["x", "bg.png"], and
                            // "bg.png" becomes the background. A null summary leaves dynamic null
                            // and the URL unset.
                            val dynamic = summary?.split("DYNAMIC:")?.toTypedArray()
                            if (dynamic != null) {
                                if (dynamic.size > 1) {
                                    // Pick up portrait background image
                                    portraitImageUrl = dynamic[1]
                                }
                            }
                        }
                    } catch (e: Exception) {
                        val map = HashMap<String, Any>()
                        map["ad_id"] = dataCollectObj.creativeId
                        TrackingUtil.logSponsorsMomentAdEvent(
                            TrackingUtil.SMAdEvents.SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING,
                            Config.EventTrigger.UNCATEGORIZED, map
                        )
                        e.printStackTrace()
                    }
                    // As in the raw-unit version, an empty string taken from the summary does not
                    // count as missing.
                    isPortraitBackgroundMissing = portraitImageUrl == null
                }
                if (!TextUtils.isEmpty(portraitImageUrl)) {

                    val backgroundColor = dataCollectObj.bgColor
                    val ad =
                        SMDynamicMomentsAd(smNativeAds, portraitImageUrl, backgroundColor, true)

                    ad.flashSalePrefix = dataCollectObj.flashSalePrefix
                    carouselAd = ad
                }
            }
        }


        // All three conditions must hold. The result is a single-ad native upgrade built from the
        // first ad and its container object, which replaces any earlier result.
        if (isPortraitBackgroundMissing && SMAdManager.getInstance().isNativeUpgradeEnabled(dataCollectObj.adUnitSection) && preTapFormat != null) {
            if (preTapFormat.contains("CAROUSEL")) {
                val ad = SMNativeUpgradeAd(dataCollectObj, dataCollectObj.containerObj)
                ad.setIsNativeUpgrade(true)
                carouselAd = ad
            }
        }

        return carouselAd
    }

    /**
     * Chooses the subclass for one wrapped ad. If the creative id is non-blank and portrait assets
     * exist, full-screen formats are tried and lastCreativeId is recorded. Otherwise only a 3D
     * HTML large card, a native upgrade or a large card can come out. Returns null when no branch
     * produces an ad.
     */
    private fun createAdFromNativeAd(smNativeAd: SMNativeAd): SMAd? {
        if (!smNativeAd.creativeId.isBlank() && hasPortraitAssets(smNativeAd)) {
            // Recorded only on this path; the fallback path below leaves lastCreativeId unchanged.
            lastCreativeId = smNativeAd.creativeId
            val usageType = smNativeAd.usageType

            // Get custom hotspots from ad data
            val hotspotMap = smNativeAd.hotspotMap

            // Get the portrait image
            val portraitImageObj = smNativeAd.portraitImage

            var smAd: SMAd? = null
            // hasPortraitAssets can pass through the background image or the container object
            // alone, so this URL may still be null. In that case the 3D, upgrade and large card
            // checks below are used instead.
            if (portraitImageObj?.url != null) {
                if (MiscUtils.isVideoAd(smNativeAd, true)) {
                    Log.d(logTag, "Yahoo Video Native Ad Unit: $smNativeAd")
                    Log.d(logTag, "Yahoo Video Ad Unit: " + smNativeAd.creativeId)
                    Log.d(logTag, "Yahoo Video Unit section: " + smNativeAd.getVideoSection())
                    Log.d(logTag, "Yahoo Video has audio: " + smNativeAd.hasAudio)
                    // A scrolling video with a quartile beacon built from the actions URL map is
                    // used only when the ad asks to scroll and scrollable video is enabled for its
                    // section.
                    if (smNativeAd.scrolling && SMAdManager.getInstance().isScrollableVideoEnabled(smNativeAd.adUnitSection)) {
                        smAd = SMVideoAd(
                            smNativeAd,
                            smNativeAd.scrolling,
                            QuartileVideoBeacon(smNativeAd.actionsUrlsMap),
                            smNativeAd.hasAudio
                        )
                    } else {
                        smAd = SMVideoAd(smNativeAd, smNativeAd.hasAudio)
                    }
                    // Uses up one unit of the shared download budget, or downloads nothing when
                    // the budget is 0.
                    downloadAdImage(smAd)
                } else if (SMAdManager.getInstance().is360AdsEnabled(smNativeAd.adUnitSection)
                    && smNativeAd.summary?.startsWith("360:") == true) {
                    smAd = SMPanoramaAd(smNativeAd)
                    // Panoramas fetch their own image through downloadPanoImage, outside the
                    // shared budget.
                    smAd.downloadPanoImage(appContext)
                } else if (SMAdManager.getInstance().is360AdsEnabled(smNativeAd.adUnitSection)
                           && usageType === AdViewTag.UsageType.IMAGE_PANORAMA
                ) {
                    // With IMAGE_PANORAMA but no panorama URL, smAd stays null. This branch was
                    // already chosen, so the later branches are not tried and the method returns
                    // null.
                    val panoramaUrl = smNativeAd.panoramaUrl
                    if (panoramaUrl != null) {
                        smAd = SMPanoramaAd(smNativeAd, hotspotMap, smNativeAd.clickUrl, panoramaUrl).apply {
                            set360Ad(true)
                            downloadPanoImage(appContext)
                        }
                    }
                } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(smNativeAd.adUnitSection)
                    && smNativeAd.summary?.startsWith("PLAYABLE:") == true) {
                    // Playable ads start no image download in this method.
                    smAd = PlayableMomentsAd(smNativeAd)
                    smAd.isPlayableMomentsAd = true
                } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(smNativeAd.adUnitSection)
                           && usageType === AdViewTag.UsageType.HTML_PLAYABLE
                ) {
                    val playableMomentsUrl = smNativeAd.playableMomentsUrl
                    if (playableMomentsUrl != null) {
                        // As with panoramas, a missing playable URL leaves the result null.
                        smAd = PlayableMomentsAd(smNativeAd, playableMomentsUrl).apply {
                            isPlayableMomentsAd = true
                        }
                    }
                } else {
                    smAd = SMAd(smNativeAd)
                    // Hotspots are attached, and the ad is marked pass-through, only for
                    // IMAGE_PORTRAIT ads with at least one hotspot.
                    if (usageType === AdViewTag.UsageType.IMAGE_PORTRAIT &&
                        hotspotMap.size > 0) {
                        smAd.hotspotMap = hotspotMap
                        smAd.isPassThrough = true
                    }
                    downloadAdImage(smAd)
                }
                // Every ad built from a portrait URL gets the flash-sale prefix; the safe call
                // covers the null cases above.
                smAd?.flashSalePrefix = smNativeAd.flashSalePrefix
            } else if (usageType === AdViewTag.UsageType.HTML_3D &&
                       SMAdManager.getInstance().is3DFormatEnabled(smNativeAd.adUnitSection)
            ) {

                val m3DHtmlObj = smNativeAd.m3DHtmlObj
                if (m3DHtmlObj != null) {
                    // A first gradient colour selects the full portrait 3D HTML ad. Without it, a
                    // large card carrying the 3D URL is built only if large cards are enabled for
                    // the section; otherwise the result is null.
                    if (m3DHtmlObj.htmlBgGradient1 != null) {
                        smAd = SM3DHtmlAd(smNativeAd, smNativeAd.m3DHtmlObj).apply {
                            setPortrait3DHtml(true)
                        }
                    } else {
                        if (SMAdManager.getInstance().isLargeCardEnabled(smNativeAd.adUnitSection)) {
                            val graphicalLargeCardAd = GraphicalLargeCardAd(smNativeAd).apply {
                                setIsLargeCard(true)
                                setHasLargeCard3DHtml(true)
                                set3DHtmlUrl(m3DHtmlObj.html3DUrl)
                                if (SMAdManager.getInstance().isPromotionsEnabled) {
                                    smNativeAd.smAdPromotions?.let {
                                        setPromotions(smNativeAd.smAdPromotions)
                                    }
                                    smNativeAd.flashSaleCountDown?.let {
                                        flashSaleCountDown = smNativeAd.flashSaleCountDown
                                    }
                                }
                            }
                            smAd = graphicalLargeCardAd
                        }
                    }
                }
                // downloadAdImage returns false for a null ad without touching the budget, so a
                // null result costs nothing.
                downloadAdImage(smAd)
            } else if (isNativeUpgradeAd(smNativeAd)) {
                smAd = SMNativeUpgradeAd(smNativeAd, smNativeAd.containerObj).apply {
                    setIsNativeUpgrade(true)
                }
                downloadAdImage(smAd)
            } else if (isLargeCardAd(smNativeAd)) {
                // Three large card variants: a scrolling video card, a carousel over the
                // multi-image list, or a plain card with optional promotions.
                smAd = if (smNativeAd.scrolling && SMAdManager.getInstance().
                        isScrollableVideoEnabled(smNativeAd.adUnitSection)) {
                    GraphicalLargeCardAd(smNativeAd, smNativeAd.scrolling,
                        QuartileVideoBeacon(smNativeAd.actionsUrlsMap))
                } else {
                    val preTapFormat = smNativeAd.preTapFormat
                    if (preTapFormat?.contains("CAROUSEL") == true) {
                        GraphicalLargeCardAd(smNativeAd, smNativeAd.multiImageAssetList).apply {
                            setIsCarousel(true)
                        }
                    } else {
                        GraphicalLargeCardAd(smNativeAd).apply {
                            if (SMAdManager.getInstance().isPromotionsEnabled) {
                                smNativeAd.smAdPromotions?.let {
                                    setPromotions(smNativeAd.smAdPromotions)
                                }

                                smNativeAd.flashSaleCountDown?.let {
                                    flashSaleCountDown = smNativeAd.flashSaleCountDown
                                }
                            }
                        }
                    }
                }
                // The large card flag is set on whichever variant was built.
                smAd.setIsLargeCard(true)
                downloadAdImage(smAd)
            }
            return smAd
        } else { // No creative id or no portrait assets
            // Fallback for a blank creative id or missing portrait assets.
            val usageType = smNativeAd.usageType
            // If the ad is HTML_3D but large cards are disabled for its section, the chain has
            // already matched. Native upgrade and large card are not tried, and the method returns
            // null.
            if (usageType === AdViewTag.UsageType.HTML_3D && SMAdManager.getInstance().is3DFormatEnabled(smNativeAd.adUnitSection)) {
                val m3DHtmlObj = smNativeAd.m3DHtmlObj
                val graphicalLargeCardAd: GraphicalLargeCardAd?

                // Large card with 3D HTML
                if (SMAdManager.getInstance().isLargeCardEnabled(smNativeAd.adUnitSection)) {
                    graphicalLargeCardAd = GraphicalLargeCardAd(smNativeAd).apply {
                        setIsLargeCard(true)
                        setHasLargeCard3DHtml(true)
                        m3DHtmlObj?.let { set3DHtmlUrl(it.html3DUrl) }
                        if (SMAdManager.getInstance().isPromotionsEnabled) {
                            smNativeAd.smAdPromotions?.let {
                                setPromotions(smNativeAd.smAdPromotions)
                            }
                            smNativeAd.flashSaleCountDown?.let {
                                flashSaleCountDown = smNativeAd.flashSaleCountDown
                            }
                        }
                    }
                    downloadAdImage(graphicalLargeCardAd)
                    return graphicalLargeCardAd
                }
            } else if (isNativeUpgradeAd(smNativeAd)) {
                // Unlike the portrait path, this native upgrade is built without the container
                // object.
                return SMNativeUpgradeAd(smNativeAd).apply {
                    setIsNativeUpgrade(true)
                }.also {
                    downloadAdImage(it)
                }
            } else if (isLargeCardAd(smNativeAd)) {
                val graphicalLargeCardAd = if (smNativeAd.scrolling && SMAdManager.getInstance().
                        isScrollableVideoEnabled(smNativeAd.adUnitSection)) {
                    GraphicalLargeCardAd(smNativeAd, smNativeAd.scrolling,
                        QuartileVideoBeacon(smNativeAd.actionsUrlsMap))
                } else {
                    // This fallback also builds a video large card from isVideoAd even when
                    // scrolling is off. It has no carousel variant, unlike the portrait path
                    // above.
                    val largeCardAd = if (smNativeAd.isVideoAd) {
                        GraphicalLargeCardAd(smNativeAd, smNativeAd.scrolling,
                            QuartileVideoBeacon(smNativeAd.actionsUrlsMap))
                    } else {
                        GraphicalLargeCardAd(smNativeAd)
                    }
                    largeCardAd.apply {
                        if (SMAdManager.getInstance().isPromotionsEnabled) {
                            smNativeAd.smAdPromotions?.let {
                                setPromotions(smNativeAd.smAdPromotions)
                            }

                            smNativeAd.flashSaleCountDown?.let {
                                flashSaleCountDown = smNativeAd.flashSaleCountDown
                            }
                        }
                    }
                }
                graphicalLargeCardAd.setIsLargeCard(true)
                downloadAdImage(graphicalLargeCardAd)
                return graphicalLargeCardAd
            }
        }
        return null
    }

    /**
     * Requires an exact match on "CAROUSEL_W_BG", not the substring test used elsewhere, plus both
     * background fields. A null pre-tap format yields false through the nullable equals. Only
     * getSMAdFromNativeAd uses this check.
     */
    private fun isCarouselWithBackground(smNativeAd: SMNativeAd): Boolean {

        return smNativeAd.preTapFormat.equals("CAROUSEL_W_BG") &&
                smNativeAd.portraitBackgroundImage != null && smNativeAd.portraitBackgroundImageUrl != null

    }

    /**
     * Decides large card display from the image sizes. With a 1200x627 image the section's large
     * card switch decides. With none of 180x180, 627x627 or 82x82 the answer is true. Otherwise
     * the section's pencil ad switch decides. A null section returns true in every case. Example:
     * only an 82x82 image and section "s" gives isPencilAdEnabled("s").
     */
    private fun isLargeCardAd(smNativeAd: SMNativeAd): Boolean {
        val is1200By627Image = smNativeAd.image1200By627 != null
        if (is1200By627Image) {
            return if (smNativeAd.adUnitSection != null) {
                SMAdManager.getInstance().isLargeCardEnabled(smNativeAd.adUnitSection)
            } else {
                true
            }
        }
        // Without any of the other image sizes the ad is shown as a large card
        val getSomething = smNativeAd.image180By180 != null || smNativeAd.image627By627 != null || smNativeAd.image82By82 != null
        if (!getSomething) {
            return true
        } else {
            return if (smNativeAd.adUnitSection != null) {
                SMAdManager.getInstance().isPencilAdEnabled(smNativeAd.adUnitSection)
            } else {
                true
            }
        }
    }

    /**
     * Needs a 1200x627 image, a section and the native upgrade switch. Callers test this before
     * isLargeCardAd, so an ad that qualifies here never takes the large card branch.
     */
    private fun isNativeUpgradeAd(smNativeAd: SMNativeAd) =
            smNativeAd.image1200By627 != null && smNativeAd.adUnitSection != null && SMAdManager.getInstance().isNativeUpgradeEnabled(smNativeAd.adUnitSection)

    /**
     * Builds a collection ad from the first ad's image list and a mutable copy of the list. A
     * large card collection needs both the global large card switch and the section's collection
     * switch. Otherwise a plain collection is built if collections are enabled, with a portrait
     * background only for IMAGE_PORTRAIT_BG. Returns null when neither switch allows it.
     */
    private fun createCollectionAd(smNativeAds: List<SMNativeAd>) : SMAd? {

        val multiImageAssetList = smNativeAds[0].multiImageAssetList

        // An empty list throws at index 0 above; the callers only reach here with five or more
        // ads.
        if (SMAdManager.getInstance().isLargeCardEnabled &&
                SMAdManager.getInstance().isCollectionLargeCardEnabled(smNativeAds[0].adUnitSection)) {
            val collectionAd = CollectionsMomentsAd(
                    multiImageAssetList,
                    smNativeAds.toMutableList(),
                    null,
                    true)
            collectionAd.setIsLargeCard(true)
            return collectionAd
        } else if (SMAdManager.getInstance().isCollectionAdEnabled) {
            var portraitImageUrl: String? = null
            if (smNativeAds[0].usageType == AdViewTag.UsageType.IMAGE_PORTRAIT_BG) {
                portraitImageUrl = smNativeAds[0].carouselPortraitBG
            }
            return CollectionsMomentsAd(multiImageAssetList,
                    smNativeAds.toMutableList(),
                    portraitImageUrl,
                    false)
        }

        return null
    }

    /**
     * && binds tighter than ||, so this passes on any of three alternatives. The first is a
     * portrait image with URL, height and width. The second is a background image with URL, height
     * and width. The third is a container object alone. Example: a portrait image lacking its
     * height still passes if the full background set or a container is present.
     */
    private fun hasPortraitAssets(smNativeAd: SMNativeAd): Boolean {
        return (smNativeAd.portraitImage != null && smNativeAd.portraitImageUrl != null &&
                smNativeAd.portraitImageHeight != null && smNativeAd.portraitImageWidth != null ||
                smNativeAd.portraitBackgroundImage != null && smNativeAd.portraitBackgroundImageUrl != null && smNativeAd.portraitBackgroundImageHeight != null && smNativeAd.portraitBackgroundImageWidth != null ||
                smNativeAd.containerObj != null)
    }

    // Returns true if downloaded, false if the ad is null or the download budget is used up
    private fun downloadAdImage(smAd: SMAd ?): Boolean {
        // Example: with a budget of 1, the first call downloads and stores 0 back in the fetcher.
        // The next call returns false without downloading.
        if (smAd != null && imageDownloadBudget > 0) {
            smAd.downloadImage(appContext)
            imageDownloadBudget--
            return true
        } else {
            return false
        }
    }

    /**
     * Entry point for a group of raw units. An empty list gives null and one unit gives the
     * single-ad chooser. For larger groups, five or more first try a collection. A CAROUSEL
     * pre-tap format then goes to the raw-unit carousel builder, a first unit with display type 2
     * goes to the wrapped carousel builder, and otherwise, with large cards enabled globally, only
     * the first unit is built as a single ad.
     */
    fun getSMAd(yahooNativeAdUnits: List<YahooNativeAdUnit>): SMAd? {
        // Work out what kind of SMAd, if any, this is
        val smNativeAds = yahooNativeAdUnits.map{ SMNativeAd(it) }
        return when {
            smNativeAds.size == 1 -> createAdFromNativeAd(smNativeAds[0])
            smNativeAds.size > 1 -> {
                val smNativeAd = smNativeAds[0]
                // Recorded before any builder runs, so it is set even when the group yields no ad.
                lastCreativeId = smNativeAd.creativeId
                var smAd: SMAd? = null
                if (yahooNativeAdUnits.size >= 5) {
                    smAd = createCollectionAd(smNativeAds)
                    // A null collection result falls through to the carousel checks rather than
                    // ending the call.
                    if (smAd != null) {
                        return smAd
                    }
                }
                val preTapFormat = smNativeAd.preTapFormat
                if (preTapFormat?.contains("CAROUSEL") == true) {
                    // The raw-unit builder wraps every unit again instead of reusing smNativeAds.
                    smAd = createCarouselAdFromUnits(yahooNativeAdUnits)
                } else {
                    if (yahooNativeAdUnits[0].displayType == 2) {
                        smAd = getCarouselAdWithNativeAdUnits(smNativeAds)
                    } else if (SMAdManager.getInstance().isLargeCardEnabled) {
                        // A fresh wrapper of the first unit is built here, and the remaining units
                        // are dropped.
                        smAd = createAdFromNativeAd(SMNativeAd(yahooNativeAdUnits.get(0)))
                    }
                }
                smAd
            }
            else -> return null  // No native ads !
        }
    }

    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    fun getSMAdFromNativeAd(nativeAd: NativeAd): SMAd? {
        // Needs init to have run, because appContext is passed to the wrapper.
        val smNativeAd = SMNativeAd(nativeAd, appContext)

        // The opposite of createAdFromNativeAd's test, except that it uses isEmpty instead of
        // isBlank. Example: a creative id of "  " counts as present here and can take the portrait
        // path, while createAdFromNativeAd treats it as blank.
        if (smNativeAd.creativeId.isEmpty() || !hasPortraitAssets(smNativeAd)) {
            val usageType = smNativeAd.usageType
            // As in createAdFromNativeAd, HTML_3D with large cards disabled for the section ends
            // the chain and returns null at the end of this block.
            if (usageType == AdViewTag.UsageType.HTML_3D && SMAdManager.getInstance().is3DFormatEnabled(smNativeAd.adUnitSection)) {
                val m3DHtmlObj: Html3DAsset? = smNativeAd.m3DHtmlObj

                val graphicalLargeCardAd: GraphicalLargeCardAd?

                // Large card with 3D HTML
                if (SMAdManager.getInstance().isLargeCardEnabled(smNativeAd.adUnitSection)) {
                    graphicalLargeCardAd = GraphicalLargeCardAd(smNativeAd).apply {
                        setIsLargeCard(true)
                        setHasLargeCard3DHtml(true)
                        m3DHtmlObj?.let { set3DHtmlUrl(it.html3DUrl) }
                        if (SMAdManager.getInstance().isPromotionsEnabled) {
                            smNativeAd.smAdPromotions?.let {
                                setPromotions(smNativeAd.smAdPromotions)
                            }
                            smNativeAd.flashSaleCountDown?.let {
                                flashSaleCountDown = smNativeAd.flashSaleCountDown
                            }
                        }
                    }
                    downloadAdImage(graphicalLargeCardAd)
                    return graphicalLargeCardAd
                }

            } else if (isNativeUpgradeAd(smNativeAd)) {
                return SMNativeUpgradeAd(smNativeAd).apply {
                    setIsNativeUpgrade(true)
                }.also { smAd->
                    downloadAdImage(smAd)
                }
            } else if (isLargeCardAd(smNativeAd)) {
                val graphicalLargeCardAd: GraphicalLargeCardAd

                if (smNativeAd.scrolling && SMAdManager.getInstance().isScrollableVideoEnabled(smNativeAd.adUnitSection)) {
                    graphicalLargeCardAd = GraphicalLargeCardAd(smNativeAd, smNativeAd.scrolling,
                            QuartileVideoBeacon(smNativeAd.actionsUrlsMap))
                } else {
                    val preTapFormat = smNativeAd.preTapFormat
                    if (preTapFormat?.contains("CAROUSEL") == true) {
                        val mImageAssetList = smNativeAd.multiImageAssetList
                        graphicalLargeCardAd = GraphicalLargeCardAd(smNativeAd, mImageAssetList)
                        graphicalLargeCardAd.setIsCarousel(true)
                    } else {
                        graphicalLargeCardAd = GraphicalLargeCardAd(smNativeAd)
                        if (SMAdManager.getInstance().isPromotionsEnabled) {
                            smNativeAd.smAdPromotions?.let {
                                graphicalLargeCardAd.setPromotions(smNativeAd.smAdPromotions)
                            }

                            smNativeAd.flashSaleCountDown?.let {
                                graphicalLargeCardAd.flashSaleCountDown = smNativeAd.flashSaleCountDown
                            }
                        }
                    }
                }
                graphicalLargeCardAd.setIsLargeCard(true)
                downloadAdImage(graphicalLargeCardAd)
                return graphicalLargeCardAd
            }

            return null
        }

        // From here on the creative id is non-empty and portrait assets exist, so the id is
        // recorded.
        lastCreativeId = smNativeAd.creativeId
        val usageType = smNativeAd.usageType

        // Get custom hotspots from ad data
        var hotspotMap = smNativeAd.hotspotMap

        // Get the portrait image
        val portraitImageObj = smNativeAd.portraitImage
        var smAd : SMAd? = null

        // Same order of checks as the portrait path in createAdFromNativeAd: video, 360 by summary
        // prefix, panorama by usage type, playable by summary prefix, playable by usage type, then
        // a plain image ad.
        if (portraitImageObj?.url != null) {
            if (MiscUtils.isVideoAd(smNativeAd, true)) {
                Log.d(logTag, "Yahoo Video Native Ad Unit: $smNativeAd")
                Log.d(logTag, "Yahoo Video Ad Unit: " + smNativeAd.creativeId)
                Log.d(logTag, "Yahoo Video Unit section: " + smNativeAd.getVideoSection())
                Log.d(logTag, "Yahoo Video has audio: " + smNativeAd.hasAudio)

                smAd = if (smNativeAd.scrolling && SMAdManager.getInstance().isScrollableVideoEnabled(smNativeAd.adUnitSection)) {
                    SMVideoAd(smNativeAd, smNativeAd.scrolling, QuartileVideoBeacon(smNativeAd.actionsUrlsMap), smNativeAd.hasAudio)
                } else {
                    SMVideoAd(smNativeAd, smNativeAd.hasAudio)
                }
                downloadAdImage(smAd)
            } else if (SMAdManager.getInstance().is360AdsEnabled(smNativeAd.adUnitSection) &&
                    smNativeAd.summary?.startsWith("360:") == true) {

                // The panorama downloads its own image through downloadPanoImage, which the shared
                // budget does not track.
                smAd = SMPanoramaAd(smNativeAd)
                (smAd as SMPanoramaAd).downloadPanoImage(appContext)
            } else if (SMAdManager.getInstance().is360AdsEnabled(smNativeAd.adUnitSection) &&
                    usageType === AdViewTag.UsageType.IMAGE_PANORAMA) {
                val panoramaUrl = smNativeAd.panoramaUrl
                // A missing panorama URL leaves smAd null, and no later branch is tried.
                if (panoramaUrl != null) {
                    smAd = SMPanoramaAd(smNativeAd, hotspotMap, smNativeAd.clickUrl, panoramaUrl)
                    smAd.set360Ad(true)
                    smAd.downloadPanoImage(appContext)
                }
            } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(smNativeAd.adUnitSection) &&
                    smNativeAd.summary?.startsWith("PLAYABLE:") == true) {
                smAd = PlayableMomentsAd(smNativeAd)
                (smAd as PlayableMomentsAd).isPlayableMomentsAd = true
            } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(smNativeAd.adUnitSection) &&
                    usageType === AdViewTag.UsageType.HTML_PLAYABLE) {
                val playableMomentsUrl = smNativeAd.playableMomentsUrl
                if (playableMomentsUrl != null) {
                    smAd = PlayableMomentsAd(smNativeAd, playableMomentsUrl)
                    (smAd as PlayableMomentsAd).isPlayableMomentsAd = true
                }
            } else {
                smAd = SMAd(smNativeAd)
                // Hotspots are attached and pass-through is set only for IMAGE_PORTRAIT ads with a
                // non-empty hotspot map.
                if (usageType === AdViewTag.UsageType.IMAGE_PORTRAIT && hotspotMap.size > 0) {
                    (smAd as SMAd).hotspotMap = hotspotMap
                    (smAd as SMAd).isPassThrough = true
                }
                downloadAdImage(smAd)
            }
            // Copied onto every ad built from a portrait URL; the safe call covers a null result.
            smAd?.flashSalePrefix = smNativeAd.flashSalePrefix
        } else {
            if (usageType === AdViewTag.UsageType.HTML_3D && SMAdManager.getInstance().is3DFormatEnabled(smNativeAd.adUnitSection)) {
                val m3DHtmlObj = smNativeAd.m3DHtmlObj
                if (m3DHtmlObj != null) {
                    // A first gradient colour selects the portrait 3D HTML ad. Otherwise a 3D
                    // large card is built if enabled for the section, and if not the result is
                    // null.
                    if (m3DHtmlObj.htmlBgGradient1 != null) {
                        smAd = SM3DHtmlAd(smNativeAd, smNativeAd.m3DHtmlObj).apply {
                            setPortrait3DHtml(true)
                        }
                    } else {
                        if (SMAdManager.getInstance().isLargeCardEnabled(smNativeAd.adUnitSection)) {
                            val graphicalLargeCardAd = GraphicalLargeCardAd(smNativeAd)
                            graphicalLargeCardAd.setIsLargeCard(true)
                            graphicalLargeCardAd.setHasLargeCard3DHtml(true)
                            graphicalLargeCardAd.set3DHtmlUrl(m3DHtmlObj.html3DUrl)
                            if (SMAdManager.getInstance().isPromotionsEnabled) {
                                smNativeAd.smAdPromotions?.let {
                                    graphicalLargeCardAd.setPromotions(smNativeAd.smAdPromotions)
                                }
                                smNativeAd.flashSaleCountDown?.let {
                                    graphicalLargeCardAd.flashSaleCountDown = smNativeAd.flashSaleCountDown
                                }
                            }
                            smAd = graphicalLargeCardAd
                        }
                    }
                }
                // A null ad from the branch above returns false here without using up any budget.
                downloadAdImage(smAd)
            } else if (isNativeUpgradeAd(smNativeAd)) {
                smAd = SMNativeUpgradeAd(smNativeAd, smNativeAd.containerObj).apply {
                    setIsNativeUpgrade(true)
                }
                downloadAdImage(smAd)
            } else if (isLargeCardAd(smNativeAd)) {
                smAd = if (smNativeAd.scrolling && SMAdManager.getInstance().isScrollableVideoEnabled(smNativeAd.adUnitSection)) {
                    GraphicalLargeCardAd(smNativeAd, smNativeAd.scrolling, QuartileVideoBeacon(smNativeAd.actionsUrlsMap))
                } else {
                    val preTapFormat = smNativeAd.preTapFormat
                    if (preTapFormat?.contains("CAROUSEL") == true) {
                        val multiImageAssets = smNativeAd.multiImageAssetList
                        GraphicalLargeCardAd(smNativeAd, multiImageAssets).apply {
                            setIsCarousel(true)
                        }
                    } else {
                        GraphicalLargeCardAd(smNativeAd).apply {
                            if (SMAdManager.getInstance().isPromotionsEnabled) {
                                smNativeAd.smAdPromotions?.let {
                                    setPromotions(smNativeAd.smAdPromotions)
                                }

                                smNativeAd.flashSaleCountDown?.let {
                                    flashSaleCountDown = smNativeAd.flashSaleCountDown
                                }
                            }
                        }
                    }
                }
                // The large card flag is set on every large card variant.
                smAd.setIsLargeCard(true)
                downloadAdImage(smAd)
            } else if (isCarouselWithBackground(smNativeAd)) {
                val backgroundImage = smNativeAd.portraitBackgroundImageUrl
                val ctaButtonBgColor = smNativeAd.ctaButtonBgColor
                smAd = SMDynamicMomentsAd(
                        smNativeAd, backgroundImage,
                        ctaButtonBgColor)
                (smAd as SMDynamicMomentsAd).flashSalePrefix = smNativeAd.flashSalePrefix
            }
        }
        return smAd
    }

    /**
     * Parses a JSON response with Moshi into DomainMatchAd and reads the section id and ads from
     * the first card's data.number. It then follows the same branching as getSMAd, using wrapped
     * units throughout. Any exception, including malformed JSON or an empty cards list reaching
     * get(0), is swallowed and the result is null.
     */
    fun getSMAdFromStringResponse(response: String): SMAd? {
        try {
            // A new Moshi instance and adapter are built on every call.
            val moshi = Moshi.Builder().build()
            // fromJson returns null for a JSON null body, and the let block below then never runs.
            val domainMatchAd = moshi.adapter(DomainMatchAd::class.java).fromJson(response)
            domainMatchAd?.let {
                // The ?.get(0) guards only against null, not an empty list; an empty list throws,
                // and the catch below handles it.
                if (domainMatchAd.result?.cards?.get(0)?.data?.number?.ads?.isNotEmpty() == true) {
                    val adUnitId = domainMatchAd.result?.cards?.get(0)?.data?.number?.section?.id
                    val yahooNativeAdUnits = domainMatchAd.result?.cards?.get(0)?.data?.number?.ads
                    // Both the section id and the ads list are needed; if either is missing,
                    // smNativeAds is null and the elvis operator returns null.
                    val smNativeAds = if (adUnitId == null || yahooNativeAdUnits == null) {
                        null
                    } else {
                        // Each ad is wrapped with the section id and appContext, so init must have
                        // run.
                        yahooNativeAdUnits.map{ SMNativeAd(it, adUnitId, appContext)}
                    }
                    smNativeAds?.let {
                        when {
                            smNativeAds.size == 1 -> return createAdFromNativeAd(smNativeAds[0])
                            smNativeAds.size > 1 -> {
                                val smNativeAd = smNativeAds[0]
                                lastCreativeId = smNativeAd.creativeId
                                var smAd: SMAd? = null
                                // Five or more ads try a collection first; a null result falls
                                // through to the carousel checks.
                                if (smNativeAds.size >= 5) {
                                    smAd = createCollectionAd(smNativeAds)
                                    if (smAd != null) {
                                        return smAd
                                    }
                                }
                                val preTapFormat = smNativeAd.preTapFormat
                                if (preTapFormat?.contains("CAROUSEL") == true) {
                                    // Unlike getSMAd, a CAROUSEL pre-tap format goes to the
                                    // wrapped-unit builder, whose dynamic check ignores display
                                    // types.
                                    return getCarouselAdWithNativeAdUnits(smNativeAds)
                                } else {
                                    // MULTI_IMAGE usage here takes the place of the display type 2
                                    // test in getSMAd.
                                    if (smNativeAd.usageType == AdViewTag.UsageType.MULTI_IMAGE) {
                                        smAd = getCarouselAdWithNativeAdUnits(smNativeAds)
                                    } else if (SMAdManager.getInstance().isLargeCardEnabled) {
                                        // Only the first ad is built; the rest are dropped.
                                        smAd = createAdFromNativeAd(smNativeAds.get(0))
                                    }
                                }
                                return smAd
                            }
                            else -> return null
                        }
                    } ?: return null
                }
            }
        } catch (e: Exception) {
            // A response that cannot be parsed yields no ad
        }

        return null
    }

    /**
     * Builds one ad per entry in the unit map, following the map's iteration order. Empty groups
     * are skipped, single units go through createAdFromNativeAd, and larger groups go through
     * createCarouselAdFromUnits. Null results are left out, so the list can be shorter than the
     * map or empty.
     */
    fun getSMAdList(ad: YahooNativeAd): List<SMAd> {
        val ads = mutableListOf<SMAd>()

        // Unlike getSMAd, groups here are never tried as collections, and this method itself never
        // writes lastCreativeId.
        ad.adUnitsMap.values.forEach { yahooNativeAdUnits ->
            val smNativeAds = yahooNativeAdUnits.map{ yahooNativeAdUnit ->
                SMNativeAd(yahooNativeAdUnit)
            }

            when {
                smNativeAds.size == 1 -> {
                    createAdFromNativeAd(smNativeAds[0])?.let {
                        ads.add(it)
                    }
                }
                smNativeAds.size > 1 -> {
                    // return@forEach acts like continue and moves on to the next group when the
                    // carousel builder returns null.
                    val carouselAd = createCarouselAdFromUnits(yahooNativeAdUnits) ?: return@forEach
                    // The wrapped list built above is only used for its size in this branch; the
                    // builder wraps the raw units again.
                    ads.add(carouselAd)
                }
            }
        }
        // Returns a new mutable list owned by the caller.
        return ads
    }
}
