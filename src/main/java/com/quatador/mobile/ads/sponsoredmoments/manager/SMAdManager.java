/*
 * Central singleton that holds the host app's ad configuration and answers ad-eligibility and
 * feature questions for the rest of the SDK. setupWithConfig must run first. It stores the context
 * and config, optionally starts a background handler thread, prepares the optional ad-network
 * integrations, initializes the fetcher for the default ad unit and starts a fetch. Most getters
 * read the shared config and return a fixed default when it is absent. Feature flags prefer the
 * remote app config (yConfig) whenever it says to use it. The canAdBeShown overloads combine the
 * enabled flag, per-unit throttling timestamps from the shared store, screen orientation and
 * accessibility into one yes/no decision.
 */
package com.quatador.mobile.ads.sponsoredmoments.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.quatador.mobile.ads.sponsoredmoments.accessibility.SMAccessibilityManager;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackMenuConfig;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.RemoteAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.utils.TaboolaUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.beacons.impl.NativeAdEventHandler;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdManagerConfig;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdYConfig;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAdOptions;
import com.quatador.mobile.ads.sponsoredmoments.store.SMAdSharedStore;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.VideoPlayerUtils;
import com.quatador.mobile.analytics.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Implements the config-listener interface so that, when the host enables the listener, feature
 * status is logged after the remote config finishes loading or fails to load.
 */
public class SMAdManager implements SMAdYConfig.ISMAdYConfigListener {
    private static final String TAG = "SMAdManager";
    /**
     * Eagerly created single instance. With the private constructor, getInstance is the only way
     * to obtain the manager, so all fields below are shared process-wide.
     */
    private static SMAdManager instance = new SMAdManager();
    /**
     * Set only by setupWithConfig. It is used to read the current orientation from resources and
     * is handed to the fetcher, store and accessibility singletons.
     */
    private Context context;
    private SMAdFetcher adFetcher;
    /**
     * Holds the per-unit last-seen timestamps read by hasThrottleElapsed. It is assigned only in
     * setupWithConfig, so any throttle check requires setup to have run.
     */
    private SMAdSharedStore sharedStore;
    /**
     * Assigned only in setupWithConfig. Every canAdBeShown overload and isAccessibilityEnabled
     * dereference it.
     */
    private SMAccessibilityManager accessibilityManager;
    /**
     * Source of nearly every answer in this class. setAdManagerConfig can replace it without
     * re-running setup, and most getters treat null as "not configured".
     */
    private SMAdManagerConfig config;
    /**
     * Kept apart from config, so it survives a config replacement. It stays NO_SETTINGS until
     * setVideoAutoPlaySettings is called.
     */
    private VideoPlayerUtils.Autoplay autoplaySettings = VideoPlayerUtils.Autoplay.NO_SETTINGS;
    /**
     * Becomes true on the first successful setupWithConfig and is never reset. The update methods
     * and enableAds/disableAds test this flag rather than config.
     */
    private boolean initialized;
    /**
     * Remote app config. When it reports isUseAppConfigEnabled, the feature-flag getters take its
     * values in place of the local config's.
     */
    private SMAdYConfig yConfig;
    private final String backgroundTaskName = "SMAdManagerBackgroundTask";
    /**
     * Created together with backgroundThread at most once, and only when native ad providers are
     * enabled. postOnBackgroundHandler posts to it.
     */
    private Handler backgroundHandler;
    private HandlerThread backgroundThread;
    private NativeAdEventHandler nativeAdEventHandler;

    private SMAdManager() {
    }

    /**
     * Callback contract for delivering either a fetched list of ads or an error code with a
     * message.
     */
    public interface IFetchListener {
        void onAdFetched(List<SMAd> ads);

        void onError(int errorCode, String errorMessage);
    }

    // Helper function to check time elapsed between two ads shown
    private boolean hasThrottleElapsed(String adUnitId) {

        // For a unit never seen, the fallback timestamp is now minus the limit, so a fresh unit
        // counts as elapsed. With a 30 s limit the fallback is 30 000 ms ago and timeShown comes
        // out at least 30 000. A unit last seen 10 s ago gives 10 000 < 30 000, so the result is
        // false.
        long nativeAdLastSeen = sharedStore.getLong("key_sponsored_moments_ad_last_seen_timestamp", adUnitId,
                new Date().getTime() - getThrottleTimeLimit(adUnitId) * 1000);
        // Milliseconds since the unit was last marked as seen. The configured limit is in seconds,
        // hence the multiplication by 1000 in both places.
        long timeShown = new Date().getTime() - nativeAdLastSeen;
        if (timeShown >= getThrottleTimeLimit(adUnitId) * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: global limit 30 and a map of {"stream": 60}. The id "stream4" strips to "stream"
     * and yields 60. A registered GAM id is not stripped and, if absent from the map, yields the
     * global 30.
     */
    private Long getThrottleTimeLimit(String adUnitId) {
        Long throttlingTimeLimit = config.getThrottlingTimeLimit();
        HashMap<String, Long> adUnitIdTimeLimitMap = config.getAdUnitThrottlingConfigMap();
        // A per-unit limit replaces the global one only when the map has an entry for the id
        // with its trailing digits removed. The value itself is read under that same id.
        if (!TextUtils.isEmpty(adUnitId) && adUnitIdTimeLimitMap != null &&
                adUnitIdTimeLimitMap.get(stripUnitIndex(adUnitId)) != null) {
            throttlingTimeLimit = adUnitIdTimeLimitMap.get(stripUnitIndex(adUnitId));
        }
        return throttlingTimeLimit;
    }

    /**
     * Removes a run of trailing digits so that numbered instances share one config key: "stream12"
     * becomes "stream", and "stream" stays unchanged. Registered GAM ids come back as-is.
     * isGAMUnitType only recognizes ids present in the unit config map, so a numbered GAM id
     * missing from the map is still stripped. Empty or null ids are returned unchanged.
     */
    private String stripUnitIndex(String adUnitId) {
        if ((!TextUtils.isEmpty(adUnitId)) && !isGAMUnitType(adUnitId)) {
            return adUnitId.replaceAll("\\d*$", "");
        }
        return adUnitId;
    }

    /**
     * The instance exists before setup, so callers still need isSMAdManagerInitialized or the
     * getters' defaults to tell whether it is configured.
     */
    public static SMAdManager getInstance() {
        return instance;
    }

    // Check valid SMAdManagerConfig to proceed
    private boolean isConfigSet() {
        // Guard used by most getters; it logs an error on every failed check. Getters that test
        // config != null directly skip this log.
        if (config == null) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }
        return true;
    }

    /**
     * Builds a comma-joined list of enabled feature names, logs it, and sends it as the pl1
     * parameter of a tracking event. Each flag may come from yConfig, so the result depends on
     * whether the remote config has loaded by the time this runs.
     */
    private void reportFeatureStatus() {
        // Logs the list of enabled features
        HashMap<String, Object> params = new HashMap<>();
        String featureListStr = null;
        List<String> featureList = new ArrayList<>();
        if (is360AdsEnabled()) {
            featureList.add("panorama");
        }
        if (isPlayableMomentsEnabled()) {
            featureList.add("playable");
        }
        if (isFlashSaleEnabled()) {
            featureList.add("flashSale");
        }
        if (isDynamicMomentsAdsEnabled()) {
            featureList.add("dynamic");
        }
        if (is3DFormatEnabled()) {
            featureList.add("3d");
        }
        if (isLargeCardEnabled()) {
            featureList.add("largeCard");
        }
        if (featureList.size() > 0) {
            featureListStr = new String();
            // Appends each name plus a comma, except after the last. For ["panorama", "3d"] the
            // string goes from "panorama," to "panorama,3d".
            for (ListIterator<String> iterator = featureList.listIterator(); iterator.hasNext(); ) {
                String str = iterator.next();
                str = featureListStr + (iterator.hasNext() ? str + "," : str);
                featureListStr = str;
            }
            params.put("pl1", featureListStr);
        }
        // Only true when the list was empty, since a non-empty list always yields a non-empty
        // join; in that case params has no pl1 entry.
        if (featureListStr == null || featureListStr.length() <= 0) {
            featureListStr = "no features enabled";
        }
        Log.i(TAG, String.format("SM SDK version: %s, Features enabled: %s", "12.10.0", featureListStr));
        // Fires whether or not any feature was found; with none enabled, params is empty.
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEATURE,
                Config.EventTrigger.UNCATEGORIZED, params);
    }

    // Sets up context and config, then fetches ads
    public void setupWithConfig(Context adManagerContext, SMAdManagerConfig smAdManagerConfig) {

        // Both arguments are mandatory. The message mentions only the config, but a null context
        // is rejected the same way.
        if (adManagerContext == null || smAdManagerConfig == null) {
            throw new IllegalArgumentException("SMAdManagerConfig cannot be null");
        }
        // A missing or empty API key is rejected before any field is written, so a failed call
        // leaves an earlier setup in place.
        if (smAdManagerConfig.getFlurryApiKey() == null || smAdManagerConfig.getFlurryApiKey().isEmpty()) {
            throw new IllegalArgumentException("SMAdManagerConfig flurry api key cannot be null");
        }
        // Context, config and initialized are written under the instance lock, the same lock used
        // by setAdManagerConfig, enableAds and disableAds.
        synchronized (this) {
            this.context = adManagerContext;
            this.config = smAdManagerConfig;
            this.initialized = true;
            // Initialise NativeAdProviders if flag enabled by HostApp
            if (smAdManagerConfig.isNativeAdProvidersEnabled() && backgroundHandler == null && backgroundThread == null) {
                backgroundThread = new HandlerThread(backgroundTaskName);
                backgroundThread.start();
                // The handler is bound to the new thread's looper, so runnables posted through
                // postOnBackgroundHandler run on that thread, one at a time, in posting order.
                backgroundHandler = new Handler(backgroundThread.getLooper());

                nativeAdEventHandler = new NativeAdEventHandler();
                nativeAdEventHandler.registerEventHandler();
            }
        }
        //If the app requires GAM support then queue the prepareGamInit() to prepare for GAM initialisation to do all the
        //configuration required to support GAM
        if (smAdManagerConfig.isGAMSupportEnabled()) {
            GAMUtils.INSTANCE.prepareGamInit(adManagerContext);
        }
        if (smAdManagerConfig.isTaboolaEnabled()) {
            TaboolaUtils.INSTANCE.prepareTaboolaInit(this.context);
        }
        // Get instance of YConfig with SMAdManager as listener if config listener enabled by hostapp
        yConfig = SMAdYConfig.getInstance(this.context, smAdManagerConfig.isConfigListenerEnabled() ? this : null);
        // Get instance of Store and fetcher and start adfetch API
        adFetcher = SMAdFetcher.getInstance();
        // The default ad unit always gets a queue entry. If the host did not size it, size 1 is
        // added to the map held by the config before the fetcher is initialized.
        HashMap<String, Integer> adUnitQueueConfigMap = config.getAdUnitQueueConfigMap();
        if (!adUnitQueueConfigMap.containsKey(config.getAdUnitString())) {
            adUnitQueueConfigMap.put(config.getAdUnitString(), 1);
        }
        adFetcher.init(this.context, config.getAdUnitString(), adUnitQueueConfigMap, config.getAdAssetPrefetchLimit());

        // Store and accessibility manager are obtained after the fetcher starts; canAdBeShown
        // depends on both.
        sharedStore = SMAdSharedStore.getInstance(this.context);
        accessibilityManager = SMAccessibilityManager.getInstance(this.context);
        // Starts a fetch right away; the fetcher decides from the queue limits whether anything is
        // requested.
        adFetcher.fetchAdsIfBelowLimit();
        // Without a config listener, report feature status right away
        if (!smAdManagerConfig.isConfigListenerEnabled())
            reportFeatureStatus();
        MiscUtils.getCookie(this.context);
    }

    // To dynamically update SMAdUnitConfig for an Ad Unit with queue size 1
    public void setAdUnitConfig(String adUnitId, SMAdUnitConfig newAdUnitConfig) {
        // Always uses queue size 1. The boolean from updateAdUnitConfig is dropped, so callers
        // cannot tell whether setup had run or the id was empty.
        updateAdUnitConfig(adUnitId, newAdUnitConfig, 1);
    }

    // To dynamically update SMAdUnitConfig and queue size for Ad Unit
    public boolean updateAdUnitConfig(String adUnitId, SMAdUnitConfig newAdUnitConfig, int newAdQueueSize) {
        // Check for config before getting Ads
        if (!initialized) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }

        // Check for empty Ad Unit Id
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "Please use valid Ad unit");
            return false;
        }
        boolean isStreamAdUnit = false;
        // Locks the config object rather than the manager. The unit config is written only if the
        // queue size update succeeded, and the stream flag is set only if both updates succeeded.
        synchronized (config) {
            if (config.updateAdUnitQueueSize(adUnitId, newAdQueueSize)) {
                if (config.updateAdUnitConfig(adUnitId, newAdUnitConfig)) {
                    // Check for if ADUNIT_TYPE_STREAM ad unit type in config
                    if (newAdUnitConfig.getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_STREAM
                            || newAdUnitConfig.getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM) {
                        isStreamAdUnit = true;
                    }
                }
            }
        }

        //Fetching ads only when stream adunit is enabled
        if (isStreamAdUnit) {
            initAndFetchAds(adUnitId);
        } else {
            initFetcher(adUnitId);
        }
        // Returns true once the two guards pass, even if either config update reported failure.
        return true;
    }

    //Initialise the ad fetcher and fetch the ads for stream ad unit
    private void initAndFetchAds(String adUnitId) {
        // Re-reads the full queue map from config and hands it to the fetcher with this unit id.
        // An empty id, or a missing or empty map, makes the method do nothing.
        HashMap<String, Integer> adUnitIdQueueSizeMap = config.getAdUnitQueueConfigMap();
        if ((!TextUtils.isEmpty(adUnitId)) && (adUnitIdQueueSizeMap != null && adUnitIdQueueSizeMap.size() > 0)) {
            adFetcher.init(context, adUnitId, adUnitIdQueueSizeMap, config.getAdAssetPrefetchLimit());
            // Fetching follows init so that stream units start loading as soon as their config is
            // registered.
            adFetcher.fetchAdsIfBelowLimit();
        }
    }

    //Initialise the ad fetcher for non stream ad units
    private void initFetcher(String adUnitId) {
        // Same guards as initAndFetchAds, but no fetch is started; non-stream units load later on
        // demand from elsewhere.
        HashMap<String, Integer> adUnitIdQueueSizeMap = config.getAdUnitQueueConfigMap();
        if ((!TextUtils.isEmpty(adUnitId)) && (adUnitIdQueueSizeMap != null && adUnitIdQueueSizeMap.size() > 0)) {
            adFetcher.init(context, adUnitId, adUnitIdQueueSizeMap, config.getAdAssetPrefetchLimit());
        }
    }

    // Get SMAdUnitConfig for a specific AdUnitId
    public SMAdUnitConfig getAdUnitConfig(String adUnitId) {
        // Looks up the exact id, without the digit stripping used by the per-unit feature checks.
        // Returns null when unconfigured or when the id is unknown.
        if (config != null && config.getmAdUnitConfigMap() != null) {
            return config.getmAdUnitConfigMap().get(adUnitId);
        }
        return null;
    }

    // To set current SMAdManagerConfig
    public void setAdManagerConfig(SMAdManagerConfig newAdManagerConfig) {
        synchronized (this) {
            // Replaces config without touching initialized, the fetcher, the store or yConfig.
            // After a null is passed, getters behave as unconfigured while the update methods
            // still pass their initialized check.
            this.config = newAdManagerConfig;
        }
    }

    // To remove customFeedbackMenuItem from the current Ad Feedback menu config from host app
    public boolean removeCustomFeedbackItem(String negativeFeedbackItemIdToRemove) {
        // Check for config before getting Ads
        if (!initialized) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }

        // After setup, the result is whatever the config reports for that item id; before setup,
        // or with a null config, it is false.
        if (config != null) {
            return config.removeCustomFeedbackMenuItem(negativeFeedbackItemIdToRemove);
        }
        return false;
    }

    // Method to check if ad can be shown or not
    public boolean canAdBeShown() {
        if (!isConfigSet()) {
            return false;
        }
        // Checks the default ad unit. All four must hold: ads enabled, the default unit's throttle
        // window over, portrait orientation, and accessibility not hiding ads. The last clause is
        // false only when accessibility is on and the config asks to hide ads under it.
        return (config.isSMAdsEnabled() &&
                hasThrottleElapsed(config.getAdUnitString()) &&
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                (!accessibilityManager.isAccessibilityEnabled() || !config.isHideAccessibilityEnabled()));
    }

    // Method to check if ad can be shown or not
    public boolean canAdBeShown(SMAd smAd) {
        if (!isConfigSet()) {
            return false;
        }

        // Per-ad variant: it throttles on the ad's own unit, and large-card ads skip the portrait
        // requirement. So a large card can show in landscape while a regular ad cannot.
        return (config.isSMAdsEnabled() &&
                hasThrottleElapsed(smAd.getAdUnit()) &&
                (!accessibilityManager.isAccessibilityEnabled() || !config.isHideAccessibilityEnabled()) &&
                (smAd.getIsLargeCard() ||
                        context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    // Method to check if ad can be shown or not
    public boolean canAdBeShown(SMAdPlacementConfig adPlacementConfig) {
        // A null placement returns false before any config or yConfig access.
        if (!isConfigSet() || adPlacementConfig == null) {
            return false;
        }

        //SMAdYconfig ignore article ad blocks feature flag
        if (isArticleAdBlocked(adPlacementConfig) ||
                isArticleNativeAdBlocked(adPlacementConfig)) {
            return false;
        }

        // After the enabled and accessibility checks, a placement with MM waterfall on both
        // globally and for itself needs only portrait. Otherwise any one of these is enough: a
        // large-card unit; a GAM unit that is not edge-to-edge portrait while in landscape; for
        // Taboola units, config.isTaboolaEnabled; for all others, portrait plus either
        // ignoreThrottlingTimeLimit or an elapsed throttle. A GAM unit in portrait therefore falls
        // through to that last branch and is throttled.
        return (config.isSMAdsEnabled() &&
                (!accessibilityManager.isAccessibilityEnabled() || !config.isHideAccessibilityEnabled()) &&
                (
                //MM waterfall is on on SMAdYconfig and also adplacementconfig is set to enable waterfall
                (isMMWaterfallEnabled() && adPlacementConfig.isMMWaterfall()) ?
                    (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) :
                    (
                        MiscUtils.isLargeCardAdUnit(adPlacementConfig.getAdUnitString()) ||
                            (isGAMUnitType(adPlacementConfig.getAdUnitString()) && !MiscUtils.isGAMEdgeToEdgePortraitAdUnit(adPlacementConfig.getAdUnitString())
                                    && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                            (isTaboolaUnitType(adPlacementConfig.getAdUnitString()) ? config.isTaboolaEnabled() :
                                (
                                    (MiscUtils.isLargeCardAdUnit(adPlacementConfig.getAdUnitString())) ||
                                    (
                                        (adPlacementConfig.getIgnoreThrottlingTimeLimit() ||
                                        hasThrottleElapsed(adPlacementConfig.getAdUnitString())) &&
                                        context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                                    )
                                )
                            )
                    )
                )
            );
    }

    public void setVideoAutoPlaySettings(VideoPlayerUtils.Autoplay autoPlaySettings) {
        // Stored as given; null is accepted and returned unchanged by the getter.
        autoplaySettings = autoPlaySettings;
    }

    public VideoPlayerUtils.Autoplay getVideoAutoPlaySettings() {
        return autoplaySettings;
    }

    public int getAdAssetPrefetchLimit() {
        // Unconfigured yields 0.
        return isConfigSet() ? config.getAdAssetPrefetchLimit() : 0;
    }

    // Accessor method to check if config is valid
    public boolean isDisplayConfig() {
        // Space id, bundle id and app version must all be non-empty; any one missing makes this
        // false.
        return (isConfigSet() && !TextUtils.isEmpty(config.getSpaceId()) && !TextUtils.isEmpty(config.getBundleId()) && !TextUtils.isEmpty(config.getAppVersion()));
    }

    // Accessor method to check if config is registered for adunit type
    public boolean isDisplayAdUnit(String adUnitId) {
        // True only for a unit registered in the map that supports the display-card format and has
        // one of the three display types; an empty or unknown id gives false. The arbitrated type
        // also counts in isNativeAdUnit and isAdServiceUnitType, so such a unit can answer true to
        // all three.
        return (isConfigSet() && !TextUtils.isEmpty(adUnitId) && config.getmAdUnitConfigMap() != null && config.getmAdUnitConfigMap().containsKey(adUnitId)) &&
                (config.getmAdUnitConfigMap().get(adUnitId).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD)) &&
                (config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_DISPLAY ||
                        config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_DISPLAY ||
                        config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_ARBITRATED);
    }

    // Accessor method to get AutoRefresh Interval
    public int getAutorefreshInterval() {
        return isConfigSet() ? config.getPrebidAutoRefreshInterval() : 0;
    }

    // Accessor method to get Prebid timeout
    public int getPrebidTimeout() {
        // Falls back to 2000 when unconfigured, whereas the auto-refresh interval above falls back
        // to 0.
        return isConfigSet() ? config.getPrebidTimeout() : 2000;
    }

    // Accessor method to get PartnerCode
    public String getPartnerCode() {
        // Returns an empty string, not null, when unconfigured, unlike the string getters that
        // follow.
        return isConfigSet() ? config.getPartnerCode() : "";
    }

    // Accessor method to get SpaceId
    public String getSpaceId() {
        return isConfigSet() ? config.getSpaceId() : null;
    }

    // Accessor method to get BundleId
    public String getBundleId() {
        return isConfigSet() ? config.getBundleId() : null;
    }

    // Accessor method to get AdService API URL
    public String getAdsServiceApiUrl() {
        return isConfigSet() ? config.getAdsServiceApiUrl() : null;
    }

    // Accessor method to get AppVersion
    public String getAppVersion() {
        return isConfigSet() ? config.getAppVersion() : null;
    }

    // Accessor method to get AppSite
    public String getAppSite() {
        return isConfigSet() ? config.getAppSite() : null;
    }

    // Uses the app config value when enabled, otherwise the SDK config
    public boolean is360AdsEnabled() {
        if (isConfigSet()) {
            // Pattern shared by the feature-flag getters. When yConfig exists and says to use app
            // config, its value wins outright, even when false. Otherwise the local config flag is
            // used, and an unconfigured manager answers false.
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isSmPanoramaAdEnabled();
            }
            return config.is360Enabled();
        }
        return false;
    }

    // Uses the app config value when enabled, otherwise the SDK config
    public boolean is3DFormatEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.is3DFormatEnabled();
            }
            return config.is3DFormatEnabled();
        }
        return false;
    }

    // Uses the app config value when enabled, otherwise the SDK config
    public boolean isNativeUpgradeEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isNativeUpgradeEnabled();
            }
            return config.isNativeUpgradeEnabled();
        }
        return false;
    }

    // Uses the app config value when enabled, otherwise the SDK config
    public boolean isCollectionAdEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isCollectionAdEnabled();
            }
            return config.isCollectionAdEnabled();
        }
        return false;
    }

    // Accessor method to check if config is registered for adunit type
    public boolean isNativeAdUnit(String adUnitId) {
        // A unit counts as native when there is no map, the id is not in the map, the unit lacks
        // display-card support, or it has the arbitrated type. So an unknown non-empty id counts
        // as native, an empty id does not, and an arbitrated display-card unit is both display and
        // native.
        return (isConfigSet() && !TextUtils.isEmpty(adUnitId)) &&
                ((config.getmAdUnitConfigMap() == null) || (!config.getmAdUnitConfigMap().containsKey(adUnitId)) ||
                        (!(config.getmAdUnitConfigMap().get(adUnitId).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD)) ||
                                (config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_ARBITRATED)));

    }

    public Context getApplicationContext() {
        // Returns whatever context setup received, not necessarily an application context; null
        // before setup.
        return context;
    }

    public boolean isSMAdManagerInitialized() {
        // Stays true once set; replacing or clearing config later does not reset it.
        return initialized;
    }

    // Check if GAM support is enabled
    public boolean isGAMSupportEnabled() {
        if (isConfigSet()) {
            return config.isGAMSupportEnabled();
        }
        return false;
    }

    // Check if Taboola support is enabled
    public boolean isTaboolaSupportEnabled() {
        if (isConfigSet()) {
            return config.isTaboolaEnabled();
        }
        return false;
    }

    public boolean isDynamicMomentsAdsEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isSmDmAdEnabled();
            }
            return config.isDynamicMomentsAdsEnabled();
        }
        return false;
    }

    public boolean isGoPremiumEnabled() {
        if (isConfigSet()) {
            return config.isGoPremiumEnabled();
        }
        return false;
    }

    public boolean isGoAdfreeEnabled() {
        if (isConfigSet()) {
            return config.isGoAdfreeEnabled();
        }
        return false;
    }

    public boolean isGoPlusEnabled() {
        if (isConfigSet()) {
            return config.isGoPlusEnabled();
        }
        return false;
    }

    public boolean isAdvertiseWithUsEnabled() {
        if (isConfigSet()) {
            return config.isAdvertiseWithUsEnabled();
        }
        return false;
    }

    public boolean isAdFeedbackEnabled() {
        if (isConfigSet()) {
            return config.isAdFeedbackEnabled();
        }
        return false;
    }

    public boolean isFeedbackHeaderEnabled() {
        if (isConfigSet()) {
            return config.isFeedbackHeaderEnabled();
        }
        return false;
    }

    /**
     * This getter and the simple ones around it pass the config value through and answer false or
     * null when unconfigured.
     */
    public boolean getEnableOMSdk() {
        if (isConfigSet()) {
            return config.getEnableOMSdk();
        }
        return false;
    }

    public boolean useSecAccountLogo() {
        if (isConfigSet()) {
            return config.useSecAccountLogo();
        }
        return false;
    }

    public RequestOptions getRequestOptions() {
        if (isConfigSet()) {
            return config.getRequestionOptions();
        }
        return null;
    }

    public boolean getEnableLiveRamp() {
        if (isConfigSet()) {
            return config.getEnableLiveRamp();
        }
        return false;
    }

    public boolean getEnableLiveIntent() {
        if (isConfigSet()) {
            return config.getEnableLiveIntent();
        }
        return false;
    }

    public List<String> getBucketIds() {
        if (isConfigSet()) {
            return config.getBucketIds();
        }
        // Unconfigured yields a new empty list on every call rather than null.
        return new ArrayList<>();
    }

    public void updateBucketIds(List<String> bucketIds) {
        // No config guard here: with no config, the dereference throws a NullPointerException.
        config.setBucketIds(bucketIds);
    }

    public Integer getAdUnitQueueLimit(String adUnitId) {
        // Needs a config; returns null for an id with no queue entry. setupWithConfig guarantees
        // an entry for the default unit.
        return config.getAdUnitQueueConfigMap().get(adUnitId);
    }

    public String getUserRegion() {
        if (isConfigSet()) {
            return config.getUserRegion();
        }
        return null;
    }

    public boolean getBypassYamRemoteConfig() {
        if (isConfigSet()) {
            return config.getBypassYamRemoteConfig();
        }
        return false;
    }

    public boolean isNegativeFeedbackOptionsEnabled() {
        if (isConfigSet()) {
            return config.isNegativeFeedbackOptionsEnabled();
        }
        return false;
    }

    public AdFeedbackMenuConfig getAdFeedbackMenuConfig() {
        if (isConfigSet()) {
            return config.getAdFeedbackMenuConfig();
        }
        return null;
    }

    public SMAdOptions getSMAdOptions() {
        // Needs a config, like updateBucketIds.
        return config.getSMAdOptions();
    }

    //Checks if the given ad unit belongs to Adservice code path
    public boolean isAdServiceUnitType(String adUnitId) {
        // True for registered ids whose type is the native Gemini type or the arbitrated type; the
        // exact id is used, without stripping.
        return (isConfigSet() && !TextUtils.isEmpty(adUnitId) && config.getmAdUnitConfigMap() != null &&
                config.getmAdUnitConfigMap().containsKey(adUnitId) &&
                (config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_NATIVE_GEMINI ||
                        config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_YAHOO_ARBITRATED));
    }

    // Accessor method to get the human verification script URL
    public String getHumanScriptUrl() {
        // Tests config directly, so an unconfigured call returns null without the error log from
        // isConfigSet.
        if (config != null) {
            return config.getHumanScriptUrl();
        }
        return null;
    }

    // Accessor method to check if Fuji style toast is enabled
    public boolean isFujiStyleToastEnabled() {
        if (isConfigSet()) {
            return config.isFujiStyleToastEnabled();
        }
        return false;
    }

    // Accessor method to get AppPageUrl
    public String getAppPageUrl() {
        if (config != null) {
            return config.getAppPageUrl();
        }
        return null;
    }

    public boolean getEnablePBDDirectLogging() {
        if (isConfigSet()) {
            return config.getEnablePBDDirectLogging();
        }
        // Unlike most flags, this one and the passthrough flag below default to true when
        // unconfigured.
        return true;
    }

    public boolean getEnablePBPassthrough() {
        if (isConfigSet()) {
            return config.getEnablePBPassthrough();
        }
        return true;
    }

    public boolean getEnableGAMAdLoader() {
        if (isConfigSet()) {
            return config.getEnableGAMAdLoader();
        }
        return false;
    }

    public boolean isPencilAdEnabled(String adUnitId) {
        if (isConfigSet()) {
            // The per-unit pencil check applies only when large cards are enabled and the stripped
            // id is registered; then either pencil template under the large-card format qualifies.
            // Otherwise the method falls back to isLargeCardEnabled, so with large cards off the
            // answer is always false.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null &&
                    isLargeCardEnabled() && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD,
                                SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD) ||
                                config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD,
                                        SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD_WITH_IMAGE));
            }
            return isLargeCardEnabled();
        }
        return false;
    }

    // Accessor method to check if config is registered for adunit type
    public boolean isGAMUnitType(String adUnitId) {
        // Checks the exact id, not a stripped one. stripUnitIndex relies on this to leave
        // registered GAM ids intact.
        return (isConfigSet() && !TextUtils.isEmpty(adUnitId)) &&
                (config.getmAdUnitConfigMap() != null && config.getmAdUnitConfigMap().containsKey(adUnitId)) &&
                (config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_DISPLAY ||
                        config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_NATIVE);
    }

    // Accessor method to check if config is registered for adunit type
    public boolean isTaboolaUnitType(String adUnitId) {
        // Includes the classic-stream type, so a unit of that type also satisfies
        // isTaboolaStreamUnitType.
        return (isConfigSet() && !TextUtils.isEmpty(adUnitId)) &&
                (config.getmAdUnitConfigMap() != null && config.getmAdUnitConfigMap().containsKey(adUnitId)) &&
                (config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC ||
                        config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_NATIVE ||
                config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM);
    }

    // Accessor method to check if config is registered for adunit type
    public boolean isTaboolaStreamUnitType(String adUnitId) {
        return (isConfigSet() && !TextUtils.isEmpty(adUnitId)) &&
                (config.getmAdUnitConfigMap() != null && config.getmAdUnitConfigMap().containsKey(adUnitId)) &&
                (config.getmAdUnitConfigMap().get(adUnitId).getAdUnitType() == SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM);
    }

    // Accessor method to get taboola publisherName
    public String getTaboolaPublisherName() {
        if (config != null) {
            return config.getTaboolaPublisherName();
        }
        return null;
    }

    // Accessor method to getTaboolaPageUrl
    public String getTaboolaPageUrl() {
        if (isConfigSet()) {
            return config.getTaboolaPageUrl();
        }
        return null;
    }

    public TaboolaUtils.TaboolaLoadType getTaboolaLoadType() {
        if (config != null) {
            return config.getTaboolaLoadType();
        }
        return null;
    }

    // Updates the advertise-with-us flag once the manager is initialized
    public boolean updateAdvertiseWithUs(boolean isAdvertise) {
        // Check for config before updating AdvertiseWithUsConfig
        if (!initialized) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }
        // Once initialized, this returns true even when config has since been set to null and
        // nothing was written. The other update methods below behave the same way.
        if (config != null) {
            config.setAdvertiseWithUs(isAdvertise);
        }
        return true;
    }

    // Updates the go-adfree flag once the manager is initialized
    public boolean updateSetGoAdfree(boolean isGoAdfree) {
        // Check for config before updating GoAdfreeConfig
        if (!initialized) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }

        if (config != null) {
            config.setGoAdfree(isGoAdfree);
        }
        return true;
    }

    // Updates the go-plus flag once the manager is initialized
    public boolean updateGoPlus(boolean isGoPlus) {
        // Check for config before updating GoPlusConfig
        if (!initialized) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }
        if (config != null) {
            config.setGoPlus(isGoPlus);
        }
        return true;
    }

    // Updates the go-premium flag once the manager is initialized
    public boolean updateGoPremuim(boolean isGoPremuim) {
        // Check for config before updating GoPremuimConfig
        if (!initialized) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
            return false;
        }
        if (config != null) {
            config.setGoPremuim(isGoPremuim);
        }
        return true;
    }

    public void disableAds() {
        synchronized (this) {
            // Before setup, both calls do nothing. The change goes into the current config object,
            // so a config installed later by setAdManagerConfig carries its own setting instead.
            if (initialized) config.disableAds();
        }
    }

    public void enableAds() {
        synchronized (this) {
            if (initialized) config.enableAds();
        }
    }

    public boolean isAccessibilityEnabled() {
        // Requires setup, which creates accessibilityManager.
        return accessibilityManager.isAccessibilityEnabled();
    }

    public boolean isArticleAdBlocked(SMAdPlacementConfig adPlacementConfig) {
        // Without yConfig nothing is blocked. Both article checks combine the remote block rules
        // with the placement's article metadata. The native variant also passes whether the
        // placement's unit is a GAM unit.
        if (isConfigSet() && yConfig != null) {
            return MiscUtils.isArticleAdBlocked(yConfig.getArticleAdBlockObject(), adPlacementConfig.getArticleAdMeta());
        }
        return false;
    }

    public boolean isArticleNativeAdBlocked(SMAdPlacementConfig adPlacementConfig) {
        if (isConfigSet() && yConfig != null) {
            return  MiscUtils.isArticleNativeAdBlocked(yConfig.getArticleAdBlockObject(), adPlacementConfig.getArticleAdMeta(), isGAMUnitType(adPlacementConfig.getAdUnitString()));
        }
        return false;
    }

    public boolean isSponsoredMomentsAdsEnabled() {
        if (isConfigSet()) {
            return config.isSMAdsEnabled();
        }
        return false;
    }

    public boolean isNativeAdProvidersEnabled() {
        if (isConfigSet()) {
            return config.isNativeAdProvidersEnabled();
        }
        return false;
    }

    public boolean isPromotionsEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isPromotionsEnabled();
            }
            return config.isPromotionsEnabled();
        }
        return false;
    }

    public boolean isPlayableMomentsEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isSmPlayableAdEnabled();
            }
            return config.isPlayableMomentsEnabled();
        }
        return false;
    }

    public boolean isLargeCardEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isLargeCardEnabled();
            }
            return config.isLargeCardEnabled();
        }
        return false;
    }

    public boolean isLargeCardCarouselEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isLargeCardEnabled();
            }
            return config.isLargeCardCarouselEnabled();
        }
        return false;
    }

    public boolean isGamEdgeToEdgeVideoAdEnabled() {
        if (isConfigSet()) {
            return config.isGAMEdgeToEdgeVideoAdEnabled();
        }
        return false;
    }

    public boolean isFlashSaleEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isSmFlashSaleEnabled();
            }
            return config.isFlashSaleEnabled();
        }
        return false;
    }

    public boolean isPrebidEnabled() {
        if (isConfigSet()) {
            return config.isPrebidEnabled();
        }
        return false;
    }

    public String getDefaultAdUnitString() {
        if (config != null) {
            // Tests config directly, so no error is logged when unconfigured.
            return config.getAdUnitString();
        }
        return null;
    }

    public boolean isCloseAdEnabled() {
        if (isConfigSet()) {
            return config.isCloseAdEnabled();
        }
        return false;
    }

    public boolean isMMWaterfallEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isMMWaterfallEnabled();
            }
            return config.isMMWaterfallEnabled();
        }
        return false;
    }

    public boolean isScrollableVideoEnabled() {
        if (isConfigSet()) {
            if (yConfig != null && yConfig.isUseAppConfigEnabled()) {
                return yConfig.isScrollableVideoAdEnabled();
            }
            return config.isScrollableVideoEnabled();
        }
        return false;
    }

    // GAM cmp utility apis
    public boolean isGAMCmpEnabled() {
        if (isConfigSet()) {
            // The remote value is used only when it is false: yConfig present with its flag off
            // yields false. When yConfig is absent or has the flag on, the local config decides.
            // Unconfigured defaults to true.
            if (yConfig != null && !yConfig.isGamWebviewCmpEnabled()) {
                return yConfig.isGamWebviewCmpEnabled();
            } else {
                return config.isGAMCmpEnabled();
            }
        }
        return true;
    }

    public List<String> getGAMPrivacyConsentList() {
        // Null when unconfigured, when yConfig is absent, or when yConfig holds no consent list.
        if (isConfigSet() && yConfig != null && yConfig.getGAMPrivacyConsentList() != null) {
            return yConfig.getGAMPrivacyConsentList().getPrivacyConsents();
        }
        return null;
    }

    // app specific AppConfig Overrides utility api
    public ArrayList<AdSize> getGamCustomSizeList() {
        if (isConfigSet() && yConfig != null) {
            // These remote-config lookups return null, not an empty collection, when unconfigured
            // or when yConfig is absent.
            return yConfig.getGAMPrebidSupportedSizeList();
        }
        return null;
    }

    public HashMap<String, RemoteAdUnitConfig> getRemoteAdUnitConfigMap() {
        if (isConfigSet() && yConfig != null) {
            return yConfig.getRemoteAdUnitConfigMap();
        }
        return null;
    }

    @Override
    public void onLoadComplete() {
        Log.i(TAG, "YConfig load completed successfully");
        reportFeatureStatus();
    }

    @Override
    public void onLoadError() {
        Log.i(TAG, "YConfig load failed - using defaults");
        reportFeatureStatus();
    }

    public String getFlurryApiKey() {
        if (isConfigSet()) {
            return config.getFlurryApiKey();
        } else {
            return null;
        }
    }

    public void postOnBackgroundHandler(Runnable runnable) {
        // Ignore null runnables
        if (runnable == null) return;
        // backgroundHandler exists only after setup with native ad providers enabled; before that,
        // a non-null runnable causes a NullPointerException.
        backgroundHandler.post(runnable);
    }

    /**
     * Collection Template Helpers
     *
     * @param adUnitId, provides the adUnitID to check if it supports Large Card Template
     * @return true, if AdUnit supports Large Card Template or CollectionAd is enabled
     */
    public boolean isCollectionLargeCardEnabled(String adUnitId) {
        if (isConfigSet()) {
            // Unlike most per-unit overrides, a registered unit decides here through its
            // collection-format support even when collection ads are off globally. An unregistered
            // or empty id falls back to isCollectionAdEnabled.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).
                        isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_COLLECTION));
            } else {
                return isCollectionAdEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports 360 or app config supports it on a global level
     */
    public boolean is360AdsEnabled(String adUnitId) {
        if (isConfigSet()) {
            // The unit entry is consulted only when the global flag is on, so it can narrow that
            // flag but never widen it. With 360 enabled, "stream2" strips to "stream"; if that
            // unit lacks the panorama format, the result is false. With 360 disabled, the answer
            // is false without looking at the unit.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null && is360AdsEnabled()
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_PANORAMA));
            } else {
                return is360AdsEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports 3D or app config supports it on a global level
     */
    public boolean is3DFormatEnabled(String adUnitId) {
        if (isConfigSet()) {
            // Same narrowing rule as the 360 check, using the 3D format.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null && is3DFormatEnabled()
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_3D));
            } else {
                return is3DFormatEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports Dynamic moments or app config supports it on a global level
     */
    public boolean isDynamicMomentsAdsEnabled(String adUnitId) {
        if (isConfigSet()) {
            // Same narrowing rule, using the dynamic-moments format.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null && isDynamicMomentsAdsEnabled()
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DYNAMIC_MOMENTS));
            } else {
                return isDynamicMomentsAdsEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports LargeCard Carousel or app config supports it on a global level
     */
    public boolean isLargeCardCarouselEnabled(String adUnitId) {
        if (isConfigSet()) {
            // No global flag gates this lookup, so a registered unit supporting the carousel
            // format returns true even when carousel is off globally.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_CAROUSEL));
            } else {
                return isLargeCardCarouselEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports LargeCard or app config supports it on a global level
     */
    public boolean isLargeCardEnabled(String adUnitId) {
        if (isConfigSet()) {
            // Same narrowing rule: the large-card format is checked only when large cards are on
            // globally.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null && isLargeCardEnabled()
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD));
            } else {
                return isLargeCardEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports native upgrade or app config supports it on a global level
     */
    public boolean isNativeUpgradeEnabled(String adUnitId) {
        if (isConfigSet()) {
            // Same narrowing rule, using the native-upgrade format.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null && isNativeUpgradeEnabled()
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_NATIVE_UPGRADE));
            } else {
                return isNativeUpgradeEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports playable moments or app config supports it on a global level
     */
    public boolean isPlayableMomentsEnabled(String adUnitId) {
        if (isConfigSet()) {
            // Same narrowing rule, using the playable-moments format.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null && isPlayableMomentsEnabled()
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_PLAYABLE_MOMENTS));
            } else {
                return isPlayableMomentsEnabled();
            }
        }
        return false;
    }

    /**
     * AdUnit specific AppConfig Overrides
     *
     * @param adUnitId, id for an adunit
     * @return true, if AdUnit supports ScrollableVideo or app config supports it on a global level
     */
    public boolean isScrollableVideoEnabled(String adUnitId) {
        if (isConfigSet()) {
            // A registered unit decides through its scrollable-video format regardless of the
            // global flag; other ids fall back to the global flag.
            if (!TextUtils.isEmpty(stripUnitIndex(adUnitId)) && config.getmAdUnitConfigMap() != null
                    && config.getmAdUnitConfigMap().containsKey(stripUnitIndex(adUnitId))) {
                return (config.getmAdUnitConfigMap().get(stripUnitIndex(adUnitId)).isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_SCROLLABLE_VIDEO));
            } else {
                return isScrollableVideoEnabled();
            }
        }
        return false;
    }

}
