/*
 * Holds the SDK's remote settings in a process-wide singleton: on/off flags for ad formats, plus
 * ad-block, privacy-consent, promotions, prebid-size and per-ad-unit objects parsed with Gson. The
 * constructor registers the SDK with the config manager and always starts a forced refresh. When a
 * listener is given, it also hooks a setup callback that copies each flag into a static field,
 * parses the domain JSON, and then reports onLoadComplete or onLoadError. Each public is-getter
 * picks its source by whether a listener was registered. With one, it returns the value cached by
 * that callback. Without one, it reads the app config live and falls back to the local default.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.RemoteConfigAdBlockList;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.RemoteAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.RemoteConfigGAMPrivacyConsentList;
import com.quatador.mobile.ads.sponsoredmoments.analytics.Analytics;
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionsModule;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SM Ad config engine.
 */
public class SMAdYConfig {
    /**
     * getLogTag exposes this tag to the rest of the package.
     */
    private static final String LOG_TAG = "SMAdYConfig";

    // Default values of the YConfig feature flags
    public static final boolean DEFAULT_COLLECTION_AD_ENABLED = false;
    public static final boolean DEFAULT_PROMOTIONS_ENABLED = false;
    public static final boolean DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED = false;
    public static final boolean DEFAULT_LARGE_CARD_AD_ENABLED = false;
    public static final boolean DEFAULT_MM_WATERFALL_ENABLED = false;
    public static final boolean DEFAULT_SM_USE_YCONFIG_ENABLED = false;
    /**
     * The only flag default that is true, so the GAM webview consent path stays on when the key is
     * missing or a live read fails.
     */
    public static final boolean DEFAULT_GAM_WEBVIEW_CMP_ENABLED = true;
    public static final boolean DEFAULT_3D_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_DM_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_FLASH_SALE_ENABLED = false;
    public static final boolean DEFAULT_SM_PANORAMA_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_PLAYABLE_AD_ENABLED = false;
    /**
     * Returned by getOTelLoggingEndpoint when the domain config has no otel_logging_endpoint
     * value.
     */
    public static final String DEFAULT_OTEL_LOGGING_ENDPOINT = "https://telemetry.example/otel/v1/logs";

    // YConfig feature flags, set once the config engine setup finishes
    private static boolean threeDAdEnabled = DEFAULT_3D_AD_ENABLED;
    /**
     * These cached flags are static and so shared across the process. onSetupFinished writes them
     * through the setters below, and assigns mmWaterfallEnabled directly. Until then they hold the
     * defaults above.
     */
    private static boolean panoramaAdEnabled = DEFAULT_SM_PANORAMA_AD_ENABLED;
    private static boolean dmAdEnabled = DEFAULT_SM_DM_AD_ENABLED;
    private static boolean playableAdEnabled = DEFAULT_SM_PLAYABLE_AD_ENABLED;
    private static boolean flashSaleEnabled = DEFAULT_SM_FLASH_SALE_ENABLED;
    private static boolean largeCardEnabled = DEFAULT_LARGE_CARD_AD_ENABLED;
    private static boolean nativeUpgradeEnabled = DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED;
    private static boolean scrollableVideoAdEnabled = DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED;
    private static boolean promotionsEnabled = DEFAULT_PROMOTIONS_ENABLED;
    private static boolean mmWaterfallEnabled = DEFAULT_MM_WATERFALL_ENABLED;
    /**
     * Reads DEFAULT_GAM_WEBVIEW_CMP_ENABLED until onSetupFinished sets it.
     */
    private static boolean gamWebviewCmpEnabled = DEFAULT_GAM_WEBVIEW_CMP_ENABLED;

    // YConfig feature class objects
    private PromotionsModule promotionsModule;

    // Misc integration
    private ConfigManager configManager;
    /**
     * Unlike the flags above, this is an instance field; isUseAppConfigEnabled returns it whenever
     * a listener is registered.
     */
    private boolean useAppConfigEnabled = DEFAULT_SM_USE_YCONFIG_ENABLED;

    /**
     * Local prebid sizes, built with an anonymous ArrayList subclass initializer.
     * readPrebidSizeList returns this same list object whenever the remote value can't be parsed.
     */
    public static ArrayList<AdSize> DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST = new ArrayList<AdSize>() {
        {
            add(new AdSize(300, 250));
            add(new AdSize(320, 50));
            add(new AdSize(380, 100));
        }
    };

    /**
     * SM_AdConfig version of listener interface used to notify consumer of config engine loading
     */
    public interface ISMAdYConfigListener {
        /**
         * Called from the setup error callback, from the forced-refresh error callback, and when
         * any step of onSetupFinished throws.
         */
        void onLoadError();
        /**
         * Called only after onSetupFinished has run every step without an exception.
         */
        void onLoadComplete();
    }

    private String packageName;

    /**
     * Parsed only when enable_article_content_ad_block is true and the block object exists;
     * otherwise it keeps its earlier value, null at start.
     */
    private RemoteConfigAdBlockList articleAdBlockList;

    /**
     * Null until onSetupFinished finds sponsored_moments_gam_privacy_consent_list in the domain
     * config.
     */
    private RemoteConfigGAMPrivacyConsentList gamPrivacyConsentList;

    /**
     * Set once by getInstance. The first call's listener, or its absence, decides how every
     * is-getter behaves for the rest of the process.
     */
    private static SMAdYConfig instance;

    /**
     * Filled from ad_unit_config by onSetupFinished. Entries are only added or overwritten, never
     * removed.
     */
    private HashMap<String, RemoteAdUnitConfig> remoteAdUnitConfigMap = new HashMap<>();

    /**
     * Weak, so this config does not keep the caller's listener alive, and the caller must hold its
     * own strong reference. The getters switch on this reference being non-null, not on whether
     * the listener is still alive.
     */
    private WeakReference<ISMAdYConfigListener> listenerRef;

    /**
     * Empty until onSetupFinished stores the parsed or default list, so a listener-backed
     * getGAMPrebidSupportedSizeList returns an empty list before then.
     */
    private static ArrayList<AdSize> gamPrebidSupportedSizeList = new ArrayList<>();

    /**
     * Private so that construction goes through getInstance. Without a listener no setup callback
     * is registered, so the static flags keep their defaults and the getters read the app config
     * live.
     */
    private SMAdYConfig(final Context context, final ISMAdYConfigListener listener) {
        // Register the SDK within the config engine
        configManager = ConfigManager.getInstance(context).registerSdkIntoYconfig("com.yahoo.android.smsdk", "12.10.0");
        configManager.setExperimentationEnabled(true);

        if (listener != null) {
            // Stored before registerListener so that listenerRef is already non-null when
            // onSetupFinished runs, and its is-checks in logEnabledSettings read the cached
            // fields.
            setListener(listener);
            // In onSetupFinished, set SM YConfig attributes for each of the features enabled in the app config
            configManager.registerListener(new ConfigManagerEventListener() {
                @Override
                public void onError(ConfigManagerError configManagerError) {
                    Log.e(LOG_TAG, "error in YConfigManager startup, errorCode: " + configManagerError.getCode());
                    // If the weak listener has been collected, get() returns null and the call
                    // throws. The catch only logs, so no one is notified.
                    try {
                        if (listenerRef != null) {
                            listenerRef.get().onLoadError();
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Failed to get setup YConfig listener");
                    }
                }

                @Override
                public void onSetupFinished() {
                    // Any exception here ends the whole callback. Later steps, including the
                    // ad-unit map, are then skipped and keep their earlier values, and the
                    // listener gets onLoadError instead of onLoadComplete.
                    try {
                        // Set feature flags to enable respective functions
                        setSmPanoramaAdEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_panorama_ad_enabled", SMAdYConfig.DEFAULT_SM_PANORAMA_AD_ENABLED)
                        );

                        // Each getBoolean passes the local default, so a key missing from the app
                        // config leaves that flag at its default.
                        setSmDmAdEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_dynamic_ad_enabled", SMAdYConfig.DEFAULT_SM_DM_AD_ENABLED)
                        );
                        setSmFlashSaleEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_flash_sale_enabled", DEFAULT_SM_FLASH_SALE_ENABLED)
                        );
                        setSmPlayableAdEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_playable_ad_enabled", SMAdYConfig.DEFAULT_SM_PLAYABLE_AD_ENABLED)
                        );

                        setThreeDAdEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_3d_ad_enabled", SMAdYConfig.DEFAULT_3D_AD_ENABLED)
                        );

                        setLargeCardEnabled(
                                configManager.getAppConfig().getBoolean("large_card_ad_enabled", SMAdYConfig.DEFAULT_LARGE_CARD_AD_ENABLED)
                        );

                        setNativeUpgradeEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_native_upgrade_ad_enabled", SMAdYConfig.DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED)
                        );

                        setScrollableVideoAdEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_scrollable_video_ad_enabled", SMAdYConfig.DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED)
                        );

                        setPromotionsEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_promotions_enabled", SMAdYConfig.DEFAULT_PROMOTIONS_ENABLED)
                        );

                        setUseAppConfigEnabled(
                                configManager.getAppConfig().getBoolean("sponsored_moments_use_yconfig", SMAdYConfig.DEFAULT_SM_USE_YCONFIG_ENABLED)
                        );

                        setGamWebviewCmpEnabled(
                                configManager.getAppConfig().getBoolean("enable_sponsored_moments_gam_webview_cmp", SMAdYConfig.DEFAULT_GAM_WEBVIEW_CMP_ENABLED)
                        );

                        // Assigned directly because this flag has no setter.
                        mmWaterfallEnabled = configManager.getAppConfig().getBoolean("mobile_moments_waterfall_enabled", SMAdYConfig.DEFAULT_MM_WATERFALL_ENABLED);

                        // Must follow the setters above, because each is-check here reads the
                        // static field that was just assigned.
                        logEnabledSettings();

                        // Set ad block list object with remote config params
                        Config config = configManager.getDomainConfig("com.yahoo.android.smsdk");

                        // Without a domain config, or with the enable flag off, the ad-block list
                        // is left as it was. Malformed JSON makes Gson throw, which ends setup in
                        // the catch and skips every later step.
                        if (config != null && config.getLatestBoolean("enable_article_content_ad_block")) {
                            JSONObject adListObj = config.getLatestJSONObject("sponsored_moments_article_content_ad_block");
                            Gson gson = new Gson();
                            if (adListObj != null) {
                                articleAdBlockList = gson.fromJson(adListObj.toString(), RemoteConfigAdBlockList.class);
                            }
                        } else {
                            Log.i(LOG_TAG,"Ad blocking disabled or yconfig missing value");
                        }

                        // Enable OTel logger only for SDKs >= oreo
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config != null && getOTelLoggingEnabled()) {
                            // getOTelLoggingEnabled re-reads the domain config itself, and the
                            // logger receives the singleton from getSharedInstance.
                            Analytics.INSTANCE.setupOtelLogger(SMAdYConfig.getSharedInstance());
                        }

                        // Set privacy consent list object with remote config params
                        if (config != null && config.getLatestJSONObject("sponsored_moments_gam_privacy_consent_list") != null) {
                            // Malformed consent JSON makes Gson throw here, which skips the
                            // prebid, promotions and ad-unit steps below.
                            JSONObject consentListObj = config.getLatestJSONObject("sponsored_moments_gam_privacy_consent_list");
                            Gson gson = new Gson();
                            gamPrivacyConsentList = gson.fromJson(consentListObj.toString(), RemoteConfigGAMPrivacyConsentList.class);
                        } else {
                            Log.i(LOG_TAG,"missing GAM privacy consent list on yconfig");
                        }

                        if (config != null) {
                            // readPrebidSizeList catches its own exceptions and returns the three
                            // default sizes on any failure, so this step never stops setup.
                            setGAMPrebidSupportedSizeList(
                                    readPrebidSizeList(config,
                                            "gam_prebid_supported_size_list",
                                            DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST)
                            );
                        } else {
                            Log.i(LOG_TAG,"Unable to check GAM SDK E2E flag due to missing yconfig");
                        }

                        // Set promotions object with remote config params
                        if (config != null && isPromotionsConfigEnabled()) {
                            // isPromotionsConfigEnabled reads promotionsEnabled, so
                            // setPromotionsEnabled above must run first or this block sees the
                            // default false.
                            JSONObject promotionsObj = config.getLatestJSONObject("sponsored_moments_promotions");
                            Gson gson = new Gson();
                            if (promotionsObj != null) {
                                promotionsModule = gson.fromJson(promotionsObj.toString(), PromotionsModule.class);
                            }
                        } else {
                            Log.i(LOG_TAG,"promotions disabled or yconfig missing value");
                        }

                        if (config != null) {
                            // Expects an array of single-key objects. For example,
                            // [{"unitA":{...}},{"unitB":{...}}] yields map keys unitA and unitB,
                            // each mapped to its parsed RemoteAdUnitConfig.
                            JSONArray adUnitConfig = config.getLatestJSONArray("ad_unit_config");
                            Gson gson = new Gson();
                            // A missing array skips the loop, and the map keeps whatever it
                            // already held.
                            for (int i = 0; adUnitConfig != null && i < adUnitConfig.length(); i++) {
                                JSONObject obj = adUnitConfig.getJSONObject(i);
                                // Only the first key of each object is read. An empty object makes
                                // next() throw NoSuchElementException; entries stored before it
                                // stay in the map, and the listener gets onLoadError.
                                String adUnitKey = obj.keys().next();
                                remoteAdUnitConfigMap.put(
                                        adUnitKey, gson.fromJson(obj.get(adUnitKey).toString(), RemoteAdUnitConfig.class)
                                );
                            }
                        } else {
                            Log.i(LOG_TAG,"Unable to get ad unit configs due to missing yconfig");
                        }

                        // Report load complete callback to consumer
                        if (listenerRef != null) {
                            // If the listener has been collected, get() returns null and this call
                            // throws. The catch then also finds null and notifies no one.
                            listenerRef.get().onLoadComplete();
                        } else {
                            Log.i(LOG_TAG, "SM Ad config Listener not configured");
                        }
                    } catch (Exception yconfigException) {
                        // JsonSyntaxException is a subclass of JsonParseException, so both are
                        // logged as invalid JSON. Any other exception, including an org.json one
                        // from the ad-unit loop, gets the generic message.
                        if (yconfigException instanceof JsonSyntaxException || yconfigException instanceof JsonParseException) {
                            // JSON parsing error
                            Log.e(LOG_TAG, "Ad Meta Json object invalid " + yconfigException.getMessage());
                        } else {
                            Log.e(LOG_TAG, "Failed to get YSMAdConfig values " + yconfigException.getMessage());
                        }
                        // A collected listener gives null here, and no callback is made.
                        ISMAdYConfigListener loadListener = listenerRef != null ? listenerRef.get() : null;
                        if (loadListener != null) {
                            loadListener.onLoadError();
                        }
                    }
                }

                @Override
                public void onLoadExperiments() {

                }
            });
        }

        // Requested whether or not a listener was given. Only its error path reaches the listener;
        // onLoadComplete comes only from onSetupFinished.
        configManager.forceRefresh(new ConfigManagerForceFetchListener() {
            @Override
            public void onForceFetchSuccess() {

            }

            @Override
            public void onForceFetchError(ConfigManagerError configManagerError) {
                Log.e(LOG_TAG, "error in YConfigManager force refresh errorCode: " + configManagerError.getCode());
                try {
                    // Same handling as the setup onError: a collected listener makes the call
                    // throw, and the catch only logs.
                    if (listenerRef != null) {
                        listenerRef.get().onLoadError();
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed to get force refresh YConfig listener");
                }
            }

            @Override
            public void onForceFetchFinished() {

            }
        });

        packageName = context.getApplicationContext().getPackageName();

        Log.d(LOG_TAG, "sm ad config initialized");
    }

    /**
     * Config engine listener setter.
     * @param listener desired listener obj
     */
    private void setListener(ISMAdYConfigListener listener) {
        // Called only from the constructor, so the listener passed to the first getInstance call
        // is the only one ever stored.
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Later calls ignore both arguments and return the existing instance, so a listener passed
     * after the first call is never registered or notified.
     */
    public static SMAdYConfig getInstance(final Context context, final ISMAdYConfigListener listener) {
        if (instance == null) {
            instance = new SMAdYConfig(context, listener);
        }
        return instance;
    }

    /**
     * get ad block list object
     * @return AdBlockList
     */
    public RemoteConfigAdBlockList getArticleAdBlockObject() {
        // Null while blocking is off, while the block object is missing, or before setup has
        // finished.
        return articleAdBlockList;
    }

    /**
     * Default supported prebid sizes if no custom sizes have been configured. This function will determine precedence.
     *
     * @return Local or overridden GAM prebid supported sizes
     */
    public ArrayList<AdSize> getGAMPrebidSupportedSizeList() {
        // With a listener, returns the cached list: empty before setup, then the parsed list or
        // the three defaults. Without one, always returns the defaults, because nothing else fills
        // the cached list.
        if (listenerRef != null) {
            return gamPrebidSupportedSizeList;
        } else {
            return DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST;
        }
    }

    public RemoteConfigGAMPrivacyConsentList getGAMPrivacyConsentList() { return gamPrivacyConsentList; }

    /**
     * Each OTel getter reads the domain config again on every call. Their defaults are false,
     * DEFAULT_OTEL_LOGGING_ENDPOINT and a 0.1 sample rate.
     */
    public boolean getOTelLoggingEnabled() { return configManager.getDomainConfig("com.yahoo.android.smsdk").getLatestBoolean("otel_logging_enabled", false); }
    public String getOTelLoggingEndpoint() { return configManager.getDomainConfig("com.yahoo.android.smsdk").getLatestString("otel_logging_endpoint", DEFAULT_OTEL_LOGGING_ENDPOINT); }
    public double getOTelLoggingSampleRate() { return configManager.getDomainConfig("com.yahoo.android.smsdk").getLatestDouble("otel_logging_sample_rate", 0.1); }

    /**
     * Get remote ad unit configs
     * @return map of ad unit configs, keyed by ad unit
     */
    public HashMap<String, RemoteAdUnitConfig> getRemoteAdUnitConfigMap() {
        // Returns the field itself, so callers see entries added by a later setup run.
        return remoteAdUnitConfigMap;
    }

    /**
     * Check if 3D ad rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean is3DFormatEnabled() {
        // Same pattern as every public is-getter here. A registered listener means the value
        // cached by onSetupFinished; otherwise readFeatureFlag does a live read that falls back to
        // the default on error.
        if (listenerRef != null) {
            return threeDAdEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_3d_ad_enabled", DEFAULT_3D_AD_ENABLED);
        }
    }

    /**
     * Check if collection ad rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isCollectionAdEnabled() {
        if (listenerRef != null) {
            return useAppConfigEnabled;
        } else {
            return readFeatureFlag("collection_ad_enabled", DEFAULT_COLLECTION_AD_ENABLED);
        }
    }

    public boolean isGamWebviewCmpEnabled() {
        if (listenerRef != null) {
            return gamWebviewCmpEnabled;
        } else {
            return readFeatureFlag("enable_sponsored_moments_gam_webview_cmp", DEFAULT_GAM_WEBVIEW_CMP_ENABLED);
        }
    }


    /**
     * Check if large card ad rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isLargeCardEnabled() {
        if (listenerRef != null) {
            return largeCardEnabled;
        } else {
            return readFeatureFlag("large_card_ad_enabled", DEFAULT_LARGE_CARD_AD_ENABLED);
        }
    }


    public boolean isMMWaterfallEnabled() {
        if (listenerRef != null) {
            return mmWaterfallEnabled;
        } else {
            return readFeatureFlag("mobile_moments_waterfall_enabled", DEFAULT_MM_WATERFALL_ENABLED);
        }
    }

    /**
     * Check if native upgrade rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isNativeUpgradeEnabled() {
        if (listenerRef != null) {
            return nativeUpgradeEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_native_upgrade_ad_enabled", DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED);
        }
    }

    /**
     * Check if promotions are enabled in settings
     * @return  enabled yes/no
     */
    public boolean isPromotionsEnabled() {
        if (listenerRef != null) {
            return promotionsEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_promotions_enabled", DEFAULT_PROMOTIONS_ENABLED);
        }
    }

    /**
     * Check if scrollable video rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isScrollableVideoAdEnabled() {
        if (listenerRef != null) {
            return scrollableVideoAdEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_scrollable_video_ad_enabled", DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED);
        }
    }

    /**
     * Check if dynamic ad rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isSmDmAdEnabled() {
        if (listenerRef != null) {
            return dmAdEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_dynamic_ad_enabled", DEFAULT_SM_DM_AD_ENABLED);
        }
    }

    /**
     * Check if flash sale mode rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isSmFlashSaleEnabled() {
        if (listenerRef != null) {
            return flashSaleEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_flash_sale_enabled", DEFAULT_SM_FLASH_SALE_ENABLED);
        }
    }

    /**
     * Check if panorama ad rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isSmPanoramaAdEnabled() {
        if (listenerRef != null) {
            return panoramaAdEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_panorama_ad_enabled", DEFAULT_SM_PANORAMA_AD_ENABLED);
        }
    }

    /**
     * Check if playable ad rendering is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isSmPlayableAdEnabled() {
        if (listenerRef != null) {
            return playableAdEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_playable_ad_enabled", DEFAULT_SM_PLAYABLE_AD_ENABLED);
        }
    }


    /**
     * Check if use of the app config is enabled in settings
     * @return  enabled yes/no
     */
    public boolean isUseAppConfigEnabled() {
        if (listenerRef != null) {
            return useAppConfigEnabled;
        } else {
            return readFeatureFlag("sponsored_moments_use_yconfig", DEFAULT_SM_USE_YCONFIG_ENABLED);
        }
    }

    /**
     * Return true if promotions should be allowed.
     */
    static boolean isPromotionsConfigEnabled() {
        // Reads the static field with no live fallback, so without a registered listener this
        // stays at the default false.
        return promotionsEnabled;
    }

    static SMAdYConfig getSharedInstance() {
        // Returns the singleton without creating it. Null before the first getInstance call has
        // finished constructing it.
        return instance;
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    static void setGAMPrebidSupportedSizeList(ArrayList<AdSize> adSizeList) {
        // Keeps the reference it is given, so after a failed parse this field is the same object
        // as DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST.
        gamPrebidSupportedSizeList = adSizeList;
    }

    /**
     * Enable or disable 3D ad rendering
     * @param isEnabled  enabled yes/no
     */
    static void setThreeDAdEnabled(boolean isEnabled) {
        // These package-private setters change only the cached value. The matching getter returns
        // it only when a listener is registered.
        threeDAdEnabled = isEnabled;
    }

    /**
     * Enable or disable dynamic ad rendering
     * @param isEnabled yes/no
     */
    static void setSmDmAdEnabled(boolean isEnabled) {
        dmAdEnabled = isEnabled;
    }

    /**
     * Enable or disable flash sale ad rendering
     * @param isEnabled yes/no
     */
    static void setSmFlashSaleEnabled(boolean isEnabled) {
        flashSaleEnabled = isEnabled;
    }

    static void setGamWebviewCmpEnabled(boolean isEnabled) {
        gamWebviewCmpEnabled = isEnabled;
    }

    /**
     * Enable or disable large card rendering
     * @param isEnabled yes/no
     */
    static void setLargeCardEnabled(boolean isEnabled) { largeCardEnabled = isEnabled; }

    /**
     * Enable or disable native upgrade
     * @param isEnabled yes/no
     */
    static void setNativeUpgradeEnabled(boolean isEnabled) {
        nativeUpgradeEnabled = isEnabled;
    }

    /**
     * Enable or disable panorama ad rendering
     * @param isEnabled  enabled yes/no
     */
    static void setSmPanoramaAdEnabled(boolean isEnabled) {
        panoramaAdEnabled = isEnabled;
    }

    /**
     * Enable or disable playable ad rendering
     * @param isEnabled yes/no
     */
    static void setSmPlayableAdEnabled(boolean isEnabled) {
        playableAdEnabled = isEnabled;
    }

    /**
     * Enable or disable promotions
     * @param isEnabled yes/no
     */
    static void setPromotionsEnabled(boolean isEnabled) {
        promotionsEnabled = isEnabled;
    }

    /**
     * Enable or disable scrollable video ad rendering
     * @param isEnabled yes/no
     */
    static void setScrollableVideoAdEnabled(boolean isEnabled) {
        scrollableVideoAdEnabled = isEnabled;
    }

    /**
     * Enable or disable collection and other app config cases
     * @param isEnabled yes/no
     */
    void setUseAppConfigEnabled(boolean isEnabled) { useAppConfigEnabled = isEnabled; }

    /**
     * Reads the flag live on every call and logs the value. Any exception is logged and the
     * default is returned, so callers never see a throw.
     */
    private  boolean readFeatureFlag(String featureName, boolean defaultValue) {
        try {
            boolean featureValue = configManager.getAppConfig()
                    .getBoolean(featureName, defaultValue);
            Log.d(LOG_TAG, "yconfig feature value - " + featureName + ": " + featureValue);
            return featureValue;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error reading yconfig feature value - " + featureName + " : "+ e);
            return defaultValue;
        }
    }

    /**
     * Parses a JSON array of [width, height] pairs; for example, [[300,250],[728,90]] gives
     * AdSize(300,250) and AdSize(728,90). The key read is fixed, and featureName appears only in
     * the log lines.
     */
    private  ArrayList<AdSize> readPrebidSizeList(Config config, String featureName, ArrayList<AdSize> defaultValue) {
        try {
            JSONArray domainConfig = config.getLatestJSONArray("gam_prebid_supported_size_list");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<List<Integer>>>(){}.getType();
            // A missing array becomes the string "null", which Gson parses to null. Iterating over
            // it then throws, and the catch returns defaultValue.
            List<List<Integer>> listFromJson = gson.fromJson(String.valueOf(domainConfig), listType);

            ArrayList<AdSize> adSizeList = new ArrayList<>();
            for (List<Integer> itemSize: listFromJson) {
                // Numbers after the second are ignored. A pair with fewer than two numbers, or
                // with a null entry, throws and discards the whole list in favor of the default.
                int width = itemSize.get(0);
                int height = itemSize.get(1);
                AdSize size = new AdSize(width, height);
                adSizeList.add(size);
            }

            Log.d(LOG_TAG, "yconfig feature value - " + featureName + ": " + adSizeList);
            return adSizeList;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error reading yconfig feature value - " + featureName + " : "+ e);
            return defaultValue;
        }
    }

    /**
     * Log the SM Engine app config status for different YConfig settings
     */
    private void logEnabledSettings() {
        HashMap<String, String> params = new HashMap<>();
        List<String> enabledList = new ArrayList<>();

        // Only these six flags are reported, in this order; the other flags never appear in this
        // log line.
        if (isUseAppConfigEnabled()) {
            enabledList.add("sponsored_moments_use_yconfig");
        }
        if (isSmPanoramaAdEnabled()) {
            enabledList.add("sponsored_moments_panorama_ad_enabled");
        }
        if (isSmPlayableAdEnabled()) {
            enabledList.add("sponsored_moments_playable_ad_enabled");
        }
        if (isSmFlashSaleEnabled()) {
            enabledList.add("sponsored_moments_flash_sale_enabled");
        }
        if (isSmDmAdEnabled()) {
            enabledList.add("sponsored_moments_dynamic_ad_enabled");
        }
        if (is3DFormatEnabled()) {
            enabledList.add("sponsored_moments_3d_ad_enabled");
        }

        // Stays null when nothing is enabled. Otherwise items are joined with commas: with
        // panorama and 3D on, the result is
        // "sponsored_moments_panorama_ad_enabled,sponsored_moments_3d_ad_enabled".
        String enabledString = null;
        if (enabledList.size() > 0) {
            enabledString = new String();
            ListIterator<String> li = enabledList.listIterator();
            while (li.hasNext()) {
                String item = li.next();
                enabledString += (li.hasNext() ? (item + ",") : item);
            }
        }

        // Null and empty both fall back to the fixed text, so the log line always names something.
        String displayString = (enabledString == null || enabledString.length() <= 0 ? "no settings enabled" : enabledString);
        Log.i(LOG_TAG, String.format("YConfig SM Settings enabled: %s", displayString));
    }
}
