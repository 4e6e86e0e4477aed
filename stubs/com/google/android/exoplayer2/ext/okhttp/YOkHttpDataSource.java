// Stand-in for the maker's OkHttp data source placed in ExoPlayer's OkHttp extension package, which
// no registry serves; written from its callers. Adds the caller's headers to every request, reports
// each answered request to the listener, and turns an error answer into an exception carrying its
// body as text.
package com.google.android.exoplayer2.ext.okhttp;

import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;

public class YOkHttpDataSource extends OkHttpDataSource {

    public static final class InvalidResponseCodeWithBodyException extends HttpDataSource.HttpDataSourceException {
        public final int responseCode;
        public final String responseBody;

        public InvalidResponseCodeWithBodyException(int responseCode, String responseBody, DataSpec dataSpec) {
            super("Response code: " + responseCode, dataSpec, TYPE_OPEN);
            this.responseCode = responseCode;
            this.responseBody = responseBody;
        }
    }

    private final YDataSourceListener listener;

    YOkHttpDataSource(Call.Factory callFactory, String userAgent, RequestProperties defaultRequestProperties,
            YDataSourceListener listener, Map<String, String> headers) {
        super(callFactory, userAgent, defaultRequestProperties);
        this.listener = listener;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        long requestStartTimeMs = System.currentTimeMillis();
        long startElapsedMs = SystemClock.elapsedRealtime();
        long length;
        try {
            length = super.open(dataSpec);
        } catch (InvalidResponseCodeException e) {
            throw new InvalidResponseCodeWithBodyException(e.responseCode,
                    new String(e.responseBody, StandardCharsets.UTF_8), dataSpec);
        }
        if (listener != null) {
            listener.onNetworkRequestCompleted(dataSpec.uri, requestStartTimeMs,
                    SystemClock.elapsedRealtime() - startElapsedMs);
        }
        return length;
    }
}
