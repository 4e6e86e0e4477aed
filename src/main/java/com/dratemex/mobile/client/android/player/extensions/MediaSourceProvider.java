/*
 * Turns a Source into an ExoPlayer MediaSource. It first gathers a DRM map from every stream of
 * the source's items and infers the content type from the streaming URL. DASH and HLS sources use
 * the uncached chain from DataSourceFactoryProvider.provide with the DRM map and headers. Other
 * progressive URLs use the disk-cached chain. Every created source reports to the same event
 * listener on the given handler.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class uses the DataSourceFactoryProvider to create a media source for the stream type.
 */
@InternalApi
public class MediaSourceProvider {

    private final DataSourceFactoryProvider dataSourceFactoryProvider;
    private final Handler handler;
    private final MediaSourceEventListener eventListener;

    public MediaSourceProvider(DataSourceFactoryProvider dataSourceFactoryProvider, Handler handler,
                               MediaSourceEventListener eventListener) {
        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.handler = handler;
        this.eventListener = eventListener;
    }

    /**
     * Same as createMediaSource(source), but takes the headers to use for the requests.
     *
     * @param headers headers handed to the data source factory
     */
    public MediaSource createMediaSource(final Source source, final Map<String, String> headers) {
        MediaSource mediaSource;

        final List<SourceItem> sourceItems = source.getSourceItemList();
        // Keyed by stream URL with that stream's manifest as value; when items repeat a URL, the
        // manifest seen last wins.
        final HashMap<String, String> drmInfo = new HashMap<>();

        // Get manifest (eg. license, certificate, etc)
        if (sourceItems != null && !sourceItems.isEmpty()) {
            for (final SourceItem item : sourceItems) {
                if (item.getStreams() != null && !item.getStreams().isEmpty()) {
                    for (final Stream s : (List<Stream>) item.getStreams()) {
                        drmInfo.put(s.getStreamUrl(), s.getManifest());
                    }
                }
            }
        }

        Uri uri = Uri.parse(source.getStreamingUrl());
        // Util.inferContentType reads the URI path, e.g. a path ending in ".mpd" gives TYPE_DASH,
        // ".m3u8" gives TYPE_HLS, and an unrecognised one such as ".mp4" gives TYPE_OTHER.
        int contentType = Util.inferContentType(uri);

        switch (contentType) {
            case C.TYPE_DASH: {
                DataSource.Factory factory = this.dataSourceFactoryProvider.provide(drmInfo, headers);
                DashMediaSource.Factory mediaSourceFactory1 = new DashMediaSource.Factory(factory);
                MediaSource s = mediaSourceFactory1.createMediaSource(MediaItem.fromUri(uri));
                // Media source events go to eventListener on handler's thread.
                s.addEventListener(handler, eventListener);
                mediaSource = s;

                break;
            }
            case C.TYPE_HLS: {
                // HLS uses the same uncached, DRM-aware chain as DASH.
                DataSource.Factory factory = this.dataSourceFactoryProvider.provide(drmInfo, headers);
                new HlsMediaSource.Factory(factory);
                HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(factory);
                HlsMediaSource s = mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
                s.addEventListener(handler, eventListener);
                mediaSource = s;

                break;
            }
            // Progressive files use the cached chain; drmInfo and headers are not applied on this
            // path.
            case C.TYPE_OTHER: {
                DataSource.Factory factory = this.dataSourceFactoryProvider.provideCachedFactory();
                ProgressiveMediaSource.Factory mediaSourceFactory2 = new ProgressiveMediaSource.Factory(factory);
                ProgressiveMediaSource s = mediaSourceFactory2.createMediaSource(MediaItem.fromUri(uri));
                s.addEventListener(handler, eventListener);
                mediaSource = s;
                break;
            }
            default: {
                // Any other inferred type, such as Smooth Streaming, throws instead of returning
                // null.
                throw new IllegalStateException("Unsupported type: " + uri.toString());
            }
        }

        return mediaSource;
    }

    /**
     * Passes an empty header map rather than null.
     */
    public MediaSource createMediaSource(final Source source) {
        return createMediaSource(source, new HashMap<String, String>());
    }

}
