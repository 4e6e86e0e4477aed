/*
 * Sets up the sponsored-moments ad SDK for the app. init builds one manager config from fixed
 * feature switches, the build type's Flurry key, the app package name and the prebid bucket flag.
 * It attaches two tables keyed by ad unit name: the per-unit layout configs and the per-unit
 * prefetch counts. The private configs below are object properties, so they are already built when
 * init is called.
 */
package com.yahoo.mobile.client.android.twstock.ads

import android.content.Context
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdManagerConfig
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitQueueConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils

object AdsHelper {
    private val GAM_MAIN_AD_UNIT = "/YOUR_GAM_NETWORK_CODE/tw/jalnorel/main/ma/tw_jalnorel_main_ma_and_mid_center"
    private val GAM_ROS_AD_UNIT = "/YOUR_GAM_NETWORK_CODE/tw/jalnorel/ros/ma/tw_jalnorel_ros_ma_and_mid_center"
    /**
     * Prefetch depth shared by the four SMAdFetcher ad types.
     */
    private val STOCK_MOMENTS_AD_QUEUE_SIZE = 2

    /**
     * Pass the application context, because it is handed to the SDK singleton, which keeps it
     * beyond any single screen.
     */
    fun init(applicationContext: Context) {
        val ymadManagerConfig =
                SMAdManagerConfig.Builder(GAM_MAIN_AD_UNIT)
                        .setSMAdsEnabled(true)
                        .setFlurryApiKey(EnvironmentUtils.buildType.flurryApiKey)
                        .setBundleId(applicationContext.packageName)
                        .setAppSite("finance")
                        .enableDynamicMomentsAd(true)
                        .enableAdFeedback(true)
                        .enableFlashSale(true)
                        .enable3DAd(true)
                        .enablePlayableMoments(true)
                        .enableScrollableVideo(true)
                        .enable360Ad(true)
                        .enableGAMSupport(true)
                        .enableLargeCard(true)
                        .enableLargeCardCarousel(true)
                        .setSpaceId("YOUR_SPACE_ID")
                        .setAdUnitQueueConfiguration(adUnitQueueConfig)
                        .setAdUnitConfiguration(adUnitConfiguration)
                        .setSpaceId("YOUR_SPACE_ID")
                        .setAppPageUrl("https://tw.stock.yahoo.com")
                        .setPrebidEnabled(StockConfigManager.isInPrebidBucket)
                        .setEnableOMSdk(StockConfigManager.isInPrebidBucket)
                        .createSMAdManagerConfig()

        SMAdManager.getInstance()
                .setupWithConfig(applicationContext, ymadManagerConfig)
    }

    /**
     * Pencil and stream units share this format and template; they differ only by the key they are
     * stored under in the maps below.
     */
    private val pencilAdConfig: SMAdUnitConfig = run {
        val config = SMAdUnitConfig()
        config.addAdunit(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD)
        return@run config
    }

    private val recirculationAdConfig: SMAdUnitConfig = run {
        val config = SMAdUnitConfig()
        config.addAdunit(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD)
        return@run config
    }

    private val gamHomeAdConfig: SMAdUnitConfig = run {
        // Home uses the main GAM unit, while the news and banner configs below use the ROS unit.
        val gamHomeAdConfig = SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_DISPLAY, "mid_center", GAM_MAIN_AD_UNIT)
        gamHomeAdConfig.addAdunit(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT)
        return@run gamHomeAdConfig
    }

    private val gamNewsAdConfig: SMAdUnitConfig = run {
        val gamEquityinsightsAdConfig = SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_DISPLAY, "mid_center", GAM_ROS_AD_UNIT)
        gamEquityinsightsAdConfig.addAdunit(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT)
        return@run gamEquityinsightsAdConfig
    }

    private val gamBannerAdConfig: SMAdUnitConfig = run {
        val gamBannerAdConfig = SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_DISPLAY, "mid_center", GAM_ROS_AD_UNIT)
        // Requests a 320 by 50 GAM slot.
        gamBannerAdConfig.setGamAdUnitSize(320, 50)
        gamBannerAdConfig.addAdunit(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_DISPLAY)
        return@run gamBannerAdConfig
    }

    private val gamBanner3X1AdConfig: SMAdUnitConfig = run {
        val gamBannerAdConfig = SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_DISPLAY, "mid_center", GAM_ROS_AD_UNIT)
        gamBannerAdConfig.setGamAdUnitSize(320, 50)
        gamBannerAdConfig.setGamAdUnitSize(3, 1)
        gamBannerAdConfig.addAdunit(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_DISPLAY)
        return@run gamBannerAdConfig
    }

    //This maps each ad unit name to its configuration.
    private val adUnitConfiguration: HashMap<String, SMAdUnitConfig> = run {
        // Kotlin initializes object properties in declaration order, so this map must stay below
        // the six configs it references; moved above them, it would hold nulls. The same six keys
        // appear in adUnitQueueConfig, so a new unit needs an entry in both tables.
        return@run hashMapOf(
                SMAdFetcher.Type.Home.adUnitString to gamHomeAdConfig,
                SMAdFetcher.Type.News.adUnitString to gamNewsAdConfig,
                SMAdFetcher.Type.Banner.adUnitString to gamBannerAdConfig,
                SMAdFetcher.Type.Banner3X1.adUnitString to gamBanner3X1AdConfig,
                "twstockandroid-v2pencil-adunit" to pencilAdConfig,
                "twstockandroid-v2stream-adunit" to recirculationAdConfig
        )
    }

    //This determines how many ads to pre fetch from the SDK into each bucket.
    private val adUnitQueueConfig: SMAdUnitQueueConfig = run {
        // With a queue size of 2 for each of the four fetcher types, plus 1 for pencil and 5 for
        // stream, the SDK is asked to keep 2×4+1+5 = 14 ads prefetched.
        return@run SMAdUnitQueueConfig().apply {
            add(SMAdFetcher.Type.Home.adUnitString, STOCK_MOMENTS_AD_QUEUE_SIZE)
            add(SMAdFetcher.Type.News.adUnitString, STOCK_MOMENTS_AD_QUEUE_SIZE)
            add(SMAdFetcher.Type.Banner.adUnitString, STOCK_MOMENTS_AD_QUEUE_SIZE)
            add(SMAdFetcher.Type.Banner3X1.adUnitString, STOCK_MOMENTS_AD_QUEUE_SIZE)
            add("twstockandroid-v2pencil-adunit", 1)
            add("twstockandroid-v2stream-adunit", 5)
        }
    }
}
