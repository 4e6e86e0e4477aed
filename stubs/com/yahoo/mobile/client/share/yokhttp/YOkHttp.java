// Stand-in for the maker's absent library share.yokhttp, written from its callers: OkHttp clients
// built on one shared client, so that they share its connection pool and dispatcher.
package com.yahoo.mobile.client.share.yokhttp;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class YOkHttp {

    private static final OkHttpClient sharedClient = new OkHttpClient();

    private YOkHttp() {
    }

    public static OkHttpClient.Builder newBuilder() {
        return sharedClient.newBuilder();
    }

    /**
     * A client with the given application interceptors added.
     */
    public static OkHttpClient create(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = newBuilder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
