// Stand-in for the maker's absent library share.yokhttp, written from its callers: network
// telemetry is not rebuilt; this interceptor passes each request on unchanged.
package com.yahoo.mobile.client.share.yokhttp;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class TelemetryLogInterceptor implements Interceptor {

    private TelemetryLogInterceptor() {
    }

    public static TelemetryLogInterceptor create(Context context, int samplingPercent) {
        return new TelemetryLogInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
