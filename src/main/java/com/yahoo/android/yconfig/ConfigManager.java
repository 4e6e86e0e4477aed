package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

import java.net.CookieStore;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract entry point for reading config. Every getInstance overload obtains its instance from
 * ConfigManagerImpl.getInstance.
 */
public abstract class ConfigManager {

    public static final String KEY_DELAY_WINDOW = "delayWindow";

    public static final String KEY_THROTTLE_NETWORK_REQUEST = "throttleNetworkRequest";

    public static ConfigManager getInstance(Context appContext) {
        return ConfigManagerImpl.getInstance(appContext);
    }

    /**
     * Registers the calling SDK by feature id and SDK version. It returns whatever
     * registerSdkIntoYconfig returns, not the instance fetched just before.
     */
    public static ConfigManager getInstance(Context appContext, int featureId, int sdkVersion) {

        ConfigManager instance = ConfigManagerImpl.getInstance(appContext);
        return instance.registerSdkIntoYconfig(featureId, sdkVersion);
    }

    /**
     * Same as the overload above, but the SDK is identified by name and version strings.
     */
    public static ConfigManager getInstance(Context appContext, String name, String version) {

        ConfigManager instance = ConfigManagerImpl.getInstance(appContext);
        return instance.registerSdkIntoYconfig(name, version);
    }

    /**
     * The config filter data is set at runtime by calling the method {@link ConfigManager#setFilterData(String, String)}
     * @param key Key for the filter data
     * @return Value for the given Key
     */
    public abstract String getFilterData(String key);

    /**
     * Sets the config filter data for the given key.
     * @param key Key for the filter data.
     * @param value value for the given Key.
     */
    public abstract void setFilterData(String key, String value);

    /**
     * The config filter data is set at runtime by calling the method {@link ConfigManager#setFilterData(String, String)}
     * @param key Key for the filter data
     */
    public abstract boolean removeFilterData(String key);

    /**
     * This to be called to do any setup required before data is fetched or consumed.
     */
    public abstract void setup();

    /**
     * Returns a Boolean variable to check if the setup method has already been called.
     */
    public abstract boolean isSetupFinished();

    /**
     * @param currentTimestamp Current Timestamp.
     */
    public abstract boolean setupFirstLaunch(long currentTimestamp);

    /**
     * This can be called by app to fetch Config object.
     */
    public abstract Config getAppConfig();

    /**
     * @param cachePolicy Cache Policy to store Config
     */
    @Deprecated
    public abstract Config getAppConfig(Config.CachePolicy cachePolicy);

    public abstract Config getDomainConfig(String domain);

    @Deprecated
    public abstract Config getDomainConfig(String domain, Config.CachePolicy cachePolicy);

    public abstract void activityStart();

    public abstract void activityStop();

    /**
     * Forces config to fetch from the server instead of relying on the cache to have the freshest config.
     */
    public abstract void cautiouslyForceFetchNewConfig(ConfigManagerForceFetchListener listener);

    public abstract void forceRefresh(ConfigManagerForceFetchListener listener);

    /**
     * @param clearDiskAlso Values of this boolean decide whether to clear the disk data too
     */
    public abstract void reset(boolean clearDiskAlso);

    /**
     * @param environment Takes the value of the current environment
     */
    public abstract void setBuildEnvironment(Environment environment);

    public abstract void setIsDebug(boolean value);

    public abstract void setMinimumFetchInterval(long minimumFetchInterval);

    public abstract void setEnvironment(Environment environment);

    public abstract void setCookies(CookieStore cookie);

    public abstract ConfigManager registerSdkIntoYconfig(int p13nFeatureId, int sdkVersion);

    public abstract ConfigManager registerSdkIntoYconfig(String name, String version);

    public abstract void setExperimentationEnabled(boolean enable);

    public abstract HashMap<String, List<String>> mailGetVariantsAndRefresh(@NotNull HashMap<String, CookieStore> ecIdEndpointWithCookieStore);

    public abstract void setYConfigProperties(Properties properties);

    public abstract void registerListener(ConfigManagerEventListener configManagerEventListener);

    /**
     * This method is not abstract. By default it throws UnsupportedOperationException, so a
     * subclass that supports removing listeners must override it.
     */
    public void unregisterListener(ConfigManagerEventListener configManagerEventListener) {
        throw new UnsupportedOperationException();
    }

    public abstract List<String> getSelectedVariants();
}
