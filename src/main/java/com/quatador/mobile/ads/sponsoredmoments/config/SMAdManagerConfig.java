/*
 * Holds the settings for a sponsored-moments ad manager: feature flags, ad-unit queue, throttling
 * and per-unit maps, image and feedback options, app identity strings, and Taboola, prebid and GAM
 * settings. Instances come only from the nested Builder. The Builder starts from defaults, takes
 * overrides through chained calls, checks the ad unit and Flurry API key in
 * createSMAdManagerConfig, and then passes every value by position into the private constructor.
 * Afterwards a few methods still change state in place: the ads switch, several subscription
 * flags, bucket ids, and entries in the queue-size and ad-unit maps. Maps and lists are stored by
 * reference, so the Builder, the config and callers of the map getters share the same collections.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackMenuConfig;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.utils.TaboolaUtils;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAdOptions;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * SM Ad Manager Config
 */
public class SMAdManagerConfig {
    public static final int DEFAULT_AD_UNIT_QUEUE_LIMIT = 1;
    public static final int DEFAULT_AD_ASSET_PREFETCH_LIMIT = 1;
    /**
     * Publisher name and load type that the Builder's constructor puts in taboolaPublisherName and
     * taboolaLoadType; they stay until setTaboolaPublisherName or setTaboolaLoadingType replaces
     * them.
     */
    public static final String DEFAULT_TABOOLA_PUBLISHER_NAME = "yahoo-android-network";
    public static final TaboolaUtils.TaboolaLoadType DEFAULT_TABOOLA_LOAD_TYPE = TaboolaUtils.TaboolaLoadType.SERIAL_LOADING;
    // prebid enabled default to false, default timeout is 2000
    public static final int DEFAULT_PREBID_TIMEOUT = 2000;
    /**
     * These defaults seed the Builder fields of the same meaning in its constructor. With
     * DEFAULT_PREBID_TIMEOUT at 2000 and setPrebidTimeout documented in milliseconds, an untouched
     * Builder gives a two-second prebid timeout.
     */
    public static final int DEFAULT_PREBID_AUTO_REFRESH_INTERVAL = 0;
    /**
     * Seeds the Builder's enableAdRequestDefault, which reaches the config's
     * pbdDirectLoggingEnabled. No Builder method changes that field.
     */
    public static final boolean DEFAULT_ENABLE_PBD_LOGGING = true;
    public static final boolean DEFAULT_ENABLE_GAM_AD_LOADER = false;
    public static final boolean DEFAULT_ENABLE_OM_SDK = false;
    public static final boolean DEFAULT_ENABLE_PB_PASSTHROUGH = true;
    public static final String DEFAULT_PARTNER_CODE = "";
    public static final boolean DEFAULT_ENABLE_LIVE_INTENT = false;
    public static final boolean DEFAULT_BYPASS_YAM_REMOTE_CONFIG = false;
    public static final boolean DEFAULT_ENABLE_LIVE_RAMP = false;

    /**
     * Master ads switch. The Builder starts it at true, setSMAdsEnabled can change it before
     * building, and disableAds or enableAds flip it afterwards.
     */
    private boolean smAdsEnabled;

    private boolean configListenerEnabled;

    private boolean dynamicMomentsAdsEnabled;
    private boolean threeSixtyEnabled;
    private boolean threeDFormatEnabled;
    private boolean flashSaleEnabled;
    private boolean playableMomentsEnabled;
    private boolean largeCardEnabled;
    private boolean largeCardCarouselEnabled;

    /**
     * Held by reference. The Builder's default is a new empty ArrayList. setBucketIds on either
     * the Builder or this class swaps the reference and stores null as given.
     */
    private List<String> bucketIds;

    /**
     * Maps an ad-unit type key to its queue size. updateAdUnitQueueSize writes into this same
     * object, so its changes appear through getAdUnitQueueConfigMap and in any other config built
     * from the same Builder that still shares the map.
     */
    private HashMap<String, Integer> adUnitQueueConfigMap;

    /**
     * Per-ad-unit throttling values. The source is whichever Builder call ran last: the queue
     * JSON, which MiscUtils parses, or an SMAdUnitThrottlingConfig.
     */
    private HashMap<String, Long> adUnitThrottlingConfigMap;

    /**
     * Overall throttling limit. The Builder's own comment gives its unit as minutes, and the
     * Builder's default is 15.
     */
    private long throttlingTimeLimit;

    /**
     * Per-ad-unit SMAdUnitConfig objects keyed by type string. updateAdUnitConfig adds entries or
     * replaces them by key.
     */
    private HashMap<String, SMAdUnitConfig> adUnitConfigMap;

    private boolean hideAccessibilityEnabled;

    /**
     * The Builder's default of 0 means no prefetch. setAdPrefetchLimit stores any int unchecked.
     */
    private int adAssetPrefetchLimit;
    /**
     * Prebid fetch timeout in milliseconds, 2000 unless the Builder's setPrebidTimeout changed it.
     */
    private int prebidTimeout;

    /**
     * Glide RequestOptions. The Builder leaves this null unless setRequestOptions is called.
     */
    private RequestOptions requestOptions;

    /**
     * Null unless the Builder's setFeedbackMenuConfig received an object.
     * removeCustomFeedbackMenuItem dereferences it without a check.
     */
    private AdFeedbackMenuConfig adFeedbackMenuConfig;

    private boolean adFeedbackEnabled;
    private boolean negativeFeedbackOptionsEnabled;

    private boolean mmWaterfallEnabled;

    private boolean nativeUpgradeEnabled;

    private boolean goAdfreeEnabled;
    private boolean goPremiumEnabled;
    private boolean advertiseWithUsEnabled;
    private boolean fujiStyleToastEnabled;
    private boolean scrollableVideoEnabled;
    private boolean collectionAdEnabled;
    private boolean promotionsEnabled;
    private boolean goPlusEnabled;
    private boolean closeAdEnabled;
    private boolean feedbackHeaderEnabled;
    private boolean nativeAdProvidersEnabled;
    private boolean gamSupportEnabled;
    private boolean gamEdgeToEdgeVideoAdEnabled;

    private boolean taboolaEnabled;

    private boolean gamCmpEnabled;

    private boolean parseFailureReportDisabled;

    private String adUnitString;

    private String spaceId;
    private String bundleId;
    private String appVersion;
    private String appSite;
    private String userRegion;
    private String adsServiceApiUrl;

    private String taboolaPublisherName;
    /**
     * Static, so there is one value for all instances. Each constructor call writes it, so
     * building a new config also changes what getTaboolaLoadType returns on configs built earlier.
     */
    private static TaboolaUtils.TaboolaLoadType taboolaLoadType;

    private boolean prebidEnabled;
    private int prebidAutoRefreshInterval;

    /**
     * Filled from the Builder's enableAdRequestDefault, the value createSMAdManagerConfig passes
     * in this parameter's position.
     */
    private boolean pbdDirectLoggingEnabled;

    private boolean gamAdLoaderEnabled;

    private boolean omSdkEnabled;

    private boolean pbPassthroughEnabled;

    private String taboolaPageUrl;

    /**
     * The Builder defaults this to a fresh SMAdOptions; setSMAdOptions can replace it with any
     * object or null.
     */
    private SMAdOptions smAdOptions;

    private boolean useSecAccountLogo;

    private String humanScriptUrl;

    private String flurryApiKey;

    private String appPageUrl;
    /**
     * The Builder defaults this to an empty string, not null.
     */
    private String partnerCode;
    private boolean liveIntentEnabled;
    private boolean bypassYamRemoteConfig;
    private boolean liveRampEnabled;

    /**
     * Private, so instances come only from Builder.createSMAdManagerConfig. Parameters are matched
     * by position, and many neighbours share the type boolean or String. A swapped argument in
     * createSMAdManagerConfig therefore still compiles and quietly lands a value in the wrong
     * field. The order here also differs from the field declarations: largeCardCarouselEnabled
     * follows nativeUpgradeEnabled, and useSecAccountLogo sits between gamAdLoaderEnabled and
     * omSdkEnabled. Any parameter added or moved must be mirrored at the same index in the call.
     */
    private SMAdManagerConfig(String adUnit,
                              HashMap<String, Integer> adUnitQueueConfigMap,
                              long throttlingTimeLimit, boolean smAdsEnabled,
                              boolean dynamicMomentsAdsEnabled,
                              boolean threeSixtyEnabled,
                              boolean flashSaleEnabled, boolean playableMomentsEnabled,
                              boolean configListenerEnabled,
                              int adAssetPrefetchLimit,
                              boolean adFeedbackEnabled,
                              boolean threeDFormatEnabled,
                              boolean largeCardEnabled,
                              boolean hideAccessibilityEnabled,
                              final HashMap<String, SMAdUnitConfig> adUnitConfigMap,
                              boolean mmWaterfallEnabled,
                              boolean nativeUpgradeEnabled,
                              boolean largeCardCarouselEnabled,
                              boolean goAdfreeEnabled,
                              boolean goPremiumEnabled,
                              boolean advertiseWithUsEnabled,
                              boolean fujiStyleToastEnabled,
                              boolean scrollableVideoEnabled,
                              boolean collectionAdEnabled,
                              boolean promotionsEnabled,
                              boolean goPlusEnabled,
                              RequestOptions requestOptions,
                              List<String> bucketIds,
                              AdFeedbackMenuConfig adFeedbackMenuConfig,
                              HashMap<String, Long> adUnitThrottlingConfigMap,
                              boolean closeAdEnabled,
                              boolean negativeFeedbackOptionsEnabled,
                              boolean feedbackHeaderEnabled,
                              boolean nativeAdProvidersEnabled,
                              String spaceId,
                              String bundleId,
                              String appVersion,
                              String appSite,
                              String userRegion,
                              String adsServiceApiUrl,
                              String taboolaPageUrl,
                              SMAdOptions smAdOptions,
                              boolean gamSupportEnabled,
                              boolean gamEdgeToEdgeVideoAdEnabled,
                              boolean taboolaEnabled,
                              String taboolaPublisherName,
                              TaboolaUtils.TaboolaLoadType taboolaLoadType,
                              String humanScriptUrl,
                              String appPageUrl,
                              String flurryApiKey,
                              boolean gamCmpEnabled,
                              boolean prebidEnabled,
                              int prebidTimeout,
                              int prebidAutoRefreshInterval,
                              boolean pbdDirectLoggingEnabled,
                              boolean gamAdLoaderEnabled,
                              boolean useSecAccountLogo,
                              boolean omSdkEnabled,
                              boolean pbPassthroughEnabled,
                              String partnerCode,
                              boolean liveIntentEnabled,
                              boolean bypassYamRemoteConfig,
                              boolean liveRampEnabled) {

        // Each reference argument (the maps, bucket list, RequestOptions, feedback menu config and
        // SMAdOptions) is stored as given, with no copy made here. The config therefore shares
        // these objects with the Builder that made it.
        this.adUnitString = adUnit;
        this.adUnitQueueConfigMap = adUnitQueueConfigMap;
        this.adUnitThrottlingConfigMap = adUnitThrottlingConfigMap;
        this.throttlingTimeLimit = throttlingTimeLimit;
        this.smAdsEnabled = smAdsEnabled;
        this.dynamicMomentsAdsEnabled = dynamicMomentsAdsEnabled;
        this.threeSixtyEnabled = threeSixtyEnabled;
        this.flashSaleEnabled = flashSaleEnabled;
        this.playableMomentsEnabled = playableMomentsEnabled;
        this.configListenerEnabled = configListenerEnabled;
        this.adAssetPrefetchLimit = adAssetPrefetchLimit;
        this.adFeedbackEnabled = adFeedbackEnabled;
        this.threeDFormatEnabled = threeDFormatEnabled;
        this.largeCardEnabled = largeCardEnabled;
        this.largeCardCarouselEnabled = largeCardCarouselEnabled;
        this.nativeUpgradeEnabled = nativeUpgradeEnabled;
        this.adUnitConfigMap = adUnitConfigMap;
        this.mmWaterfallEnabled = mmWaterfallEnabled;
        this.hideAccessibilityEnabled = hideAccessibilityEnabled;
        this.goAdfreeEnabled = goAdfreeEnabled;
        this.goPremiumEnabled = goPremiumEnabled;
        this.advertiseWithUsEnabled = advertiseWithUsEnabled;
        this.fujiStyleToastEnabled = fujiStyleToastEnabled;
        this.scrollableVideoEnabled = scrollableVideoEnabled;
        this.collectionAdEnabled = collectionAdEnabled;
        this.promotionsEnabled = promotionsEnabled;
        this.goPlusEnabled = goPlusEnabled;
        this.requestOptions = requestOptions;
        this.bucketIds = bucketIds;
        this.adFeedbackMenuConfig = adFeedbackMenuConfig;
        this.closeAdEnabled = closeAdEnabled;
        this.negativeFeedbackOptionsEnabled = negativeFeedbackOptionsEnabled;
        this.feedbackHeaderEnabled = feedbackHeaderEnabled;
        this.nativeAdProvidersEnabled = nativeAdProvidersEnabled;
        this.gamSupportEnabled = gamSupportEnabled;
        this.gamEdgeToEdgeVideoAdEnabled = gamEdgeToEdgeVideoAdEnabled;
        this.taboolaEnabled = taboolaEnabled;
        this.taboolaPublisherName = taboolaPublisherName;
        // Written through the class name because the field is static. This call replaces the load
        // type for every existing instance, not just the new one.
        SMAdManagerConfig.taboolaLoadType = taboolaLoadType;
        this.prebidEnabled = prebidEnabled;
        this.prebidTimeout = prebidTimeout;
        this.prebidAutoRefreshInterval = prebidAutoRefreshInterval;
        // Whatever the Builder held in enableAdRequestDefault arrives here, which is
        // DEFAULT_ENABLE_PBD_LOGGING (true) for every Builder instance.
        this.pbdDirectLoggingEnabled = pbdDirectLoggingEnabled;
        this.gamAdLoaderEnabled = gamAdLoaderEnabled;
        this.omSdkEnabled = omSdkEnabled;
        this.pbPassthroughEnabled = pbPassthroughEnabled;

        this.spaceId = spaceId;
        this.bundleId = bundleId;
        this.appVersion = appVersion;
        this.appSite = appSite;
        this.userRegion = userRegion;
        this.adsServiceApiUrl = adsServiceApiUrl;
        this.taboolaPageUrl = taboolaPageUrl;

        this.smAdOptions = smAdOptions;

        this.humanScriptUrl = humanScriptUrl;
        this.flurryApiKey = flurryApiKey;

        this.appPageUrl = appPageUrl;

        this.gamCmpEnabled = gamCmpEnabled;
        this.useSecAccountLogo = useSecAccountLogo;
        this.partnerCode = partnerCode;
        this.liveIntentEnabled = liveIntentEnabled;
        this.bypassYamRemoteConfig = bypassYamRemoteConfig;
        this.liveRampEnabled = liveRampEnabled;
    }

    //Setters
    public boolean updateAdUnitQueueSize(final String nativeType, final int queueSize) {
        // Returns false instead of creating a map. The Builder starts with an empty HashMap, but
        // both setAdUnitQueueConfiguration overloads replace it with whatever MiscUtils or
        // SMAdUnitQueueConfig hands back. Whether this branch can run depends on those results.
        if (this.adUnitQueueConfigMap == null) {
            return false;
        }
        try {
            // HashMap.put replaces the size stored under an existing key and accepts a null key.
            // Putting ("a", 3) over an entry ("a", 1) leaves one entry, ("a", 3).
            this.adUnitQueueConfigMap.put(nativeType, queueSize);
        } catch (Exception exception) {
            return false;
        }
        // True means the size is now in the shared map that getAdUnitQueueConfigMap returns.
        return true;
    }

    public boolean updateAdUnitConfig(final String nativeType, final SMAdUnitConfig adUnitConfig) {
        // Configs from the Builder always hold a non-null map here. The Builder's default is an
        // empty HashMap and setAdUnitConfiguration skips null arguments.
        if (this.adUnitConfigMap == null) {
            return false;
        }
        try {
            // A null adUnitConfig is stored as a value, so a later get for that key returns null,
            // just as for a missing key.
            this.adUnitConfigMap.put(nativeType, adUnitConfig);
        } catch (Exception exception) {
            return false;
        }
        return true;
    }

    /**
     * This and the go-ad-free, go-plus and go-premium setters below overwrite flags chosen in the
     * Builder, so their getters report the latest call rather than the build-time value.
     */
    public void setAdvertiseWithUs(boolean enable) {
        this.advertiseWithUsEnabled = enable;
    }

    /**
     * Swaps the reference, ending any sharing of the list with the Builder. Null is stored as
     * given.
     */
    public void setBucketIds(List<String> bucketIds) {
        this.bucketIds = bucketIds;
    }

    /**
     * Starts false in the Builder; only Builder.setUseSecAccountLogo changes it.
     */
    public boolean useSecAccountLogo() {
        return useSecAccountLogo;
    }

    public void setGoAdfree(boolean enable) {
        this.goAdfreeEnabled = enable;
    }

    public void setGoPlus(boolean enable) {
        this.goPlusEnabled = enable;
    }

    public void setGoPremuim(boolean enable) {
        this.goPremiumEnabled = enable;
    }

    /**
     * disableAds and enableAds act on the same switch that Builder.setSMAdsEnabled set at build
     * time; whichever runs last wins.
     */
    public void disableAds() {
        this.smAdsEnabled = false;
    }

    public void enableAds() {
        this.smAdsEnabled = true;
    }

    //Getters
    public HashMap<String, Integer> getAdUnitQueueConfigMap() {
        // Returns the live map, not a copy. Changes made by the caller affect this config and any
        // other config holding the same map.
        return adUnitQueueConfigMap;
    }

    /**
     * Live map. Its contents come from the last of setAdUnitQueueConfiguration(JSONObject) or
     * setThrottlingTimeLimit(SMAdUnitThrottlingConfig) on the Builder, or it stays empty if
     * neither ran.
     */
    public HashMap<String, Long> getAdUnitThrottlingConfigMap() {
        return adUnitThrottlingConfigMap;
    }

    public boolean isSMAdsEnabled() {
        return smAdsEnabled;
    }

    public boolean isDynamicMomentsAdsEnabled() {
        return dynamicMomentsAdsEnabled;
    }

    public boolean is360Enabled() {
        return threeSixtyEnabled;
    }

    public boolean is3DFormatEnabled() {
        return threeDFormatEnabled;
    }

    public boolean isLargeCardEnabled() {
        return largeCardEnabled;
    }

    public boolean isLargeCardCarouselEnabled() {
        return largeCardCarouselEnabled;
    }

    public boolean isNativeUpgradeEnabled() {
        return nativeUpgradeEnabled;
    }

    public boolean isFlashSaleEnabled() {
        return flashSaleEnabled;
    }

    public boolean isPlayableMomentsEnabled() {
        return playableMomentsEnabled;
    }

    public boolean isHideAccessibilityEnabled() {
        return hideAccessibilityEnabled;
    }


    public boolean isConfigListenerEnabled() {
        return configListenerEnabled;
    }

    /**
     * 0, the Builder's default, means no prefetch. The value is whatever int setAdPrefetchLimit
     * stored, unchecked.
     */
    public int getAdAssetPrefetchLimit() {
        return adAssetPrefetchLimit;
    }

    /**
     * Milliseconds, per the Builder's setPrebidTimeout documentation.
     */
    public int getPrebidTimeout() {
        return prebidTimeout;
    }

    /**
     * Stored as given; 0 unless setPrebidAutorefreshInterval was called.
     */
    public int getPrebidAutoRefreshInterval() {
        return prebidAutoRefreshInterval;
    }

    /**
     * Null unless the Builder's setRequestOptions supplied an object.
     */
    public RequestOptions getRequestionOptions() {
        return requestOptions;
    }

    /**
     * Returns the live list, or null if null was set.
     */
    public List<String> getBucketIds() {
        return bucketIds;
    }

    public AdFeedbackMenuConfig getAdFeedbackMenuConfig() {
        return adFeedbackMenuConfig;
    }

    /**
     * Live map, never null for configs from the Builder. Edits here act like updateAdUnitConfig.
     */
    public HashMap<String, SMAdUnitConfig> getmAdUnitConfigMap() {
        return adUnitConfigMap;
    }

    public boolean isAdFeedbackEnabled() {
        return adFeedbackEnabled;
    }

    public boolean isNegativeFeedbackOptionsEnabled() {
        return negativeFeedbackOptionsEnabled;
    }

    /**
     * Throws NullPointerException if no AdFeedbackMenuConfig was given to the Builder, because the
     * field is then null. Otherwise it returns whatever removeAdFeedbackMenuItem reports.
     */
    public boolean removeCustomFeedbackMenuItem(final String item) {
        return adFeedbackMenuConfig.removeAdFeedbackMenuItem(item);
    }

    public boolean isMMWaterfallEnabled() {
        return mmWaterfallEnabled;
    }

    public boolean isGoAdfreeEnabled() {
        return goAdfreeEnabled;
    }

    public boolean isGoPremiumEnabled() {
        return goPremiumEnabled;
    }

    public boolean isAdvertiseWithUsEnabled() {
        return advertiseWithUsEnabled;
    }

    public boolean isFujiStyleToastEnabled() {
        return fujiStyleToastEnabled;
    }

    public boolean isScrollableVideoEnabled() {
        return scrollableVideoEnabled;
    }

    public boolean isCollectionAdEnabled() {
        return collectionAdEnabled;
    }

    public boolean isPromotionsEnabled() {
        return promotionsEnabled;
    }

    public boolean isGoPlusEnabled() {
        return goPlusEnabled;
    }

    public boolean isCloseAdEnabled() {
        return closeAdEnabled;
    }

    public boolean isFeedbackHeaderEnabled() {
        return feedbackHeaderEnabled;
    }

    public boolean isNativeAdProvidersEnabled() {
        return nativeAdProvidersEnabled;
    }

    public boolean isGAMSupportEnabled() {
        return gamSupportEnabled;
    }

    public boolean isGAMEdgeToEdgeVideoAdEnabled() {
        return gamEdgeToEdgeVideoAdEnabled;
    }

    /**
     * Disables ads parse failure batch.
     * Default value is false.
     */
    public boolean isParseFailureReportDisable() {
        return parseFailureReportDisabled;
    }

    public String getAppSite() {
        return appSite;
    }

    public String getUserRegion() {
        return userRegion;
    }

    /**
     * Always non-null and non-empty for configs from the Builder, because createSMAdManagerConfig
     * rejects anything else.
     */
    public String getAdUnitString() {
        return adUnitString;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getAdsServiceApiUrl() {
        return adsServiceApiUrl;
    }

    public boolean isTaboolaEnabled() {
        return taboolaEnabled;
    }

    public String getTaboolaPageUrl() {
        return taboolaPageUrl;
    }

    public long getThrottlingTimeLimit() {
        return throttlingTimeLimit;
    }

    public String getTaboolaPublisherName() {
        return taboolaPublisherName;
    }

    /**
     * Reads the static field, so the result reflects the most recently constructed config, which
     * may not be this one.
     */
    public TaboolaUtils.TaboolaLoadType getTaboolaLoadType() {
        return taboolaLoadType;
    }

    /**
     * The Builder has no setter for the value behind this, so configs it builds return
     * DEFAULT_ENABLE_PBD_LOGGING, which is true.
     */
    public boolean getEnablePBDDirectLogging() {
        return pbdDirectLoggingEnabled;
    }

    public boolean getEnableGAMAdLoader() {
        return gamAdLoaderEnabled;
    }

    public boolean getEnableOMSdk() {
        return omSdkEnabled;
    }

    public boolean getEnablePBPassthrough() {
        return pbPassthroughEnabled;
    }

    public String getHumanScriptUrl() {
        return humanScriptUrl;
    }

    /**
     * Always non-null and non-empty for configs from the Builder, because createSMAdManagerConfig
     * rejects anything else.
     */
    public String getFlurryApiKey() {
        return flurryApiKey;
    }

    public SMAdOptions getSMAdOptions() {
        return smAdOptions;
    }

    public String getAppPageUrl() {
        return appPageUrl;
    }

    public boolean isGAMCmpEnabled() {
        return gamCmpEnabled;
    }

    public boolean isPrebidEnabled() {
        return prebidEnabled;
    }

    /**
     * An empty string unless setPartnerCode supplied another value, which may be null.
     */
    public String getPartnerCode() {
        return partnerCode;
    }

    public boolean getEnableLiveIntent() {
        return liveIntentEnabled;
    }

    public boolean getBypassYamRemoteConfig() {
        return bypassYamRemoteConfig;
    }

    public boolean getEnableLiveRamp() {
        return liveRampEnabled;
    }
    /**
     * Collects values for SMAdManagerConfig. Every setter returns this so calls can be chained.
     * Nothing is validated until createSMAdManagerConfig, which may be called more than once. Each
     * config it returns gets the Builder's current map and list objects, so two configs built in a
     * row share them unless a setter replaced a reference in between.
     */
    public static final class Builder {
        private boolean smAdsEnabled;
        private boolean dynamicMomentsAdsEnabled;
        private boolean threeSixtyEnabled;
        private boolean flashSaleEnabled;
        private boolean playableMomentsEnabled;
        private boolean threeDFormatEnabled;
        private long throttlingTimeLimit;
        private HashMap<String, Integer> adUnitQueueConfigMap;
        private HashMap<String, Long> adUnitThrottlingConfigMap;
        private HashMap<String, SMAdUnitConfig> adUnitConfigMap;
        private boolean largeCardEnabled;
        private boolean hideAccessibilityEnabled;
        private boolean configListenerEnabled;
        private int adAssetPrefetchLimit;
        private boolean adFeedbackEnabled;
        private boolean mmWaterfallEnabled;
        private boolean largeCardCarouselEnabled;
        private boolean nativeUpgradeEnabled;
        private boolean goAdFreeEnabled;
        private boolean goPremiumEnabled;
        private boolean goPlusEnabled;
        private boolean advertiseWithUsEnabled;
        private boolean fujiStyleToastsEnabled;
        private boolean scrollableVideoEnabled;
        private boolean collectionAdEnabled;
        private boolean promotionsEnabled;
        private RequestOptions requestOptions;
        private List<String> bucketIds;
        private AdFeedbackMenuConfig feedbackMenuConfig;
        private boolean closeAdEnabled;
        private boolean negativeFeedbackOptionsEnabled;
        private boolean feedbackHeaderEnabled;
        private boolean nativeAdProvidersEnabled;
        private SMAdOptions smAdOptions;
        private String spaceId;
        private String bundleId;
        private String appVersion;
        private String appSite;
        private String userRegion;
        private String adsServiceApiUrl;
        private String taboolaPageUrl;
        private boolean gamSupportEnabled;
        private boolean gamEdgeToEdgeVideoAdEnabled;
        private boolean taboolaEnabled;
        private String taboolaPublisherName;
        private TaboolaUtils.TaboolaLoadType taboolaLoadType;
        private String humanScriptUrl;
        private String appPageUrl;
        private String flurryApiKey;
        private boolean gamCmpEnabled;
        private boolean prebidEnabled;
        private int prebidTimeout;
        private int prebidAutoRefreshInterval;
        /**
         * Feeds the config's pbdDirectLoggingEnabled. It is assigned only in the constructor
         * below.
         */
        private boolean enableAdRequestDefault;
        private boolean gamAdLoaderEnabled;
        private boolean omSdkEnabled;
        private boolean pbPassthroughEnabled;
        private boolean useSecAccountLogo;
        private String adUnitString;
        private String partnerCode;
        private boolean liveIntentEnabled;
        private boolean bypassYamRemoteConfig;
        private boolean liveRampEnabled;

        /**
         * adUnit is stored without a check here; null or empty fails later, in
         * createSMAdManagerConfig. Most flags start false. smAdsEnabled, gamCmpEnabled,
         * configListenerEnabled, pbPassthroughEnabled and enableAdRequestDefault start true. The
         * strings given no default here (spaceId, bundleId, appVersion, appSite, userRegion,
         * adsServiceApiUrl, taboolaPageUrl, humanScriptUrl, appPageUrl and flurryApiKey) and
         * feedbackMenuConfig stay null.
         */
        public Builder(String adUnit) {
            this.smAdsEnabled = true;
            this.dynamicMomentsAdsEnabled = false;
            this.threeSixtyEnabled = false;
            this.flashSaleEnabled = false;
            this.playableMomentsEnabled = false;
            this.threeDFormatEnabled = false;
            this.largeCardEnabled = false;
            this.hideAccessibilityEnabled = false;
            this.adFeedbackEnabled = false;
            this.mmWaterfallEnabled = false;
            this.largeCardCarouselEnabled = false;
            this.nativeUpgradeEnabled = false;
            this.goAdFreeEnabled = false;
            this.goPremiumEnabled = false;
            this.goPlusEnabled = false;
            this.advertiseWithUsEnabled = false;
            this.fujiStyleToastsEnabled = false;
            this.scrollableVideoEnabled = false;
            this.collectionAdEnabled = false;
            this.promotionsEnabled = false;
            this.requestOptions = null; //[Optional] default is null
            this.bucketIds = new ArrayList<>(); // [Optional] set buckets to group ads
            this.closeAdEnabled = false;
            this.negativeFeedbackOptionsEnabled = false;
            this.feedbackHeaderEnabled = false;
            this.nativeAdProvidersEnabled = false;
            this.smAdOptions = new SMAdOptions();
            this.gamSupportEnabled = false;
            this.gamEdgeToEdgeVideoAdEnabled = false;
            this.taboolaEnabled = false;
            this.taboolaPublisherName = DEFAULT_TABOOLA_PUBLISHER_NAME;
            this.taboolaLoadType = DEFAULT_TABOOLA_LOAD_TYPE;
            // GAM CMP starts enabled, unlike gamSupportEnabled, gamEdgeToEdgeVideoAdEnabled and
            // gamAdLoaderEnabled, which start false.
            this.gamCmpEnabled = true;
            this.prebidEnabled = false;
            this.prebidTimeout = DEFAULT_PREBID_TIMEOUT;
            this.prebidAutoRefreshInterval = DEFAULT_PREBID_AUTO_REFRESH_INTERVAL;
            this.enableAdRequestDefault = DEFAULT_ENABLE_PBD_LOGGING; // PBD direct logging defaults to true
            this.gamAdLoaderEnabled = DEFAULT_ENABLE_GAM_AD_LOADER;
            this.omSdkEnabled = DEFAULT_ENABLE_OM_SDK;
            this.pbPassthroughEnabled = DEFAULT_ENABLE_PB_PASSTHROUGH;
            this.useSecAccountLogo = false;
            this.adUnitString = adUnit;
            this.partnerCode = DEFAULT_PARTNER_CODE;
            this.liveIntentEnabled = DEFAULT_ENABLE_LIVE_INTENT;
            this.bypassYamRemoteConfig = DEFAULT_BYPASS_YAM_REMOTE_CONFIG;
            this.liveRampEnabled = DEFAULT_ENABLE_LIVE_RAMP;
            // Only setThrottlingTimeLimit(long) changes this. The SMAdUnitThrottlingConfig
            // overload leaves it at 15.
            this.throttlingTimeLimit = 15; // In minutes
            // Empty maps, not null. A config built without queue or unit settings still accepts
            // updateAdUnitQueueSize and updateAdUnitConfig.
            this.adUnitQueueConfigMap = new HashMap<>();
            this.adUnitConfigMap = new HashMap<>();
            this.adUnitThrottlingConfigMap = new HashMap<>();
            // Only the deprecated enableConfigListener changes this.
            this.configListenerEnabled = true;
            // default value is no prefetch.
            this.adAssetPrefetchLimit = 0;
        }

        /**
         * When set to true, landscape media is treated as second class and portrait video is
         * treated as first class asset. If set to true, only video ad type is eligible
         * for client rendering.
         *
         * Default value is false. Please set it to true if you want to enable 360 Ads.
         *
         * @param threeSixtyEnabled If this is set to true 360 video ads are allowed by the SDK.
         */
        public Builder enable360Ad(final boolean threeSixtyEnabled) {
            this.threeSixtyEnabled = threeSixtyEnabled;
            return this;
        }

        /**
         * When set to true, allows video ads in 3D format are treated as first class asset.
         * If set to true, only video ad type is eligible
         * for client rendering.
         *
         * Default value is false.
         *
         * @param threeDFormatEnabled If this is set to true 3D video ads are allowed by the SDK.
         */
        public Builder enable3DAd(final boolean threeDFormatEnabled) {
            this.threeDFormatEnabled = threeDFormatEnabled;
            return this;
        }

        /**
         * When set to true, Ads feedback UI is shown on Ads.
         *
         * Default value is false.
         *
         * @param adFeedbackEnabled If this flag is set to true,
         *                          Ads feedback UI will be shown to the user.
         */
        public Builder enableAdFeedback(final boolean adFeedbackEnabled) {
            this.adFeedbackEnabled = adFeedbackEnabled;
            return this;
        }

        /**
         * When set to true, slot specific configurations are set to GAM request
         *
         * Default value is false. Please set it to true if you want to enable Large card support.
         *
         * @param largeCardEnabled Enable/Disable large card support
         */
        public Builder enableLargeCard(final boolean largeCardEnabled) {
            this.largeCardEnabled = largeCardEnabled;
            return this;
        }

        /**
         * Set the flag to enable or disable Advertise With Us.
         */
        public Builder enableAdvertiseWithUs(final boolean advertiseWithUsEnabled) {
            this.advertiseWithUsEnabled = advertiseWithUsEnabled;
            return this;
        }

        /**
         * Set flag for support for collection ad.
         */
        public Builder enableCollectionAd(final boolean collectionAdEnabled) {
            this.collectionAdEnabled = collectionAdEnabled;
            return this;
        }

        /**
         * Feature flag to enable or disable config listener.
         *
         * @param configListenerEnabled set to true to enable config listener.
         */
        @Deprecated
        public Builder enableConfigListener(final boolean configListenerEnabled) {
            this.configListenerEnabled = configListenerEnabled;
            return this;
        }

        /**
         * When set to true, slot specific configurations are set to GAM request for
         * Dynamic Ad (either 360 or Flash Sale).
         *
         * Default value is false. Please set it to true if you want to enable Dynamic Ads.
         *
         * Note: This is a master flag. To show FlashSale, `enableFlashSale` flag has to be set to
         * `true`. Otherwise we will pass it as 360 to GAM for ad slot setup.
         *
         * @param dynamicMomentsAdsEnabled If this is set to true 360 or Flash Sale video ads
         *                                 are allowed by the SDK.
         */
        public Builder enableDynamicMomentsAd(final boolean dynamicMomentsAdsEnabled) {
            this.dynamicMomentsAdsEnabled = dynamicMomentsAdsEnabled;
            return this;
        }

        /**
         * Ads header render programmatically
         */
        public Builder enableFeedbackHeader(final boolean enable) {
            this.feedbackHeaderEnabled = enable;
            return this;
        }

        /**
         * Enable/Disable FlashSale Ad unit.
         *
         * @param enable true if want to enable FlashSale ad unit.
         * @return Builder
         */
        public Builder enableFlashSale(final boolean enable) {
            this.flashSaleEnabled = enable;
            return this;
        }

        /**
         * To support fuji style toasts
         */
        public Builder enableFujiStyleToasts(final boolean enable) {
            this.fujiStyleToastsEnabled = enable;
            return this;
        }

        /**
         * Feature flag to enable/disable GAM Cmp support.
         */
        public Builder enableGAMCmp(final boolean enable) {
            this.gamCmpEnabled = enable;
            return this;
        }

        public Builder enableGAMEdgeToEdgeVideoAd(final boolean enable) {
            this.gamEdgeToEdgeVideoAdEnabled = enable;
            return this;
        }

        /**
         * Feature flag to enable/disable gam support.
         * Default value is false.
         *
         * @param enable true if want to use gam support else passed value instead.
         */
        public Builder enableGAMSupport(final boolean enable) {
            this.gamSupportEnabled = enable;
            return this;
        }

        public Builder enableGoAdFree(final boolean enable) {
            this.goAdFreeEnabled = enable;
            return this;
        }

        public Builder enableGoPlus(final boolean enable) {
            this.goPlusEnabled = enable;
            return this;
        }

        public Builder enableGoPremium(final boolean enable) {
            this.goPremiumEnabled = enable;
            return this;
        }

        public Builder enableLargeCardCarousel(final boolean enable) {
            this.largeCardCarouselEnabled = enable;
            return this;
        }

        public Builder enableCloseAd(final boolean enable) {
            this.closeAdEnabled = enable;
            return this;
        }
        /**
         * Used to enable MM wall waterfall.
         */
        public Builder enableMMWaterfall(final boolean enable) {
            this.mmWaterfallEnabled = enable;
            return this;
        }

        /**
         * Enable/disable native ads provider support.
         * Default value is false.
         *
         * @param enable true if want to enable fluid ads natively in the flow provided by the app.
         */
        public Builder enableNativeAdProviders(final boolean enable) {
            this.nativeAdProvidersEnabled = enable;
            return this;
        }

        /**
         * Used to enable native upgrade.
         */
        public Builder enableNativeUpgrade(final boolean enable) {
            this.nativeUpgradeEnabled = enable;
            return this;
        }

        /**
         * Enable custom negative feedback options to be shown alongside
         * feedback options provided in SDK.
         */

        public Builder enableNegativeFeedbackOptions(final boolean enable) {
            this.negativeFeedbackOptionsEnabled = enable;
            return this;
        }

        /**
         * Enable/Disable Playable moments
         *
         * Default value is false.
         *
         * @param enable Enable to use Playable Moments
         */
        public Builder enablePlayableMoments(final boolean enable) {
            playableMomentsEnabled = enable;
            return this;
        }

        /*
* Set to enable promotional copy on eligible ads unit
*/
        public Builder enablePromotions(final boolean enable) {
            this.promotionsEnabled = enable;
            return this;
        }

        /*
* Set to enable scrollable video ads on X-sell support
*/
        public Builder enableScrollableVideo(final boolean enable) {
            this.scrollableVideoEnabled = enable;
            return this;
        }

        /**
         * Enable taboola support in SDK.
         * Default value is false.
         *
         * @param enable true if want to enable taboola ad placement natively in the flow.
         */
        public Builder enableTaboolaSupport(final boolean enable) {
            this.taboolaEnabled = enable;
            return this;
        }

        /**
         * Ads invisible to Accessibility screen reader.
         *
         * Default is false.
         *
         * @param enable . Content invisible to the screen reader.
         */
        public Builder hideAccessibility(final boolean enable) {
            hideAccessibilityEnabled = enable;
            return this;
        }

        /**
         * Set prefetchLimit to cache a set of next ad assets.
         *
         * Default value is no prefetch.
         *
         * We recommend to pass value >= 1 as it facilitates instant rendering of next ad.
         * Setting it to high value for e.g. > 3 will impact memory.
         *
         * @param limit pass value if limit > 0 to enable prefetch for the value.
         */
        public Builder setAdPrefetchLimit(final int limit) {
            // No range check: 0, negatives and large values are all stored as given. The
            // documented advice about values above 3 is not enforced.
            adAssetPrefetchLimit = limit;
            return this;
        }

        /**
         * Stores the caller's map itself, so later edits to it by the caller also show in the
         * built config.
         */
        public Builder setAdUnitConfiguration(final HashMap<String, SMAdUnitConfig> adUnitConfigMap) {
            // A null argument keeps the current map instead of clearing it, unlike setBucketIds,
            // which stores null.
            if (adUnitConfigMap != null) {
                this.adUnitConfigMap = adUnitConfigMap;
            }
            return this;
        }

        /**
         * One JSON object feeds two maps: MiscUtils parses both the queue sizes and the throttling
         * values from it. A null argument leaves both maps unchanged.
         */
        public Builder setAdUnitQueueConfiguration(final JSONObject adUnitQueueConfigurationJSON) {
            if (adUnitQueueConfigurationJSON != null) {
                this.adUnitQueueConfigMap =
                        MiscUtils.parseAdUnitQueueConfigJson(adUnitQueueConfigurationJSON);
                // Replaces any map set earlier by
                // setThrottlingTimeLimit(SMAdUnitThrottlingConfig); a later call to that overload
                // replaces this one in turn.
                this.adUnitThrottlingConfigMap =
                        MiscUtils.parseAdUnitThrottlingConfigJson(adUnitQueueConfigurationJSON);
            }
            return this;
        }

        public Builder setAppPageUrl(final String appPageUrl) {
            this.appPageUrl = appPageUrl;
            return this;
        }

        public Builder setAppSite(final String appSite) {
            this.appSite = appSite;
            return this;
        }

        public Builder setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setBypassYamRemoteConfig(boolean bypassYamRemoteConfig) {
            this.bypassYamRemoteConfig = bypassYamRemoteConfig;
            return this;
        }

        /**
         * Set bucket ids for ads retrieval.
         *
         * @param bucketIds set buckets for ads retrieval
         */
        public Builder setBucketIds(final List<String> bucketIds) {
            // No null check, so null replaces the default empty list and reaches the config as
            // null.
            this.bucketIds = bucketIds;
            return this;
        }

        public Builder setBundleId(final String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        public Builder setAdsServiceApiUrl(final String apiUrl) {
            this.adsServiceApiUrl = apiUrl;
            return this;
        }

        public Builder setEnableGAMAdLoader(final boolean gamAdLoaderEnabled) {
            this.gamAdLoaderEnabled = gamAdLoaderEnabled;
            return this;
        }

        public Builder setEnableOMSdk(final boolean enable) {
            this.omSdkEnabled = enable;
            return this;
        }

        public Builder setEnablePBPassthrough(final boolean enable) {
            this.pbPassthroughEnabled = enable;
            return this;
        }

        public Builder setHumanScriptUrl(final String humanScriptUrl) {
            this.humanScriptUrl = humanScriptUrl;
            return this;
        }

        /**
         * Leaving this unset makes the built config's removeCustomFeedbackMenuItem throw
         * NullPointerException.
         */
        public Builder setFeedbackMenuConfig(final AdFeedbackMenuConfig feedbackMenuConfig) {
            this.feedbackMenuConfig = feedbackMenuConfig;
            return this;
        }

        /**
         * Required. If this is never called, or receives null or "", createSMAdManagerConfig
         * throws IllegalArgumentException.
         */
        public Builder setFlurryApiKey(final String apiKey) {
            this.flurryApiKey = apiKey;
            return this;
        }

        public Builder setRequestOptions(final RequestOptions requestOptions) {
            this.requestOptions = requestOptions;
            return this;
        }

        /**
         * Null is accepted and replaces the default SMAdOptions.
         */
        public Builder setSMAdOptions(final SMAdOptions smAdOptions) {
            this.smAdOptions = smAdOptions;
            return this;
        }

        /**
         * Build-time value of the ads switch; the config's disableAds and enableAds can change it
         * later.
         */
        public Builder setSMAdsEnabled(boolean smAdsEnabled) {
            this.smAdsEnabled = smAdsEnabled;
            return this;
        }

        public Builder setSpaceId(String spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder setTaboolaPageUrl(String pageUrl) {
            this.taboolaPageUrl = pageUrl;
            return this;
        }

        public Builder setTaboolaPublisherName(final String publisherName) {
            this.taboolaPublisherName = publisherName;
            return this;
        }

        /**
         * The value ends up in a static field of SMAdManagerConfig. Building with it also changes
         * the load type that configs built earlier report.
         */
        public Builder setTaboolaLoadingType(final TaboolaUtils.TaboolaLoadType taboolaLoadType) {
            this.taboolaLoadType = taboolaLoadType;
            return this;
        }

        /**
         * Sets the prebid next ad fetch timeout measured in milliseconds
         *
         * @param prebidTimeout prebid next ad fetch timeout
         */
        public Builder setPrebidTimeout(final int prebidTimeout) {
            this.prebidTimeout = prebidTimeout;
            return this;
        }

        /**
         * Stored as given; defaults to DEFAULT_PREBID_AUTO_REFRESH_INTERVAL, which is 0.
         */
        public Builder setPrebidAutorefreshInterval(final int prebidAutoRefreshInterval) {
            this.prebidAutoRefreshInterval = prebidAutoRefreshInterval;
            return this;
        }

        /**
         * Off by default. The prebid timeout and refresh interval are stored either way.
         */
        public Builder setPrebidEnabled(final boolean enable) {
            this.prebidEnabled = enable;
            return this;
        }

        
        
        // Setter methods
        public Builder setThrottlingTimeLimit(final long throttlingTimeLimitInMins) {
            // Changes only the overall limit, in minutes per the constructor's comment. The
            // per-unit throttling map is untouched.
            this.throttlingTimeLimit = throttlingTimeLimitInMins;
            return this;
        }

        /**
         * Shares its name with the long overload but sets only the per-unit throttling map,
         * leaving throttlingTimeLimit unchanged. A null argument is ignored.
         */
        public Builder setThrottlingTimeLimit(final SMAdUnitThrottlingConfig throttlingConfig) {
            if ((throttlingConfig != null)) {
                // Replaces any throttling map parsed earlier from queue JSON with the config
                // object's map.
                this.adUnitThrottlingConfigMap = throttlingConfig.getAdUnitThrottlingConfigMap();
            }
            return this;
        }
        
        /**
         * Replaces only the queue map, so throttling values from an earlier JSON call survive. For
         * example, calling the JSON version and then this one yields queue sizes from this object
         * and throttling values from the JSON. A null argument is ignored.
         */
        public Builder setAdUnitQueueConfiguration(final SMAdUnitQueueConfig adUnitQueueConfig) {
            if (adUnitQueueConfig != null) {
                this.adUnitQueueConfigMap = adUnitQueueConfig.getAdUnitQueueConfigMap();
            }
            return this;
        }

        public Builder setUseSecAccountLogo(boolean useSecAccountLogo) {
            this.useSecAccountLogo = useSecAccountLogo;
            return this;
        }

        public Builder setPartnerCode(final String partnerCode) {
            this.partnerCode = partnerCode;
            return this;
        }

        public Builder setEnableLiveIntent(final boolean enable) {
            this.liveIntentEnabled = enable;
            return this;
        }

        public Builder setEnableLiveRamp(final boolean enable) {
            this.liveRampEnabled = enable;
            return this;
        }

        public Builder setUserRegion(final String userRegion) {
            this.userRegion = userRegion;
            return this;
        }


        /**
         * Each call builds a new config from the Builder's current state.
         */
        public SMAdManagerConfig createSMAdManagerConfig() {
            // Checked before the Flurry key, so when both are missing the exception message names
            // adUnitString.
            if(adUnitString == null || adUnitString.isEmpty()){
                throw new IllegalArgumentException("adUnitString cannot be null or empty");
            }
            if(flurryApiKey == null || flurryApiKey.isEmpty()){
                throw new IllegalArgumentException("flurryApiKey cannot be null or empty");
            }
            // Arguments must line up one-for-one with the private constructor's parameters.
            // this.enableAdRequestDefault sits in the pbdDirectLoggingEnabled slot, and
            // useSecAccountLogo comes before omSdkEnabled.
            return new SMAdManagerConfig(
                    this.adUnitString,
                    this.adUnitQueueConfigMap,
                    this.throttlingTimeLimit,
                    this.smAdsEnabled,
                    this.dynamicMomentsAdsEnabled,
                    this.threeSixtyEnabled,
                    this.flashSaleEnabled,
                    this.playableMomentsEnabled,
                    this.configListenerEnabled,
                    this.adAssetPrefetchLimit,
                    this.adFeedbackEnabled,
                    this.threeDFormatEnabled,
                    this.largeCardEnabled,
                    this.hideAccessibilityEnabled,
                    this.adUnitConfigMap,
                    this.mmWaterfallEnabled,
                    this.nativeUpgradeEnabled,
                    this.largeCardCarouselEnabled,
                    this.goAdFreeEnabled,
                    this.goPremiumEnabled,
                    this.advertiseWithUsEnabled,
                    this.fujiStyleToastsEnabled,
                    this.scrollableVideoEnabled,
                    this.collectionAdEnabled,
                    this.promotionsEnabled,
                    this.goPlusEnabled,
                    this.requestOptions,
                    this.bucketIds,
                    this.feedbackMenuConfig,
                    this.adUnitThrottlingConfigMap,
                    this.closeAdEnabled,
                    this.negativeFeedbackOptionsEnabled,
                    this.feedbackHeaderEnabled,
                    this.nativeAdProvidersEnabled,
                    this.spaceId,
                    this.bundleId,
                    this.appVersion,
                    this.appSite,
                    this.userRegion,
                    this.adsServiceApiUrl,
                    this.taboolaPageUrl,
                    this.smAdOptions,
                    this.gamSupportEnabled,
                    this.gamEdgeToEdgeVideoAdEnabled,
                    this.taboolaEnabled,
                    this.taboolaPublisherName,
                    this.taboolaLoadType,
                    this.humanScriptUrl,
                    this.appPageUrl,
                    this.flurryApiKey,
                    this.gamCmpEnabled,
                    this.prebidEnabled,
                    this.prebidTimeout,
                    this.prebidAutoRefreshInterval,
                    this.enableAdRequestDefault,
                    this.gamAdLoaderEnabled,
                    this.useSecAccountLogo,
                    this.omSdkEnabled,
                    this.pbPassthroughEnabled,
                    this.partnerCode,
                    this.liveIntentEnabled,
                    this.bypassYamRemoteConfig,
                    this.liveRampEnabled
            );
        }
    }
}
