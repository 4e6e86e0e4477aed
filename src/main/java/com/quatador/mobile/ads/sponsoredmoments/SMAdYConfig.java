/*
 * Holds the SDK's remote feature configuration, read through a ConfigManager registered under a
 * debug or release domain. initialize creates the manager and calls loadConfig, which copies
 * boolean flags into static fields and parses JSON blocks with Gson into typed objects. loadConfig
 * runs again when setup finishes, but only if a listener was passed in. Once a listener is
 * registered, the flag getters return the cached static values. Without one, the getters read the
 * app config live on every call. Getters that call configManager directly need initialize to have
 * run first.
 */
package com.quatador.mobile.ads.sponsoredmoments;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.RemoteConfigAdBlockList;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.RemoteAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.RemoteConfigGAMPrivacyConsentList;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.axid.AxidFeatureConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.ConnectIdFeatureConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.LiveIntentFeatureConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.LiveRampFeatureConfig;
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionsModule;
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMAdYConfig {
    private static final String TAG = SMAdYConfig.class.getSimpleName();
    /**
     * These flags are static, so every instance shares them. Only loadConfig writes them, and the
     * getters return them only once listenerRef is set.
     */
    private static boolean flashSaleEnabled;
    private static boolean playableAdEnabled;
    private static boolean largeCardEnabled;
    private static boolean nativeUpgradeEnabled;
    private static boolean mmWaterfallEnabled;
    private static boolean scrollableVideoAdEnabled;
    private static boolean promotionsEnabled;
    private static boolean gamWebviewCmpEnabled;
    private ConfigManager configManager;
    private PromotionsModule promotionsModule;
    /**
     * Instance field, unlike the static flags above. loadConfig sets it and isUseAppConfigEnabled
     * returns it once a listener is registered.
     */
    private boolean useYconfig = false;
    private String packageName;
    /**
     * Whether this is null decides where the getters read from: the values cached by loadConfig,
     * or a fresh read of the config manager.
     */
    private WeakReference<ISMAdYConfigListener> listenerRef;
    /**
     * Created in the constructor, so getRemoteAdUnitConfigMap never returns null. loadConfig adds
     * or overwrites entries and never clears old ones.
     */
    private HashMap<String, RemoteAdUnitConfig> remoteAdUnitConfigMap;

    SMAdYConfig()
    {
        remoteAdUnitConfigMap = new HashMap<>();
    }

    private RemoteConfigAdBlockList articleAdBlockList;
    private RemoteConfigGAMPrivacyConsentList gamPrivacyConsentList;
    private LiveIntentFeatureConfig liveIntentFeatureConfig;
    private LiveRampFeatureConfig liveRampFeatureConfig;
    private ConnectIdFeatureConfig connectIdFeatureConfig;
    private AxidFeatureConfig axidFeatureConfig;

    public static final String DEFAULT_OTEL_LOGGING_ENDPOINT = "https://telemetry.example/otel/v1/logs";
    public static final boolean DEFAULT_ENABLE_AD_LATENCY_METRICS = false;
    public static final boolean DEFAULT_LARGE_CARD_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_PLAYABLE_AD_ENABLED = false;
    public static final boolean DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED = false;
    public static final boolean DEFAULT_MM_WATERFALL_ENABLED = false;
    public static final boolean DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED = false;
    public static final boolean DEFAULT_PROMOTIONS_ENABLED = false;
    public static final boolean DEFAULT_GAM_WEBVIEW_CMP_ENABLED = true;
    public static final boolean DEFAULT_SM_FLASH_SALE_ENABLED = false;
    public static final boolean DEFAULT_SM_USE_YCONFIG_ENABLED = false;
    public static final boolean DEFAULT_ENABLE_SHARED_ID = false;
    public static final boolean DEFAULT_ENABLE_SECURE_SIGNALS = true;
    public static final int DEFAULT_DEBUG_INFO_MARKUP_MAX_LENGTH = 10000;
    public static final boolean DEFAULT_SM_DISABLE_PREBID_SDK_STATUS_CHECK = true;
    /**
     * A public, mutable list. gamPrebidSupportedSizes below holds this same list object until
     * loadConfig assigns a parsed list.
     */
    public static ArrayList<AdSize> DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST = new ArrayList<AdSize>() {{
        add(new AdSize(300,250));
        add(new AdSize(320,50));
        add(new AdSize(380,100));
        add(new AdSize(160,600));
        add(new AdSize(728,90));
    }};
    private static ArrayList<AdSize> gamPrebidSupportedSizes = DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST;
    public static final ArrayList<String> DEFAULT_CREATIVE_ORIGIN_ALLOWED_LIST = new ArrayList<>(Arrays.asList("creative-origin.example"));
    /**
     * Like the size list, this holds the default list object until parseStringList returns a
     * non-empty remote list.
     */
    private static ArrayList<String> creativeOriginAllowedList = DEFAULT_CREATIVE_ORIGIN_ALLOWED_LIST;

    /**
     * The flag getters share one pattern: with a listener, return the value cached at load time;
     * without one, read the app config now, falling back to the default on any exception.
     */
    public boolean isSmFlashSaleEnabled() {
        if (listenerRef != null) {
            return flashSaleEnabled;
        }
        return getFeatureBoolean("sponsored_moments_flash_sale_enabled", DEFAULT_SM_FLASH_SALE_ENABLED);
    }

    public boolean isSmPlayableAdEnabled() {
        if (listenerRef != null) {
            return playableAdEnabled;
        }
        return getFeatureBoolean("sponsored_moments_playable_ad_enabled", DEFAULT_SM_PLAYABLE_AD_ENABLED);
    }

    public boolean isLargeCardEnabled() {
        if (listenerRef != null) {
            return largeCardEnabled;
        }
        return getFeatureBoolean("large_card_ad_enabled", DEFAULT_LARGE_CARD_AD_ENABLED);
    }

    public boolean isNativeUpgradeEnabled() {
        if (listenerRef != null) {
            return nativeUpgradeEnabled;
        }
        return getFeatureBoolean("sponsored_moments_native_upgrade_ad_enabled", DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED);
    }

    public boolean isMMWaterfallEnabled() {
        if (listenerRef != null) {
            return mmWaterfallEnabled;
        }
        return getFeatureBoolean("mobile_moments_waterfall_enabled", DEFAULT_MM_WATERFALL_ENABLED);
    }

    public boolean isScrollableVideoAdEnabled() {
       if (listenerRef != null) {
           return scrollableVideoAdEnabled;
       }
        return getFeatureBoolean("sponsored_moments_scrollable_video_ad_enabled", DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED);
    }

    // flag for SM promotions
    public boolean isPromotionsEnabled() {
        if (listenerRef != null) {
            return promotionsEnabled;
        }
        return getFeatureBoolean("sponsored_moments_promotions_enabled", DEFAULT_PROMOTIONS_ENABLED);
    }

    public boolean isGamWebviewCmpEnabled() {
        if (listenerRef != null) {
            return gamWebviewCmpEnabled;
        }
        return getFeatureBoolean("enable_sponsored_moments_gam_webview_cmp", DEFAULT_GAM_WEBVIEW_CMP_ENABLED);
    }

    /**
     * Reads the instance field useYconfig rather than a static one, but follows the same
     * listener-based choice as the other flag getters.
     */
    public boolean isUseAppConfigEnabled(){
        if (listenerRef != null) {
            return useYconfig;
        } else {
            return getFeatureBoolean("sponsored_moments_use_yconfig", DEFAULT_SM_USE_YCONFIG_ENABLED);
        }
    }

    // Flag for enabling gam shared id feature
    public boolean getEnableSharedId() {
        // Unlike the cached flags, this reads the domain config (not the app config) on every
        // call, so it always reflects the latest fetched value. configManager must already be set
        // by initialize.
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("enable_shared_id", DEFAULT_ENABLE_SHARED_ID);
    }

    // Flag for enabling secure signals feature
    public boolean getEnableSecureSignals() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("enable_secure_signals", DEFAULT_ENABLE_SECURE_SIGNALS);
    }

    // OTel flags
    public boolean getOTelLoggingEnabled() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("otel_logging_enabled", false);
    }

    /**
     * Falls back to a sample rate of 0.1 when the key is absent from the domain config.
     */
    public double getOTelLoggingSampleRate() {
        return configManager.getDomainConfig(getConfigDomain())
                .getLatestDouble("otel_logging_sample_rate", 0.1);
    }

    public String getOTelLoggingEndpoint() {
        return configManager.getDomainConfig(getConfigDomain())
                .getLatestString("otel_logging_endpoint", DEFAULT_OTEL_LOGGING_ENDPOINT);
    }

    public boolean getOTelLogToAttributes() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("otel_log_to_attributes", true);
    }

    public boolean getOTelLogToBody() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("otel_log_to_body", true);
    }

    public int getDebugInfoMarkupMaxLength() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestInt("debug_info_markup_max_length", DEFAULT_DEBUG_INFO_MARKUP_MAX_LENGTH);
    }

    public boolean getEnableAdLatencyMetrics() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("enable_ad_latency_metrics", DEFAULT_ENABLE_AD_LATENCY_METRICS);
    }

    public String getHumanScriptId() {
        // Returns an empty string when the key is missing. The value is logged at debug level on
        // each call.
        String scriptId = configManager.getDomainConfig(getConfigDomain()).getLatestString("human_script_id", "");
        Log.d(TAG, "getHumanScriptId value " + scriptId);
        return scriptId;
    }

    public boolean getEnableDebugInfoOverlay() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("enable_debug_info_overlay", false);
    }

    /**
     * Without a listener this ignores any remotely loaded sizes and always returns the built-in
     * default list.
     */
    public ArrayList<AdSize> getGAMPrebidSupportedSizeList() {
        return (listenerRef != null)
                ? gamPrebidSupportedSizes
                : DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST;
    }

    public ArrayList<String> getCreativeOriginAllowedList() {
        return (listenerRef != null)
                ? creativeOriginAllowedList
                : DEFAULT_CREATIVE_ORIGIN_ALLOWED_LIST;
    }

    public boolean getPrebidSdkDisableStatusCheck() {
        return configManager.getDomainConfig(getConfigDomain()).getLatestBoolean("prebid_sdk_disable_status_check", DEFAULT_SM_DISABLE_PREBID_SDK_STATUS_CHECK);
    }

    /**
     * Stays null until loadConfig finds the consent list object in the domain config.
     */
    public RemoteConfigGAMPrivacyConsentList getGAMPrivacyConsentList() {
        return gamPrivacyConsentList;
    }

    public HashMap<String, RemoteAdUnitConfig> getRemoteAdUnitConfigMap() { return remoteAdUnitConfigMap; }

    /**
     * The order of steps matters. Flags come from the app config, everything else from the domain
     * config. The listener is notified before the ad unit map and identity feature configs are
     * parsed. Any exception stops the remaining steps and leaves their fields with their previous
     * values.
     */
    private void loadConfig() {

        try {
            flashSaleEnabled = (boolean) configManager.getAppConfig().getLatestBoolean("sponsored_moments_flash_sale_enabled", DEFAULT_SM_FLASH_SALE_ENABLED);
            playableAdEnabled = configManager.getAppConfig().getLatestBoolean("sponsored_moments_playable_ad_enabled", DEFAULT_SM_PLAYABLE_AD_ENABLED);
            largeCardEnabled = configManager.getAppConfig().getLatestBoolean("large_card_ad_enabled", DEFAULT_LARGE_CARD_AD_ENABLED);
            nativeUpgradeEnabled = configManager.getAppConfig().getLatestBoolean("sponsored_moments_native_upgrade_ad_enabled", DEFAULT_SM_NATIVE_UPGRADE_AD_ENABLED);
            scrollableVideoAdEnabled = configManager.getAppConfig().getLatestBoolean("sponsored_moments_scrollable_video_ad_enabled", DEFAULT_SCROLLABLE_VIDEO_AD_ENABLED);
            mmWaterfallEnabled = configManager.getAppConfig().getLatestBoolean("mobile_moments_waterfall_enabled", DEFAULT_MM_WATERFALL_ENABLED);
            promotionsEnabled = configManager.getAppConfig().getLatestBoolean("sponsored_moments_promotions_enabled", DEFAULT_PROMOTIONS_ENABLED);
            useYconfig = configManager.getAppConfig().getLatestBoolean("sponsored_moments_use_yconfig", DEFAULT_SM_USE_YCONFIG_ENABLED);
            gamWebviewCmpEnabled = configManager.getAppConfig().getLatestBoolean("enable_sponsored_moments_gam_webview_cmp", DEFAULT_GAM_WEBVIEW_CMP_ENABLED);
            // Runs after the flags are assigned because, with a listener set, the is* methods it
            // calls return these cached fields.
            logEnabledSettings();

            // Fetched once and reused below. Each block checks it for null on its own, so a
            // missing domain config only skips those blocks.
            Config config = configManager.getDomainConfig(getConfigDomain());
            // The block list is parsed only when the enable flag is true. If the flag is true but
            // the object is absent, articleAdBlockList keeps its earlier value.
            if (config != null && config.getLatestBoolean("enable_article_content_ad_block")) { // if ad blocking is enabled
                JSONObject article_content_adblock_json_obj = config.getLatestJSONObject("sponsored_moments_article_content_ad_block");
                Gson gson = new Gson();
                if (article_content_adblock_json_obj != null) {
                    articleAdBlockList = gson.fromJson(article_content_adblock_json_obj.toString(), RemoteConfigAdBlockList.class);
                }
            } else {
                Log.i(TAG, "Ad blocking disabled or yconfig missing value");
            }

            // GAM privacy consent related fields
            if (config != null && (config.getLatestJSONObject("sponsored_moments_gam_privacy_consent_list") != null)) {
                JSONObject gam_privacy_consent_list_json_obj = config.getLatestJSONObject("sponsored_moments_gam_privacy_consent_list");
                Gson gson = new Gson();
                gamPrivacyConsentList = gson.fromJson(gam_privacy_consent_list_json_obj.toString(), RemoteConfigGAMPrivacyConsentList.class);
            } else {
                Log.i(TAG, "missing GAM privacy consent list on yconfig");
            }

            // GAM prebid supported ad sizes
            if (config != null) {
                // parseAdSizeList returns the default list on any read or parse error, so this
                // assignment never stores null from a failed parse.
                gamPrebidSupportedSizes = parseAdSizeList(config, "gam_prebid_supported_size_list", DEFAULT_GAM_PREBID_SUPPORTED_SIZE_LIST);
            } else {
                Log.i(TAG, "Unable to check GAM SDK E2E flag due to missing yconfig");
            }

            // Creative origin allowed list
            if (config != null) {
                creativeOriginAllowedList = parseStringList(config, "creative_origin_allow_list", DEFAULT_CREATIVE_ORIGIN_ALLOWED_LIST);
            } else {
                Log.i(TAG, "Unable to check Creative origin allowed list due to missing yconfig");
            }

            // SM promotions module
            if (config != null && promotionsEnabled) {
                JSONObject sm_promotions_json_obj = config.getLatestJSONObject("sponsored_moments_promotions");
                Gson gson = new Gson();
                if (sm_promotions_json_obj != null) {
                    promotionsModule = gson.fromJson(sm_promotions_json_obj.toString(), PromotionsModule.class);
                }
            } else {
                Log.i(TAG, "promotions disabled or yconfig missing value");
            }

            // notify the listener that the config is loaded
            if (listenerRef != null) {
                listenerRef.get().onLoadComplete();
            } else {
                Log.i(TAG, "SM Ad config Listener not configured");
            }

            // get the "ad_unit_config" json array in MM config
            if (config != null) {
                JSONArray remoteConfig = config.getLatestJSONArray("ad_unit_config");
                Gson gson = new Gson();

                // generate the ad unit config map
                for (int i=0; remoteConfig != null && i<remoteConfig.length();i++){
                    JSONObject adUnitConfig = remoteConfig.getJSONObject(i);
                    // Only the first key of each element is used. Any extra keys in the same
                    // object are ignored.
                    String adUnitId = adUnitConfig.keys().next();
                    remoteAdUnitConfigMap.put(adUnitId, gson.fromJson(adUnitConfig.get(adUnitId).toString(), RemoteAdUnitConfig.class));
                }
            } else {
                Log.i(TAG, "Unable to get ad unit configs due to missing yconfig");
            }

            // YAxid Feature Configs
            if (config != null && (config.getLatestJSONObject("live_intent_feature_config") != null)) {
                JSONObject liveIntentFeatureConfigObj = config.getLatestJSONObject("live_intent_feature_config");
                Gson gson = new Gson();
                liveIntentFeatureConfig =  gson.fromJson(liveIntentFeatureConfigObj.toString(), LiveIntentFeatureConfig.class);
            } else {
                Log.i(TAG, "Missing or unable to get LiveIntent feature configs on yconfig");
            }
            if (config != null && (config.getLatestJSONObject("live_ramp_feature_config") != null)) {
                JSONObject liveRampFeatureConfigObj = config.getLatestJSONObject("live_ramp_feature_config");
                Gson gson = new Gson();
                liveRampFeatureConfig =  gson.fromJson(liveRampFeatureConfigObj.toString(), LiveRampFeatureConfig.class);
            } else {
                Log.i(TAG, "Missing or unable to get LiveRamp feature configs on yconfig");
            }
            if (config != null && (config.getLatestJSONObject("connect_id_feature_config") != null)) {
                JSONObject connectIdFeatureConfigObj = config.getLatestJSONObject("connect_id_feature_config");
                Gson gson = new Gson();
                connectIdFeatureConfig =  gson.fromJson(connectIdFeatureConfigObj.toString(), ConnectIdFeatureConfig.class);
            } else {
                Log.i(TAG, "Missing or unable to get Connect ID feature configs on yconfig");
            }
            if (config != null && (config.getLatestJSONObject("axid_feature_config") != null)) {
                JSONObject axidFeatureConfigObj = config.getLatestJSONObject("axid_feature_config");
                Gson gson = new Gson();
                axidFeatureConfig =  gson.fromJson(axidFeatureConfigObj.toString(), AxidFeatureConfig.class);
            } else {
                Log.i(TAG, "Missing or unable to get Axid feature configs on yconfig");
            }
            // Passes all four feature configs in, whether or not each was found. Any of them can
            // still be null when no matching object was in the domain config.
            YahooAxidManager.INSTANCE.initializeYahooFeatureConfig(Global.Companion.getShared().getGamUtils().createYAxidFeatureConfigProvider(axidFeatureConfig, liveIntentFeatureConfig, liveRampFeatureConfig, connectIdFeatureConfig));
        } catch (Exception e ) {
            // yConfig json was missing/invalid fields or it couldn't be found.
            if (e instanceof JsonSyntaxException ||
                e instanceof JsonParseException) {
                // Gson syntax or parse errors get their own log message. Every other failure, such
                // as a missing key or a null object, falls to the generic message below.
                Log.e(TAG, "Ad Meta Json object invalid "+ e.getMessage());
            } else {
                Log.e(TAG, "Failed to get YSMAdConfig values "+ e.getMessage());
            }
        }
    }

    /**
     * Gson parses the array into a list of strings. An absent array gives String.valueOf(null),
     * which is "null", which Gson turns into null. That, or an empty array like [], returns
     * defaultValue.
     */
    private ArrayList<String> parseStringList(Config config, String key, ArrayList<String> defaultValue) {
        try {
            JSONArray remoteConfig = config.getLatestJSONArray(key);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            ArrayList<String> value = gson.fromJson(String.valueOf(remoteConfig), type);
            return (value != null && !value.isEmpty()) ? value : defaultValue;
        } catch (Exception e) {
            Log.e(TAG, "Error reading yconfig array value - " + key + " : " + e);
            return defaultValue;
        }
    }

    /**
     * The cast is a no-op on a primitive boolean. Any exception, including one from an unset
     * configManager, is logged and the caller's default is returned.
     */
    private boolean getFeatureBoolean(String key, boolean defaultValue){
        try {
            boolean flag = (boolean) configManager.getAppConfig().getLatestBoolean(key, defaultValue);
            Log.d(TAG, "yconfig feature value - " + key + ": " + flag );
            return  flag;
        } catch (Exception e){
            Log.e(TAG, "Error reading yconfig feature value - " + key +" : "+ e);
            return defaultValue;
        }
    }

    // reads the GAM prebid supported ad sizes from yconfig
    private ArrayList<AdSize> parseAdSizeList(Config config, String key, ArrayList<AdSize> defaultValue) {
        // Reads gam_prebid_supported_size_list as nested integer arrays. For example,
        // [[300,250],[320,50]] becomes two AdSize objects: 300 by 250, then 320 by 50. A missing
        // array or malformed entry makes the whole call return defaultValue.
        try {
            JSONArray remoteConfig = config.getLatestJSONArray("gam_prebid_supported_size_list");
            Gson gson = new Gson();
            Type type = new TypeToken<List<List<Integer>>>(){}.getType();
            List<List<Integer>> value = gson.fromJson(String.valueOf(remoteConfig), type);
            ArrayList<AdSize> gamPrebidSupportedSizeList = new ArrayList<>();
            for (List<Integer> listOfInteger : value) {
                // Each inner list needs at least two numbers, width then height. A shorter list
                // throws, and the whole result falls back to the default.
                int width = listOfInteger.get(0);
                int height = listOfInteger.get(1);
                AdSize size = new AdSize(width, height);
                gamPrebidSupportedSizeList.add(size);
            }
            return gamPrebidSupportedSizeList;
        } catch (Exception e) {
            Log.e(TAG, "Error reading yconfig feature value - " + key + " : " + e);
            return defaultValue;
        }
    }

    /**
     * Builds a single log line naming which of three flags are on. If playable and flash sale are
     * on, it logs "sponsored_moments_playable_ad_enabled,sponsored_moments_flash_sale_enabled".
     */
    private void logEnabledSettings() {
        HashMap<String, Object> parameters = new HashMap<>();
        List<String> yConfigParams = new ArrayList<>();
        if (isUseAppConfigEnabled()) {
            yConfigParams.add("sponsored_moments_use_yconfig");
        }
        if (isSmPlayableAdEnabled()) {
            yConfigParams.add("sponsored_moments_playable_ad_enabled");
        }
        if (isSmFlashSaleEnabled()) {
            yConfigParams.add("sponsored_moments_flash_sale_enabled");
        }

        String yConfigParamsStr = null;
        if (yConfigParams.size() > 0) {
            // The string starts empty only when there is at least one name. Otherwise it stays
            // null and is replaced by the fallback text below.
            yConfigParamsStr = new String();
            ListIterator<String> yConfigItr = yConfigParams.listIterator();
            while (yConfigItr.hasNext()) {
                // A comma goes between names but not after the last one, because the separator is
                // added only when the iterator has another element.
                yConfigParamsStr += yConfigItr.next();
                if (yConfigItr.hasNext()) {
                    yConfigParamsStr += ",";
                }
            }
        }

        // The empty branch keeps a built list unchanged. Only a null or empty string gets the
        // fallback text.
        if (yConfigParamsStr != null && yConfigParamsStr.length() > 0) {
        } else {
            yConfigParamsStr = "no settings enabled";
        }

        Log.i(TAG, String.format("YConfig SM Settings enabled: %s", yConfigParamsStr));
    }

    // initializes the yconfig sdk
    void initialize(Context context, ISMAdYConfigListener initListener){
        // Must run before any getter that uses configManager directly. Until then configManager is
        // null and those getters throw.
        Log.d(TAG, "Initializing SM Ad config with key: " + getConfigDomain());
        // getConfigDomain is evaluated again here. If the debug setting changes later, the getters
        // query a different domain from the one registered.
        configManager = ConfigManager.getInstance(context)
                .registerSdkIntoYconfig(getConfigDomain(), "12.16.1");
        configManager.setExperimentationEnabled(true);
        // The event listener, and with it the second loadConfig on setup, is registered only when
        // a listener is given. Without one, config loads only once, below.
        if (initListener != null){
            setListener(initListener);
            configManager.registerListener(new ConfigManagerEventListener() {
                @Override
                public void onError(ConfigManagerError errorCode) {
                    Log.e(TAG, "error in YConfigManager startup, errorCode: " + errorCode.getCode() );
                    try {
                        if (listenerRef != null) {
                            // listenerRef.get() can return null if the listener was collected. The
                            // resulting exception is caught and logged rather than thrown.
                            listenerRef.get().onLoadError();
                        }
                    } catch (Exception e ){
                        Log.e(TAG, "Failed to get setup YConfig listener");
                    }

                }
                @Override
                public void onSetupFinished() {
                    // Loads the config a second time once the manager's setup completes, so that
                    // the cached flags and parsed objects reflect the fetched values.
                    loadConfig();
                }
                @Override
                public void onLoadExperiments() {

                }
            });
        }
        // Runs at once with whatever the manager already holds, so that callers have values before
        // setup or the forced refresh finish.
        loadConfig();
        // Success does nothing here. Fetched values reach this class only through onSetupFinished,
        // or through live reads in the getters. Failure reports onLoadError to the listener.
        configManager.forceRefresh(new ConfigManagerForceFetchListener() {
            @Override
            public void onForceFetchSuccess() {
            }
            @Override
            public void onForceFetchError(ConfigManagerError errorCode) {
                Log.e(TAG, "error in YConfigManager force refresh errorCode: " + errorCode.getCode() );
                try {
                    if (listenerRef != null) {
                        listenerRef.get().onLoadError();
                    }
                } catch (Exception e ){
                    Log.e(TAG, "Failed to get force refresh YConfig listener");
                }
            }
            @Override
            public void onForceFetchFinished() { }
        });

        // Set last, so it is still null if anything above throws.
        packageName = context.getApplicationContext().getPackageName();
        Log.d(TAG, "sm ad config initialized");
    }

    // keeps the listener as a weak reference
    private void setListener(ISMAdYConfigListener ismAdYConfigListener) {
        // Held weakly, so this class does not keep the listener alive. Callbacks then get null
        // from get() once it is collected.
        this.listenerRef = new WeakReference<>(ismAdYConfigListener);

    }

    /**
     * onLoadComplete fires from loadConfig after flags, block lists, sizes and promotions are
     * read. onLoadError fires on manager startup or forced refresh errors.
     */
    public interface ISMAdYConfigListener {
        public void onLoadComplete();
        public void onLoadError();
    }

    public RemoteConfigAdBlockList getArticleAdBlockObject() {
        return articleAdBlockList;
    }

    public LiveIntentFeatureConfig getLiveIntentFeatureConfig() {
        return liveIntentFeatureConfig;
    }

    public LiveRampFeatureConfig getLiveRampFeatureConfig() {
        return liveRampFeatureConfig;
    }

    public ConnectIdFeatureConfig getConnectIdFeatureConfig() {
        return connectIdFeatureConfig;
    }
    public AxidFeatureConfig getAxidFeatureConfig() {
        return axidFeatureConfig;
    }

    private String getConfigDomain() {
        // The debug setting in SMAdManager chooses the domain, and so which remote values every
        // domain-config getter reads.
        return SMAdManager.getInstance().getEnableDebugConfig() ? "com.yahoo.android.smsdk-debug" : "com.yahoo.android.smsdk";
    }
}
