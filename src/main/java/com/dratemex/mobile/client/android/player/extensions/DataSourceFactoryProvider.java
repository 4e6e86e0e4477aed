/*
 * Builds ExoPlayer data source factories on top of an OkHttp call factory. provide creates an
 * uncached chain that carries DRM info and request headers. provideCachedFactory creates a chain
 * that reads through a disk cache shared by every instance in the process. Both return a
 * DefaultDataSource.Factory that wraps a PreCachedDataSourceFactory around the network or cache
 * factory and has the transfer listener attached.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.ext.okhttp.YDataSourceListener;
import com.google.android.exoplayer2.ext.okhttp.YOkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.PreCachedDataSourceFactory;
import com.dratemex.mobile.client.android.player.VideoCacheManager;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

/**
 * DataSourceFactoryProvider constructs DataSource factory, we require the user agent, listener, etc.
 */
@InternalApi
public class DataSourceFactoryProvider {
    private final Call.Factory callFactory;
    private final Context context;
    private final TransferListener transferListener;
    private final YDataSourceListener dataSourceListener;
    private final VideoCacheManager videoCacheManager;
    private final String userAgent;

    /**
     * Static, so one SimpleCache serves all providers; the first constructor creates it and it is
     * never replaced.
     */
    private static SimpleCache sharedCache = null;

    public DataSourceFactoryProvider(
            Call.Factory callFactory,
            Context context,
            TransferListener transferListener,
            YDataSourceListener dataSourceListener,
            VideoCacheManager videoCacheManager,
            int maxCacheBytes,
            String userAgent) {
        this.callFactory = callFactory;
        this.context = context;
        this.transferListener = transferListener;
        this.dataSourceListener = dataSourceListener;
        this.videoCacheManager = videoCacheManager;
        this.userAgent = userAgent;

        // Only the first provider's context and maxCacheBytes shape the cache; later instances
        // reuse it and their maxCacheBytes has no effect.
        if (sharedCache == null) {
            File cacheDir = context.getApplicationContext().getDir("video_cache", Context.MODE_PRIVATE);
            // Least-recently-used content is evicted once the cached bytes exceed maxCacheBytes.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheBytes);
            StandaloneDatabaseProvider standaloneDatabaseProvider = new StandaloneDatabaseProvider(context);
            sharedCache = new SimpleCache(cacheDir, evictor, standaloneDatabaseProvider);
        }
    }

    /**
     * Passes drmInfo and headers to the OkHttp factory and sets no user agent here; nothing goes
     * through sharedCache.
     */
    public DataSource.Factory provide(final Map<String, String> drmInfo,
                                      final Map<String, String> headers) {
        YOkHttpDataSourceFactory downstreamFactory = new YOkHttpDataSourceFactory(callFactory,
                drmInfo,
                dataSourceListener,
                headers);
        DefaultDataSource.Factory preCachedDataSourceFactory = new DefaultDataSource.Factory(context, new PreCachedDataSourceFactory(context, downstreamFactory, videoCacheManager));
        // The transfer listener is attached to the outer DefaultDataSource factory.
        preCachedDataSourceFactory.setTransferListener(transferListener);
        return preCachedDataSourceFactory;
    }

    public DataSource.Factory provideCachedFactory() {
        // No DRM info or headers on this path; the user agent is set explicitly instead.
        OkHttpDataSource.Factory httpDataSourceFactory = new YOkHttpDataSourceFactory(callFactory, null, dataSourceListener, null);
        httpDataSourceFactory.setUserAgent(userAgent);
        httpDataSourceFactory.setTransferListener(transferListener);

        // Reads are served from sharedCache, and on a miss the HTTP factory fetches the data,
        // which CacheDataSource writes into the cache.
        CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory();
        cacheFactory.setCache(sharedCache);
        cacheFactory.setUpstreamDataSourceFactory(httpDataSourceFactory);

        DefaultDataSource.Factory preCachedDataSourceFactory = new DefaultDataSource.Factory(context, new PreCachedDataSourceFactory(context, cacheFactory, videoCacheManager));
        preCachedDataSourceFactory.setTransferListener(transferListener);

        return preCachedDataSourceFactory;
    }
}
