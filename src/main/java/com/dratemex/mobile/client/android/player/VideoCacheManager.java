package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to manage VDMS player cache.
 * It allows pre-caching the `.mp4` assets used by "VDMSPlayer"(s).
 */
public class VideoCacheManager {
    /**
     * SharedPreferences file name. Changing it loses every managed asset recorded so far.
     */
    @VisibleForTesting
    public static final String CACHE_FILENAME = "com.yahoo.videosdk.cache.dat";

    private File cacheDirectory;
    /**
     * 50 * 1024 * 1024 = 52,428,800 and 1 * 1024 * 1024 = 1,048,576. These are passed to
     * DefaultCacheConfiguration unchanged.
     */
    private int defaultCacheSize = 50 * 1024 * 1024;
    private int defaultSegmentSize = 1 * 1024 * 1024;

    private final SharedPreferences preferences;
    @NonNull
    private final Context context;
    /**
     * Registered factories, keyed by configuration type. Registering again for the same type
     * replaces the earlier factory.
     */
    private final Map<String, CacheConfiguration.Factory> cacheConfigurationFactories = new HashMap<>();
    /**
     * Configurations already rebuilt in this process, keyed by asset uuid. Only successful
     * rebuilds are stored.
     */
    private final Map<String, CacheConfiguration> cacheConfigurations = new HashMap<>();

    /**
     * Constructor for the class
     *
     * @param context           The application context.
     */
    public VideoCacheManager(@NonNull Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                CACHE_FILENAME,
                Context.MODE_PRIVATE);
        // Must run before any manage(assetUuid). It sets cacheDirectory and registers the default
        // factory, so persisted default configurations can be rebuilt.
        setDefaultCacheConfiguration("videos", defaultCacheSize, defaultSegmentSize);
    }

    /**
     * Base class for various cache configurations.
     */
    public static abstract class CacheConfiguration {

        /**
         * Base class for various cache configuration factory.
         */
        public static abstract class Factory<T extends CacheConfiguration> {
            /**
             * @return The supported cache configuration type, this should match the type used
             * for the {@link CacheConfiguration} created by {@link #newInstance(String)}}
             */
            public abstract String getCacheConfigurationType();

            /**
             * Creates a new instance of the {@link CacheConfiguration} with the represented string.
             * @param representation  the string representation of the {@link CacheConfiguration}
             * @return An instance of the {@link CacheConfiguration}, null otherwise.
             */
            @Nullable
            public abstract T newInstance(String representation);
        }

        /**
         * Attaches to the Video Cache Manager.
         *
         * Note: This is where the clients can hold on to the {@link Context} and {@link VideoCacheManager}
         *
         * @param context      The application context.
         * @param cacheManager The VideoCacheManager instance.
         */
        public abstract void attach(Context context, VideoCacheManager cacheManager);

        /**
         * Creates a DataSource to store the contents of the video cache.
         *
         * @param assetUuid     The unique identifier for the video.
         * @param upstreamSource the upstream DataSource to pull any missing files from
         * @return The newly created data source.  If the return value is null,
         * then the original data source will be used.
         */
        public abstract DataSource createCachingDataSource(String assetUuid, DataSource upstreamSource);

        /**
         * @return The type of CacheConfiguration.  This should match the return from
         * {@link Factory#getCacheConfigurationType()}
         */
        public abstract String getCacheConfigurationType();

        /**
         * @return The string representation of the this configuration, this is used to store the
         * cache configuration for later use.
         */
        public abstract String exportAsString();
    }

    /**
     * Adds a supported cache configuration to this video cache manager.
     * @param factory   The CacheConfiguration factory to use.
     */
    public void addSupportedCacheConfiguration(@NonNull CacheConfiguration.Factory factory) {
        cacheConfigurationFactories.put(factory.getCacheConfigurationType(), factory);
    }

    /**
     * Creates a cache data source based on the assetUuid.
     *
     * @param assetUuid         The unique identifier for the video.
     * @param upstreamSource    The upstream DataSource to pull any missing files from
     * @return The newly created data source (or null if one could not be created).
     */
    public @Nullable DataSource createCachingDataSource(String assetUuid, DataSource upstreamSource) {
        // Only uuids recorded through manage() are served.
        if (!isManaging(assetUuid)) {
            return null;
        }

        if (cacheConfigurations.containsKey(assetUuid)) {
            return cacheConfigurations.get(assetUuid).createCachingDataSource(assetUuid, upstreamSource);

        } else {
            // Preferences hold two entries per asset: the exported configuration under the uuid
            // itself and its type under "type_" + uuid.
            String type = preferences.getString("type_" + assetUuid, null);
            String config = preferences.getString(assetUuid, null);
            if (type != null && config != null) {
                CacheConfiguration.Factory factory = cacheConfigurationFactories.get(type);
                // A type with no registered factory, or a string the factory cannot parse, yields
                // null. Callers then fall back to upstream. Because failures are not stored, they
                // are retried on the next call.
                if (factory == null) {
                    return null;
                }
                CacheConfiguration cacheConfiguration = factory.newInstance(config);

                if (cacheConfiguration == null) {
                    return null;
                }

                cacheConfiguration.attach(context, this);
                cacheConfigurations.put(assetUuid, cacheConfiguration);
                return cacheConfiguration.createCachingDataSource(assetUuid, upstreamSource);
            }
            return null;
        }
    }

    /**
     * Retrieves the default cache configuration.
     * @return  The default cache configuration.
     */
    public @NonNull DefaultCacheConfiguration getDefaultCacheConfiguration() {
        // A new instance on each call, built from the current defaults.
        return new DefaultCacheConfiguration(cacheDirectory,
                defaultCacheSize,
                defaultSegmentSize);
    }

    /**
     * Checks to see if the cache manager is tracking the video.
     *
     * @param assetUuid     The unique identifier for the video
     * @return true if the video is being managed, false otherwise.
     */
    public boolean isManaging(String assetUuid) {
        // Managed means the uuid key exists in preferences, so state survives restarts.
        return preferences.contains(assetUuid);
    }

    /**
     * Starts managing the assetUuid and creates a default cache configuration.
     *
     * Note: If the assetUuid is already being managed, then nothing will happen.
     *
     * @param assetUuid The unique identifier for the video.
     */
    public void manage(@NonNull String assetUuid) {
        manage(assetUuid, getDefaultCacheConfiguration());
    }

    public void setDefaultCacheConfiguration(@NonNull String directoryName,
                                             int cacheSizeInKb,
                                             int cacheSegmentSizeInKb) {
        // Only the last path level is created. The default factory is added again on each call.
        cacheDirectory = new File(context.getCacheDir(), directoryName);
        cacheDirectory.mkdir();
        defaultCacheSize = cacheSizeInKb;
        defaultSegmentSize = cacheSegmentSizeInKb;

        addSupportedCacheConfiguration(new DefaultCacheConfiguration.Factory());
    }

    /**
     * Starts managing the assetUuid with the given cache configuration.
     *
     * Note: If the assetUuid is already being managed, then nothing will happen.
     *
     * @param assetUuid     The unique identifier for the video.
     * @param configuration The configuration to use when managing this video.
     */
    public void manage(@NonNull String assetUuid, @NonNull CacheConfiguration configuration) {
        // Only the first configuration for a uuid is stored, and later calls are ignored. apply()
        // updates the in-memory preferences at once and writes to disk asynchronously. The
        // configuration is not placed in cacheConfigurations here, so the first
        // createCachingDataSource rebuilds it from its exported string.
        if (!isManaging(assetUuid) && configuration != null) {
            preferences
                    .edit()
                    .putString(assetUuid, configuration.exportAsString())
                    .putString("type_" + assetUuid, configuration.getCacheConfigurationType())
                    .apply();
        }
    }
}
