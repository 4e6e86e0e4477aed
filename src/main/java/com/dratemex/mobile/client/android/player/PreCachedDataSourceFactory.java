package com.dratemex.mobile.client.android.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.dratemex.mobile.client.android.InternalApi;

/**
 * Produces one PreCachedDataSource per call, each wrapping a freshly created upstream source and
 * sharing the same cacheManager.
 */
@InternalApi
public class PreCachedDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory upstreamFactory;

    private final VideoCacheManager cacheManager;

    private final Context context;

    /**
     * Constructor for the class
     * @param context           The context used to create the cache.
     * @param upstreamFactory   The upstream data source factory to use.
     * @param cacheManager      The cache manager used to manage the cache.
     */
    public PreCachedDataSourceFactory(@NonNull Context context,
                                      @NonNull DataSource.Factory upstreamFactory,
                                      @Nullable VideoCacheManager cacheManager) {
        this.context = context;
        this.upstreamFactory = upstreamFactory;
        this.cacheManager = cacheManager;
    }

    @Override
    public DataSource createDataSource() {
        // A new upstream source per call keeps open/read state from being shared between players.
        return new PreCachedDataSource(upstreamFactory.createDataSource(), cacheManager);
    }
}
