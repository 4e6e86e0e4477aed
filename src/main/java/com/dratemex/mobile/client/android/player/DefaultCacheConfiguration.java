package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dratemex.mobile.client.android.InternalApi;

import java.io.File;

/**
 * The default cache configuration, backed by a single shared {@link SimpleCache} with
 * least-recently-used eviction.
 */
@InternalApi
public class DefaultCacheConfiguration extends VideoCacheManager.CacheConfiguration {
    private final File cacheDir;
    private final int maxCacheBytes;
    private final int maxFragments;
    private Context context;
    private VideoCacheManager cacheManager;

    /**
     * Static, so every instance in the process shares one SimpleCache. Instances created after the
     * first get the cache built from the first one's directory and size. A SimpleCache holds its
     * directory, so a second one on the same folder is not allowed.
     */
    private static SimpleCache cache;

    /**
     * The constructor for the default cache configuration. This uses the
     * {@link LeastRecentlyUsedCacheEvictor} to replace items in the cache as the last used item is
     * swapped out for the next element as needed to make room.
     *
     * @param cacheDir the cache directory to use
     * @param maxCacheBytes the size in bytes that the total cache may use
     * @param maxFragments - not used
     */
    public DefaultCacheConfiguration(File cacheDir, int maxCacheBytes, int maxFragments) {
        this.cacheDir = cacheDir;
        this.maxCacheBytes = maxCacheBytes;
        this.maxFragments = maxFragments;
    }

    /**
     * Returns the shared SimpleCache, creating it on first use. This uses the
     * {@link LeastRecentlyUsedCacheEvictor} to replace items in the cache as the last used item is
     * swapped out for the next element as needed to make room.
     */
    @VisibleForTesting
    @NonNull
    synchronized SimpleCache createCache() {
        synchronized (DefaultCacheConfiguration.class) {
            if (cache == null) {
                // maxCacheBytes is an int, so the limit cannot exceed Integer.MAX_VALUE bytes, about 2
                // GiB.
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheBytes);
                cache = new SimpleCache(cacheDir, evictor);
            }
            return cache;
        }
    }

    @Override
    public void attach(Context context, VideoCacheManager cacheManager) {
        this.context = context;
        this.cacheManager = cacheManager;
    }

    @NonNull
    @Override
    public DataSource createCachingDataSource(String url, DataSource upstream) {
        // Flags 0 means no extra CacheDataSource behaviour. url does not affect which cache is
        // used.
        return new CacheDataSource(createCache(), upstream, 0);
    }

    @InternalApi
    public static class Factory extends VideoCacheManager.CacheConfiguration.Factory<DefaultCacheConfiguration> {
        @Override
        @NonNull
        public String getCacheConfigurationType() {
            return "DefaultCacheConfiguration";
        }

        @Nullable
        @Override
        public DefaultCacheConfiguration newInstance(@NonNull String configString) {
            // A null or empty config string gives null rather than an exception.
            if (TextUtils.isEmpty(configString)) {
                return null;
            }

            // Expects the four #-separated fields written by exportAsString: type, directory path,
            // maxCacheBytes and maxFragments. Too few fields throw ArrayIndexOutOfBoundsException,
            // and non-numeric sizes throw NumberFormatException.
            String[] components = configString.split("#");
            if (!components[0].equals(getCacheConfigurationType())) {
                return null;
            }
            return new DefaultCacheConfiguration(new File(components[1]),
                                                 Integer.parseInt(components[2]),
                                                 Integer.parseInt(components[3]));
        }
    }

    @NonNull
    @Override
    public String getCacheConfigurationType() {
        return "DefaultCacheConfiguration";
    }

    @Override
    @NonNull
    public String exportAsString() {
        // For a 100 MiB cache this gives "DefaultCacheConfiguration#/data/cache#104857600#0",
        // which Factory.newInstance parses back.
        return getCacheConfigurationType() + "#" + cacheDir.getPath() + "#" + maxCacheBytes + "#" + maxFragments;
    }
}
