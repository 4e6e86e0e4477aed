// Stand-in for the maker's OkHttp data source factory placed in ExoPlayer's OkHttp extension
// package, which no registry serves; written from its callers.
package com.google.android.exoplayer2.ext.okhttp;

import java.util.Map;

import okhttp3.Call;

public class YOkHttpDataSourceFactory extends OkHttpDataSource.Factory {
    private final YDataSourceListener listener;
    private final Map<String, String> headers;

    /**
     * drmInfo maps each stream URL to its DRM manifest (license, certificate); plain HTTP loads
     * need none of it, so it is not kept.
     */
    public YOkHttpDataSourceFactory(Call.Factory callFactory, Map<String, String> drmInfo,
            YDataSourceListener listener, Map<String, String> headers) {
        super(callFactory);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public YOkHttpDataSource createDataSource() {
        return withTransferListener(new YOkHttpDataSource(callFactory, userAgent, defaultRequestProperties, listener, headers));
    }
}
