/*
 * Routes each ExoPlayer open either to the plain upstream source or to a caching source built by a
 * VideoCacheManager for a managed video id. It then forwards read, getUri and close to that
 * source. The choice is remade on every open and kept in activeSource, so reads and closes act on
 * the last opened source. Transfer listeners are collected so that caching sources created later
 * get the same listeners the upstream already has.
 */
package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.InternalApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@InternalApi
public class PreCachedDataSource implements DataSource {

    private final DataSource upstreamSource;
    private DataSource activeSource;
    private final List<TransferListener> transferListeners = new ArrayList<>();

    private final VideoCacheManager cacheManager;

    /**
     * Constructor for the class
     *
     * @param upstreamSource    The upstream data source to use.
     * @param cacheManager      The cache manager used to manage the cache.
     */
    public PreCachedDataSource(@NonNull DataSource upstreamSource,
                               @NonNull VideoCacheManager cacheManager) {
        this.cacheManager = cacheManager;
        this.upstreamSource = upstreamSource;
    }

    /**
     * Listeners are kept, attached to upstream at once and to each caching source when created.
     */
    @Override
    public void addTransferListener(@NonNull TransferListener transferListener) {
        transferListeners.add(transferListener);
        upstreamSource.addTransferListener(transferListener);
        // Upstream was given the listener just above, so it is skipped here to avoid attaching it
        // twice.
        if (activeSource != null && activeSource != upstreamSource) {
            activeSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void close() throws IOException {
        activeSource.close();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Returns an empty map whichever source is active.
        return Collections.emptyMap();
    }

    @Override
    public Uri getUri() {
        return activeSource.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (dataSpec == null || dataSpec.uri == null) {
            Log.v(PreCachedDataSource.class.getSimpleName(), "Open null (or without URI) dataspec from upstream '");
            activeSource = upstreamSource;
            return upstreamSource.open(dataSpec);
        }

        Log.v(PreCachedDataSource.class.getSimpleName(), "Open " + dataSpec.uri.toString());
        // The video id comes from the vid query parameter. For a path like /v/clip.mp4?vid=abc the
        // id is abc, which serves both as the cache manager's lookup key and as the fallback cache
        // key.
        String uuid = dataSpec.uri.getQueryParameter("vid");

        if (uuid == null) {
            Log.v(PreCachedDataSource.class.getSimpleName(), "--> Open unknown uuid from upstream '" + dataSpec.toString() + "'");
            activeSource = upstreamSource;
            return upstreamSource.open(dataSpec);
        }

        // Only a last path segment ending in .mp4 is cached, so a file such as index.m3u8 goes
        // upstream even for a managed id.
        if (dataSpec.uri.getLastPathSegment() == null || !dataSpec.uri.getLastPathSegment().endsWith(".mp4")) {
            Log.v(PreCachedDataSource.class.getSimpleName(), "--> Open an unsupported video format file from upstream '" + dataSpec.toString() + "'");
            activeSource = upstreamSource;
            return upstreamSource.open(dataSpec);
        }

        if (cacheManager == null || !cacheManager.isManaging(uuid)) {
            Log.v(PreCachedDataSource.class.getSimpleName(), "--> Open un-managed uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");
            activeSource = upstreamSource;
            return upstreamSource.open(dataSpec);
        }

        Log.v(PreCachedDataSource.class.getSimpleName(),
                "--> Open and caching uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");
        // The manager returns null when, for instance, the stored configuration type has no
        // registered factory, hence the fallback below.
        DataSource dataSource = cacheManager.createCachingDataSource(uuid, upstreamSource);

        if (dataSource == null) {
            Log.v(PreCachedDataSource.class.getSimpleName(),
                    "--> Failed to get the dataSource from the VideoCacheManager, fallback to the upstream dataSource" +
                    " for uuid '" + uuid +
                    "' dataspec '" + dataSpec.toString() + "'");
            activeSource = upstreamSource;
            return upstreamSource.open(dataSpec);
        }

        // A null or empty key on the incoming spec is replaced with the video id, so every request
        // for that video shares one cache key; a key already set is kept.
        DataSpec cacheDataSpec = dataSpec.buildUpon()
                .setKey(TextUtils.isEmpty(dataSpec.key) ? uuid : dataSpec.key)
                .build();

        // Each caching source is new per open, so the stored listeners must be attached here
        // before it opens.
        for (TransferListener listener : transferListeners) {
            dataSource.addTransferListener(listener);
        }
        activeSource = dataSource;
        return dataSource.open(cacheDataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return activeSource.read(buffer, offset, readLength);
    }
}
